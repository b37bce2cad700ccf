/*
 * Shows the same ten-question layout as an embedded page instead of a full screen, expanding or
 * collapsing each answer on tap and logging expansions to two analytics agents. The overridden
 * hooks supply the title string and layout id, and initViews wires the question views found in
 * rootView to the single onClick handler. There is no title back button here, unlike
 * QAndAActivity. The tenth question queues a FragmentUninstallTask bound to this fragment. Events
 * use the same QA name and question labels as QAndAActivity, so both screens report under one
 * event.
 */
package com.calbevex.easytouch;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ScrollView;

import com.calbevex.assistivetouch.R;
import com.stats.agent.StatsAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class QAndAFragment extends BaseFragment implements View.OnClickListener
{
    
    /**
     * Returns the fully qualified name com.calbevex.easytouch.QAndAFragment as a static value, so
     * callers need no instance to get it.
     */
    public static String getClassName()
    {
        return QAndAFragment.class.getName();
    }

    @Override
    protected final String getTitle(Context context)
    {
        // The title is resolved from the given context on each call rather than stored in a field.
        return context.getString(R.string.activity_q_and_a_title);
    }

    @Override
    protected final int getLayoutId()
    {
        // Reuses the activity's layout, so the ids q_1 to q_10, content, line and qascroll must
        // keep matching in both classes.
        return R.layout.activity_q_and_a;
    }

    @Override
    protected final void initViews()
    {
        // rootView must already hold the inflated layout, since every lookup here dereferences it;
        // each question shares this fragment as its listener.
        this.rootView.findViewById(R.id.q_1).setOnClickListener(this);
        this.rootView.findViewById(R.id.q_2).setOnClickListener(this);
        this.rootView.findViewById(R.id.q_3).setOnClickListener(this);
        this.rootView.findViewById(R.id.q_4).setOnClickListener(this);
        this.rootView.findViewById(R.id.q_5).setOnClickListener(this);
        this.rootView.findViewById(R.id.q_6).setOnClickListener(this);
        this.rootView.findViewById(R.id.q_7).setOnClickListener(this);
        this.rootView.findViewById(R.id.q_8).setOnClickListener(this);
        this.rootView.findViewById(R.id.q_9).setOnClickListener(this);
        this.rootView.findViewById(R.id.q_10).setOnClickListener(this);
        scrollView = (ScrollView) this.rootView.findViewById(R.id.qascroll);
    }

    @Override
    public void onClick(View v)
    {
        // Each question view toggles its own answer and divider
        View content  = v.findViewById(R.id.content);
        View line = v.findViewById(R.id.line);
        // Collapsing returns early, so the analytics below run only when a question opens; a
        // second tap on q_5 closes it and logs nothing.
        if (content.getVisibility() == View.VISIBLE) {
            content.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
            return;
        }
        else {
            content.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
       
        }
        
        // Context comes from getHostContext() rather than an activity context; the labels match
        // QAndAActivity one for one.
        switch(v.getId()) {
        case  R.id.q_1 : {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("question", "miui");
            MobclickAgent.onEvent(getHostContext(), "QA", params);
            StatsAgent.onEvent(getHostContext(), "QA", "miui");
            break;
        }
        case  R.id.q_2 : {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("question", "huawei");
            MobclickAgent.onEvent(getHostContext(), "QA", params);
            StatsAgent.onEvent(getHostContext(), "QA", "huawei");
            break;
        }
        case  R.id.q_3 : {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("question", "earn_coin");
            MobclickAgent.onEvent(getHostContext(), "QA", params);
            StatsAgent.onEvent(getHostContext(), "QA", "earn_coin");
            break;
        }
        case  R.id.q_4 : {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("question", "load_coin");
            MobclickAgent.onEvent(getHostContext(), "QA", params);
            StatsAgent.onEvent(getHostContext(), "QA", "load_coin");
            break;
        }
        case  R.id.q_5 : {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("question", "theme_install");
            MobclickAgent.onEvent(getHostContext(), "QA", params);
            StatsAgent.onEvent(getHostContext(), "QA", "theme_install");
            break;
        }
        case  R.id.q_6 : {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("question", "theme_download");
            MobclickAgent.onEvent(getHostContext(), "QA", params);
            StatsAgent.onEvent(getHostContext(), "QA", "theme_download");
            break;
        }
        case  R.id.q_7 : {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("question", "lockscreen");
            MobclickAgent.onEvent(getHostContext(), "QA", params);
            StatsAgent.onEvent(getHostContext(), "QA", "lockscreen");
            break;
        }
        case  R.id.q_8 : {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("question", "root");
            MobclickAgent.onEvent(getHostContext(), "QA", params);
            StatsAgent.onEvent(getHostContext(), "QA", "root");
            break;
        }
        case  R.id.q_9 : {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("question", "notification");
            MobclickAgent.onEvent(getHostContext(), "QA", params);
            StatsAgent.onEvent(getHostContext(), "QA", "notification");
            break;
        }
        case  R.id.q_10 : {
            // The no-argument Handler posts to the current thread's looper, so the task runs after
            // this click handler and the logging that follows it.
            Handler handler = new Handler();
            handler.post(new FragmentUninstallTask(this));
            
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("question", "uninstall");
            MobclickAgent.onEvent(getHostContext(), "QA", params);
            StatsAgent.onEvent(getHostContext(), "QA", "uninstall");
            break;
        }
        

        }
    
    }

    /**
     * Assigned only in initViews; it is null before that hook runs.
     */
    ScrollView scrollView;


}
