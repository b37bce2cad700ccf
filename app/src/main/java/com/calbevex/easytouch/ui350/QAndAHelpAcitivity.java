/*
 * Builds a help page of expandable questions and wires its clicks. onCreate inflates qa_view,
 * sends every question header's clicks to this activity, and hides the questions that do not apply
 * to the detected ROM or manufacturer. It then fills six answer bodies with text in which a middle
 * part is styled as a link. onClick uses the clicked header's id to choose the body and expand
 * marker to toggle inside that header. Some headers also post a scroll task or send an analytics
 * event when they open. The link TextViews that onCreate fills are the same bodies that onClick
 * later shows and hides.
 */
package com.calbevex.easytouch.ui350;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ScrollView;
import android.widget.TextView;

import com.analytics.agent.Analytics;
import com.tracking.agent.EventTracker;
import com.calbevex.assistivetouch.util.RomUtils;
import com.calbevex.easytouch.R;
import com.calbevex.simpletools.common.BaseActivity;

import java.util.HashMap;

/**
 * Help screen of collapsible questions. Clicking a header toggles its body and its expand marker,
 * and some headers also record an analytics event when they open. onCreate decides which questions
 * show on the current ROM.
 */
public class QAndAHelpAcitivity extends BaseActivity implements
        OnClickListener {
    /**
     * Package-private, so other classes in this package can read it. It stays null until onCreate
     * assigns it from help_body.
     */
    ScrollView scrollView;

    /**
     * Resources.getColor(int), used below for the scroll view background, is deprecated on newer
     * API levels. The annotation silences that warning.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any findViewById call; until the layout is set, every lookup below
        // returns null.
        setContentView(R.layout.qa_view);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null only after setSupportActionBar has installed the
        // toolbar. The up arrow enabled here is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        // Each of these twenty headers routes to the same onClick, which branches on the view id.
        // A header left out of this list would never respond. question3 is registered but opens a
        // tip instead of toggling.
        findViewById(R.id.question0).setOnClickListener(this);
        findViewById(R.id.question2).setOnClickListener(this);
        findViewById(R.id.question1).setOnClickListener(this);
        findViewById(R.id.question4).setOnClickListener(this);
        findViewById(R.id.question5).setOnClickListener(this);
        findViewById(R.id.question6).setOnClickListener(this);
        findViewById(R.id.question7).setOnClickListener(this);
        findViewById(R.id.question8).setOnClickListener(this);
        findViewById(R.id.question9).setOnClickListener(this);
        findViewById(R.id.question10).setOnClickListener(this);
        findViewById(R.id.question_notification).setOnClickListener(this);
        findViewById(R.id.question_uninstall).setOnClickListener(this);
        findViewById(R.id.question3).setOnClickListener(this);
        findViewById(R.id.question_help).setOnClickListener(this);
        findViewById(R.id.question_autostart).setOnClickListener(this);
        findViewById(R.id.question_deepclean).setOnClickListener(this);
        findViewById(R.id.question_battery).setOnClickListener(this);
        findViewById(R.id.question_sleep).setOnClickListener(this);
        findViewById(R.id.question_deepsleep).setOnClickListener(this);
        findViewById(R.id.question_gesture).setOnClickListener(this);
        // Only the first matching branch applies, tested in this order: EMUI, MIUI, Flyme 3, Flyme
        // 4 or 5, Samsung, then everything else. A device reporting an EMUI version never reaches
        // the later checks.
        if (RomUtils.getEmuiVersion() != null) {
            // EMUI hides question0, autostart, deep clean and gesture, but keeps question1 and
            // question4 unless the model check below also hides them.
            findViewById(R.id.question0).setVisibility(View.GONE);
            findViewById(R.id.question_autostart).setVisibility(View.GONE);
            findViewById(R.id.question_deepclean).setVisibility(View.GONE);
            findViewById(R.id.question_gesture).setVisibility(View.GONE);
            // The version is read a second time and kept in a local variable for the model test.
            // The outer check already showed it was non-null at that moment.
            String emui = RomUtils.getEmuiVersion();
            // The model name has its spaces removed and is lowercased before matching, so "HUAWEI
            // P6-C00" becomes "huaweip6-c00" and matches. The isEmpty check keeps contains() off a
            // null or empty version string.
            if (Build.MODEL
                    .replace(" ", "")
                    .toLowerCase()
                    .contains(
                            "huaweip6-c00")
                    && !TextUtils.isEmpty(emui) && emui.contains("EMUI1.6")) {
                // Only the P6-C00 model running EMUI 1.6 loses these two questions. Other EMUI
                // devices keep them at their layout visibility.
                findViewById(R.id.question1).setVisibility(View.GONE);
                findViewById(R.id.question4).setVisibility(View.GONE);
            }
        } else if (RomUtils.isMiui()) {
            // MIUI leaves question0 and question2 at their layout defaults. The Xiaomi block
            // further down may still change them.
            findViewById(R.id.question1).setVisibility(View.GONE);
            findViewById(R.id.question4).setVisibility(View.GONE);
            findViewById(R.id.question_autostart).setVisibility(View.GONE);
            findViewById(R.id.question_deepclean).setVisibility(View.GONE);
            findViewById(R.id.question_gesture).setVisibility(View.GONE);
        } else if (RomUtils.getRomName().contains("flymeos3")) {
            // Flyme 3 hides autostart but keeps deep clean. Flyme 4 and 5 below keep both, so the
            // two branches differ only in the autostart question.
            findViewById(R.id.question0).setVisibility(View.GONE);
            findViewById(R.id.question1).setVisibility(View.GONE);
            findViewById(R.id.question4).setVisibility(View.GONE);
            findViewById(R.id.question_autostart).setVisibility(View.GONE);
            findViewById(R.id.question_gesture).setVisibility(View.GONE);
        } else if (RomUtils.getRomName().contains("flymeos4") || RomUtils.getRomName().contains("flyme5")) {
            findViewById(R.id.question0).setVisibility(View.GONE);
            findViewById(R.id.question1).setVisibility(View.GONE);
            findViewById(R.id.question4).setVisibility(View.GONE);
            findViewById(R.id.question_gesture).setVisibility(View.GONE);
        } else if (RomUtils.getManufacturer().equals("samsung")) {
            // The manufacturer test uses equals, so it is case-sensitive and matches only the
            // exact lowercase string. The Xiaomi test further down ignores case.
            findViewById(R.id.question0).setVisibility(View.GONE);
            findViewById(R.id.question1).setVisibility(View.GONE);
            findViewById(R.id.question4).setVisibility(View.GONE);
            findViewById(R.id.question_autostart).setVisibility(View.GONE);
            findViewById(R.id.question_deepclean).setVisibility(View.GONE);
            // Samsung is the only branch that sets the gesture question visible. Every other
            // branch hides it.
            findViewById(R.id.question_gesture).setVisibility(View.VISIBLE);
        } else {
            // Any ROM not matched above hides all six ROM-specific questions. Only the general
            // ones, such as question2, question3, question5 to question10, notification,
            // uninstall, help, battery, sleep and deep sleep, stay at their layout visibility.
            findViewById(R.id.question0).setVisibility(View.GONE);
            findViewById(R.id.question1).setVisibility(View.GONE);
            findViewById(R.id.question4).setVisibility(View.GONE);
            findViewById(R.id.question_autostart).setVisibility(View.GONE);
            findViewById(R.id.question_deepclean).setVisibility(View.GONE);
            findViewById(R.id.question_gesture).setVisibility(View.GONE);
        }

        scrollView = (ScrollView) findViewById(R.id.help_body);
        // setBackgroundColor installs a color drawable as the background. This is why
        // getBackground on the next line returns a drawable whose alpha can be set.
        scrollView.setBackgroundColor(getResources().getColor(
                R.color.background_material_color));
        // Alpha 255 makes the background fully opaque.
        scrollView.getBackground().setAlpha(255);

        // This runs after the ROM chain and overrides it on Xiaomi devices. question0 is shown and
        // questions 1, 2 and 4 are hidden, whatever the branch above set.
        if ("Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            // Worked case: a Xiaomi phone that took the MIUI branch ends with question0 shown and
            // question1, question2, question4, autostart, deep clean and gesture hidden.
            findViewById(R.id.question0).setVisibility(View.VISIBLE);
            findViewById(R.id.question2).setVisibility(View.GONE);
            findViewById(R.id.question1).setVisibility(View.GONE);
            findViewById(R.id.question4).setVisibility(View.GONE);
        }


        // The text is split into three parts: plain prefix, link, plain suffix. The link styles
        // cover only the middle range. For example, with a 5-char prefix and a 4-char link, the
        // link spans [5, 9). EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge from taking on
        // the style.
        firstLinkView = (TextView) findViewById(R.id.help1_content);
        // These three strings are concatenated in order, so the span offsets below are computed
        // from their lengths rather than fixed positions.
        String text = getString(R.string.help_first_link_text_content_part_1);
        String linkText = getString(R.string.help_first_link_text_content_part_2);
        String suffix = getString(R.string.help_first_link_text_content_part_3);
        SpannableString spannable = new SpannableString(text + linkText + suffix);
        spannable.setSpan(new StyleSpan(Typeface.NORMAL), 0, text.length(),
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new UnderlineSpan(), text.length(),
                text.length() + linkText.length(),
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(Color.BLUE), text.length(),
                text.length() + linkText.length(),
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        // FirstHelpLinkSpan receives this activity and covers exactly the underlined blue range.
        // The part that reacts to a tap therefore matches the text styled as a link.
        spannable.setSpan(
                new FirstHelpLinkSpan(QAndAHelpAcitivity.this),
                text.length(),
                text.length() + linkText.length(),
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The suffix range ends at the full length of the combined string. If the suffix string is
        // empty, this span has zero length.
        spannable.setSpan(new StyleSpan(Typeface.NORMAL),
                text.length() + linkText.length(), text.length()
                        + linkText.length() + suffix.length(),
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        // help1_content is also the body that onClick toggles for the uninstall question. This
        // link only becomes visible once that question is expanded.
        firstLinkView.setText(spannable);
        // Without LinkMovementMethod the TextView does not deliver taps to clickable spans, so the
        // link would not respond.
        firstLinkView.setMovementMethod(LinkMovementMethod.getInstance());

        // text is reassigned here, but linkText from the first link is reused for all six views.
        // The second, third and sixth views use secondText as their prefix, and the fourth and
        // fifth use this new text.
        text = getString(R.string.help_second_link_text_content_part_1);
        // Worked example: if secondText has 10 characters and linkText has 4, the plain style
        // covers [0, 10) and the link styles cover [10, 14).
        String secondText = getString(R.string.help_second_link_text_content_part_2);
        // help2_content is the body that onClick's final branch toggles for question0, question2
        // and question5 to question10.
        secondLinkView = (TextView) findViewById(R.id.help2_content);
        // Only two parts here, so the link range runs to the end of the string.
        spannable = new SpannableString(secondText + linkText);
        // The two-part strings have no suffix span, so nothing past the end of the link is styled
        // here.
        spannable.setSpan(new StyleSpan(Typeface.NORMAL), 0, secondText.length(),
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new UnderlineSpan(), secondText.length(),
                secondText.length() + linkText.length(),
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(Color.BLUE), secondText.length(),
                secondText.length() + linkText.length(),
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(
                new SecondHelpLinkSpan(QAndAHelpAcitivity.this),
                secondText.length(),
                secondText.length() + linkText.length(),
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        secondLinkView.setText(spannable);
        secondLinkView.setMovementMethod(LinkMovementMethod.getInstance());

        // help1_sub_content_3 is the body that onClick toggles for question1.
        thirdLinkView = (TextView) findViewById(R.id.help1_sub_content_3);
        spannable = new SpannableString(secondText + linkText);
        spannable.setSpan(new StyleSpan(Typeface.NORMAL), 0, secondText.length(),
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new UnderlineSpan(), secondText.length(),
                secondText.length() + linkText.length(),
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(Color.BLUE), secondText.length(),
                secondText.length() + linkText.length(),
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Each view gets its own span class even when the text is identical, so each link can
        // react differently to a tap.
        spannable.setSpan(
                new ThirdHelpLinkSpan(QAndAHelpAcitivity.this),
                secondText.length(),
                secondText.length() + linkText.length(),
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        thirdLinkView.setText(spannable);
        thirdLinkView.setMovementMethod(LinkMovementMethod.getInstance());

        // help4_sub_content_2 is the body toggled for question4. Unlike the third view, it takes
        // its prefix from the reassigned text, not from secondText.
        fourthLinkView = (TextView) findViewById(R.id.help4_sub_content_2);
        spannable = new SpannableString(text + linkText);
        spannable.setSpan(new StyleSpan(Typeface.NORMAL), 0, text.length(),
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new UnderlineSpan(), text.length(),
                text.length() + linkText.length(),
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(Color.BLUE), text.length(),
                text.length() + linkText.length(),
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(
                new FourthHelpLinkSpan(QAndAHelpAcitivity.this),
                text.length(),
                text.length() + linkText.length(),
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        fourthLinkView.setText(spannable);
        fourthLinkView.setMovementMethod(LinkMovementMethod.getInstance());

        // question_autostart_body is the body of the autostart question, toggled together with
        // expand_question_autostart.
        fifthLinkView = (TextView) findViewById(R.id.question_autostart_body);
        spannable = new SpannableString(text + linkText);
        spannable.setSpan(new StyleSpan(Typeface.NORMAL), 0, text.length(),
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new UnderlineSpan(), text.length(),
                text.length() + linkText.length(),
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(Color.BLUE), text.length(),
                text.length() + linkText.length(),
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(
                new FifthHelpLinkSpan(QAndAHelpAcitivity.this),
                text.length(),
                text.length() + linkText.length(),
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        fifthLinkView.setText(spannable);
        fifthLinkView.setMovementMethod(LinkMovementMethod.getInstance());


        // question_deepclean_body is the body of the deep clean question. It shares the secondText
        // prefix with the second and third views.
        sixthLinkView = (TextView) findViewById(R.id.question_deepclean_body);
        spannable = new SpannableString(secondText + linkText);
        spannable.setSpan(new StyleSpan(Typeface.NORMAL), 0, secondText.length(),
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new UnderlineSpan(), secondText.length(),
                secondText.length() + linkText.length(),
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(Color.BLUE), secondText.length(),
                secondText.length() + linkText.length(),
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(
                new SixthHelpLinkSpan(QAndAHelpAcitivity.this),
                secondText.length(),
                secondText.length() + linkText.length(),
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Setting the span-bearing text and then the movement method finishes the last of the six
        // link views. No other method in this class touches these fields.
        sixthLinkView.setText(spannable);
        sixthLinkView.setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * These fields are assigned only in onCreate.
     */
    private TextView firstLinkView, secondLinkView, thirdLinkView, fourthLinkView, fifthLinkView, sixthLinkView;

    /**
     * Handles every header registered in onCreate with an if-else chain on the id. The first
     * branch that matches decides the result, so the switch inside the final branch sees only ids
     * that no earlier branch handled.
     */
    @Override
    public void onClick(View v) {
        // v.findViewById searches only the clicked view and its descendants. Each body and expand
        // marker must therefore sit inside its header in the layout, or the lookup returns null.
        if (v.getId() == R.id.question_help) {
            // expand_question_com is looked up in several branches. Because each lookup searches
            // inside the clicked header, every header that uses it needs its own copy.
            View body = v.findViewById(R.id.question_help_body);
            View expand = v.findViewById(R.id.expand_question_com);
            // Every toggle uses the same rule: a visible body collapses, and any other state (GONE
            // or INVISIBLE) expands. The expand marker always follows the body.
            if (body.getVisibility() == View.VISIBLE) {
                body.setVisibility(View.GONE);
                expand.setVisibility(View.GONE);
            } else {
                body.setVisibility(View.VISIBLE);
                expand.setVisibility(View.VISIBLE);
                // Posting queues the scroll to run after this click returns. By then the newly
                // visible body can be laid out before scrolling to it.
                new Handler().post(new ScrollToPanelTaskOne(this));
            }
        } else if (v.getId() == R.id.question_uninstall) {
            // The uninstall body is help1_content, the view that carries the first link set up in
            // onCreate. Unlike question_help, opening it does not post a scroll.
            View body = v.findViewById(R.id.help1_content);
            View expand = v.findViewById(R.id.expand_question_com);
            if (body.getVisibility() == View.VISIBLE) {
                body.setVisibility(View.GONE);
                expand.setVisibility(View.GONE);
            } else {
                body.setVisibility(View.VISIBLE);
                expand.setVisibility(View.VISIBLE);

                // Events are recorded only when a question opens, never when it collapses. Each is
                // sent to both Analytics and EventTracker.
                HashMap<String, String> events = new HashMap<String, String>();
                // Analytics receives a map keyed "question", while EventTracker receives the same
                // value as a plain label. Both use the event name "QA".
                events.put("question", "uninstall");
                Analytics.onEvent(getApplicationContext(), "QA",
                        events);
                EventTracker.onEvent(getApplicationContext(), "QA", "uninstall");
            }
        } else if (v.getId() == R.id.question3) {
            // Opening question3 expands nothing here. It passes one of two tip codes to
            // ETAutoStartTip, chosen by RomUtils.isNewAutoStartUi. The application context is used
            // rather than the activity.
            if(RomUtils.isNewAutoStartUi()) {
                ETAutoStartTip.showTip(getApplicationContext(), 22);
            } else {
                ETAutoStartTip.showTip(getApplicationContext(), 21);
            }
        } else if (v.getId() == R.id.question_notification) {
            // The notification question is the only one that both posts a scroll and sends an
            // event when it opens.
            View body = v.findViewById(R.id.question_notification_body);
            View expand = v.findViewById(R.id.expand_question_com);
            if (body.getVisibility() == View.VISIBLE) {
                body.setVisibility(View.GONE);
                expand.setVisibility(View.GONE);
            } else {
                body.setVisibility(View.VISIBLE);
                expand.setVisibility(View.VISIBLE);
                // Each question that scrolls posts its own task class: help uses One, notification
                // Two, sleep Three and deep sleep Four.
                new Handler().post(new ScrollToPanelTaskTwo(this));

                HashMap<String, String> events = new HashMap<String, String>();
                events.put("question", "notification");
                Analytics.onEvent(getApplicationContext(), "QA",
                        events);
                EventTracker.onEvent(getApplicationContext(), "QA", "notification");
            }
        } else if (v.getId() == R.id.question_autostart) {
            // Autostart, deep clean, gesture and battery toggle without logging or scrolling.
            View body = v.findViewById(R.id.question_autostart_body);
            // This section has its own marker id, expand_question_autostart, unlike the shared
            // expand_question_com used by the help, uninstall, notification and fallback headers.
            View expand = v.findViewById(R.id.expand_question_autostart);
            if (body.getVisibility() == View.VISIBLE) {
                body.setVisibility(View.GONE);
                expand.setVisibility(View.GONE);
            } else {
                body.setVisibility(View.VISIBLE);
                expand.setVisibility(View.VISIBLE);
            }
        } else if (v.getId() == R.id.question_deepclean) {
            // Deep clean's body holds the sixth link view. Toggling it only changes visibility;
            // the spans set in onCreate stay in place.
            View body = v.findViewById(R.id.question_deepclean_body);
            View expand = v.findViewById(R.id.expand_question_deepclean);
            if (body.getVisibility() == View.VISIBLE) {
                body.setVisibility(View.GONE);
                expand.setVisibility(View.GONE);
            } else {
                body.setVisibility(View.VISIBLE);
                expand.setVisibility(View.VISIBLE);
            }
        } else if (v.getId() == R.id.question_sleep) {
            // Sleep and deep sleep are the only sections besides help and notification that scroll
            // after expanding.
            View body = v.findViewById(R.id.question_sleep_body);
            View expand = v.findViewById(R.id.expand_question_sleep);
            if (body.getVisibility() == View.VISIBLE) {
                body.setVisibility(View.GONE);
                expand.setVisibility(View.GONE);
            } else {
                body.setVisibility(View.VISIBLE);
                expand.setVisibility(View.VISIBLE);
                new Handler().post(new ScrollToPanelTaskThree(this));
            }
        } else if (v.getId() == R.id.question_deepsleep) {
            // Like every branch here, this relies on the body being non-null. A header whose
            // layout lacks the id would throw when getVisibility is called.
            View body = v.findViewById(R.id.question_deepsleep_body);
            View expand = v.findViewById(R.id.expand_question_deepsleep);
            if (body.getVisibility() == View.VISIBLE) {
                body.setVisibility(View.GONE);
                expand.setVisibility(View.GONE);
            } else {
                body.setVisibility(View.VISIBLE);
                expand.setVisibility(View.VISIBLE);
                new Handler().post(new ScrollToPanelTaskFour(this));
            }
        } else if (v.getId() == R.id.question_gesture) {
            // The gesture header is hidden on every ROM except Samsung, so this branch normally
            // runs only on those devices.
            View body = v.findViewById(R.id.question_gesture_body);
            View expand = v.findViewById(R.id.expand_question_gesture);
            if (body.getVisibility() == View.VISIBLE) {
                body.setVisibility(View.GONE);
                expand.setVisibility(View.GONE);
            } else {
                body.setVisibility(View.VISIBLE);
                expand.setVisibility(View.VISIBLE);
            }
        } else if (v.getId() == R.id.question_battery) {
            // Battery is never hidden by the ROM checks in onCreate, so this toggle is reachable
            // on every device.
            View body = v.findViewById(R.id.question_battery_body);
            View expand = v.findViewById(R.id.expand_question_battery);
            if (body.getVisibility() == View.VISIBLE) {
                body.setVisibility(View.GONE);
                expand.setVisibility(View.GONE);
            } else {
                body.setVisibility(View.VISIBLE);
                expand.setVisibility(View.VISIBLE);
            }
        } else if (v.getId() == R.id.question1) {
            // question1's body is help1_sub_content_3, the third link view. This branch catches
            // question1 before the final branch, so no event is sent when it opens.
            View body = v.findViewById(R.id.help1_sub_content_3);
            View expand = v.findViewById(R.id.expand_question1);
            if (body.getVisibility() == View.VISIBLE) {
                body.setVisibility(View.GONE);
                expand.setVisibility(View.GONE);
            } else {
                body.setVisibility(View.VISIBLE);
                expand.setVisibility(View.VISIBLE);
            }
        } else if (v.getId() == R.id.question4) {
            // question4's body is help4_sub_content_2, the fourth link view. It is handled here
            // with no analytics call.
            View body = v.findViewById(R.id.help4_sub_content_2);
            View expand = v.findViewById(R.id.expand_question4);
            if (body.getVisibility() == View.VISIBLE) {
                body.setVisibility(View.GONE);
                expand.setVisibility(View.GONE);
            } else {
                body.setVisibility(View.VISIBLE);
                expand.setVisibility(View.VISIBLE);
            }
        } else {
            // Reached by the registered ids not matched above: question0, question2 and question5
            // to question10. Each of these headers must contain its own help2_content and
            // expand_question_com.
            View body = v.findViewById(R.id.help2_content);
            View expand = v.findViewById(R.id.expand_question_com);
            if (body.getVisibility() == View.VISIBLE) {
                body.setVisibility(View.GONE);
                expand.setVisibility(View.GONE);
            } else {
                body.setVisibility(View.VISIBLE);
                expand.setVisibility(View.VISIBLE);
                // This switch only decides which analytics event to send. The toggle above has
                // already happened for every id.
                switch (v.getId()) {
                    case R.id.question0:
                        HashMap<String, String> events = new HashMap<String, String>();
                        events.put("question", "miui");
                        Analytics.onEvent(getApplicationContext(), "QA",
                                events);
                        EventTracker.onEvent(getApplicationContext(), "QA", "miui");
                        // Each case ends with break, so one click sends exactly one event pair.
                        // Without it, execution would fall into the next case and record extra
                        // events.
                        break;
                    case R.id.question2:
                        // events is declared in the question0 case, but its scope is the whole
                        // switch block. Later cases can therefore assign it without declaring it
                        // again, even though question0's initializer did not run for them.
                        events = new HashMap<String, String>();
                        events.put("question", "miui2");
                        Analytics.onEvent(getApplicationContext(), "QA",
                                events);
                        EventTracker.onEvent(getApplicationContext(), "QA", "miui2");
                        break;

                    case R.id.question1:
                        events = new HashMap<String, String>();
                        events.put("question", "huawei");
                        Analytics.onEvent(getApplicationContext(), "QA",
                                events);
                        EventTracker.onEvent(getApplicationContext(), "QA", "huawei");
                        break;
                    case R.id.question4:
                        events = new HashMap<String, String>();
                        events.put("question", "huawei2");
                        Analytics.onEvent(getApplicationContext(), "QA",
                                events);
                        EventTracker.onEvent(getApplicationContext(), "QA", "huawei2");
                        break;
                    case R.id.question5:
                        events = new HashMap<String, String>();
                        events.put("question", "earn_coin");
                        Analytics.onEvent(getApplicationContext(), "QA",
                                events);
                        EventTracker.onEvent(getApplicationContext(), "QA", "earn_coin");
                        break;
                    case R.id.question6:
                        events = new HashMap<String, String>();
                        events.put("question", "load_coin");
                        Analytics.onEvent(getApplicationContext(), "QA",
                                events);
                        EventTracker.onEvent(getApplicationContext(), "QA", "load_coin");
                        break;
                    case R.id.question7:
                        events = new HashMap<String, String>();
                        events.put("question", "theme_install");
                        Analytics.onEvent(getApplicationContext(), "QA",
                                events);
                        EventTracker.onEvent(getApplicationContext(), "QA", "theme_install");
                        break;
                    case R.id.question8:
                        events = new HashMap<String, String>();
                        events.put("question", "theme_download");
                        Analytics.onEvent(getApplicationContext(), "QA",
                                events);
                        EventTracker.onEvent(getApplicationContext(), "QA", "theme_download");
                        break;
                    case R.id.question9:
                        events = new HashMap<String, String>();
                        events.put("question", "lockscreen");
                        Analytics.onEvent(getApplicationContext(), "QA",
                                events);
                        EventTracker.onEvent(getApplicationContext(), "QA", "lockscreen");
                        break;
                    case R.id.question10:
                        events = new HashMap<String, String>();
                        events.put("question", "jinbi");
                        Analytics.onEvent(getApplicationContext(), "QA",
                                events);
                        EventTracker.onEvent(getApplicationContext(), "QA", "jinbi");
                        break;
                    // Ids with no case here still toggle as above; they just send no event.
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences prefs = getSharedPreferences("HelpDesk",
                MODE_PRIVATE);
        prefs.getBoolean("NEWMESSAGES", false);

    }

    /**
     * Items other than home are passed to the superclass, which decides whether they are consumed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow, enabled in onCreate, closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
