/*
 * Tests the question-and-answer help screen. One test taps questions and checks how answers
 * expand, collapse and scroll into view, and how a question shows a toast or links to the help
 * desk. The other changes the reported system property and manufacturer and checks which questions
 * are shown on each kind of phone. Each setting is checked on a newly opened screen.
 */
package com.calbevex.easytouch.ui350;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.calbevex.easytouch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import cn.jj.helpdesk.HelpDeskActivity;

@RunWith(RobolectricTestRunner.class)
public class QAndAHelpAcitivityTest {

    private static QAndAHelpAcitivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QAndAHelpAcitivity.class);
        // visible() attaches the window so the views get laid out, which the getTop and scroll
        // checks depend on.
        return Robolectric.buildActivity(QAndAHelpAcitivity.class, intent).setup().visible().get();
    }

    private static int visibility(QAndAHelpAcitivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void questionsOpenWithTheirAnswersAndLinkToTheHelpDesk() {
        QAndAHelpAcitivity activity = open();
        View help = activity.findViewById(R.id.question_help);
        help.performClick();
        // Runs the work posted by the tap, so the scroll view has moved to the question before it
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, visibility(activity, R.id.question_help_body));
        assertEquals(View.VISIBLE, help.findViewById(R.id.expand_question_com).getVisibility());
        // A top above 0 keeps the scroll check meaningful: a question at the very top would match
        // a scroll of 0 without any scrolling.
        assertTrue(help.getTop() > 0);
        assertEquals(help.getTop(), activity.scrollView.getScrollY());

        View coins = activity.findViewById(R.id.question5);
        coins.performClick();
        assertEquals(View.VISIBLE, coins.findViewById(R.id.help2_content).getVisibility());
        // A second tap on the same question collapses its answer again.
        coins.performClick();
        assertEquals(View.GONE, coins.findViewById(R.id.help2_content).getVisibility());

        activity.findViewById(R.id.question3).performClick();
        // This question shows a toast instead of an answer. The text lives in the
        // com.calbevex.assistivetouch resources, hence the fully qualified R class.
        assertEquals(activity.getString(com.calbevex.assistivetouch.R.string.auto_start_tip_new), ShadowToast.getTextOfLatestToast());

        TextView answer = (TextView) activity.findViewById(R.id.help1_content);
        String link = activity.getString(R.string.help_first_link_text_content_part_2);
        assertTrue(answer.getText().toString().contains(link));
        ((Spanned) answer.getText()).getSpans(0, answer.length(), ClickableSpan.class)[0].onClick(answer);
        assertEquals(HelpDeskActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The action bar's home item closes the screen.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void thePhonesSystemChoosesTheQuestions() {
        QAndAHelpAcitivity other = open();
        // On Robolectric's default device, with no MIUI property and no special maker, the generic
        // question2 is shown, and question0 and the autostart question are hidden.
        assertEquals(View.GONE, visibility(other, R.id.question0));
        assertEquals(View.GONE, visibility(other, R.id.question_autostart));
        assertEquals(View.VISIBLE, visibility(other, R.id.question2));

        // A MIUI version name shows question0 and hides question1. The property is reset to empty
        // afterwards, so the screens opened later are not seen as MIUI.
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V8");
        QAndAHelpAcitivity miui = open();
        assertEquals(View.VISIBLE, visibility(miui, R.id.question0));
        assertEquals(View.GONE, visibility(miui, R.id.question1));
        ShadowSystemProperties.override("ro.miui.ui.version.name", "");

        ShadowBuild.setManufacturer("samsung");
        assertEquals(View.VISIBLE, visibility(open(), R.id.question_gesture));

        // The Xiaomi maker alone, with the MIUI property cleared, also shows question0 and hides
        // question2.
        ShadowBuild.setManufacturer("Xiaomi");
        QAndAHelpAcitivity xiaomi = open();
        assertEquals(View.VISIBLE, visibility(xiaomi, R.id.question0));
        assertEquals(View.GONE, visibility(xiaomi, R.id.question2));
    }
}
