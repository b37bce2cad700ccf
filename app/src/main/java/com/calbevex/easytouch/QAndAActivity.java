/*
 * Shows a scrolling list of ten question views from activity_q_and_a as a standalone screen, and
 * each question expands or collapses its answer when tapped. onCreate wires every question view
 * and the title back button to the single onClick handler. That handler toggles visibility first
 * and then, only when a question expands, reports it to two analytics agents. The hardware back
 * key and the title back button both close through closeWithTransition, so the screen leaves with
 * the same animation. The tenth question also queues an ActivityUninstallTask bound to this
 * activity.
 */
package com.calbevex.easytouch;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ScrollView;

import com.calbevex.assistivetouch.R;
import com.calbevex.simpletools.common.BaseActivity;
import com.stats.agent.StatsAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class QAndAActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Holds the qascroll view looked up in onCreate; it stays null until onCreate has run.
     */
    ScrollView scrollView;
    /**
     * Routes the back key through closeWithTransition instead of calling super, so the push_down
     * exit animation plays rather than the default one.
     */
    @Override
    public void onBackPressed()
    {
        this.closeWithTransition();
    }

    private void closeWithTransition()
    {
        this.finish();
        // Must follow finish() to affect this close: 0 gives the screen underneath no enter
        // animation, and push_down animates this screen out.
        overridePendingTransition(0, R.anim.push_down);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // The layout has to be set before the lookups below, otherwise findViewById finds nothing.
        this.setContentView(R.layout.activity_q_and_a);

        // All ten questions share this activity as their listener, and onClick tells them apart by
        // view id.
        this.findViewById(R.id.q_1).setOnClickListener(this);
        this.findViewById(R.id.q_2).setOnClickListener(this);
        this.findViewById(R.id.q_3).setOnClickListener(this);
        this.findViewById(R.id.q_4).setOnClickListener(this);
        this.findViewById(R.id.q_5).setOnClickListener(this);
        this.findViewById(R.id.q_6).setOnClickListener(this);
        this.findViewById(R.id.q_7).setOnClickListener(this);
        this.findViewById(R.id.q_8).setOnClickListener(this);
        this.findViewById(R.id.q_9).setOnClickListener(this);
        this.findViewById(R.id.q_10).setOnClickListener(this);
        scrollView = (ScrollView) this.findViewById(R.id.qascroll);
        
        // Shows the shared title bar, whose back button also goes to onClick, which checks for it
        // before anything else.
        findViewById(R.id.sui_layout_common_title).setVisibility(View.VISIBLE);
        this.findViewById(R.id.BTN_TITLE_back).setOnClickListener(this);


    }

    @Override
    public void onClick(View v)
    {
        // The back button is handled first because it has no content or line children to toggle.
        if (v.getId() == R.id.BTN_TITLE_back) {
            closeWithTransition();
            return;
        }

        // Each question view toggles its own answer and divider
        View content  = v.findViewById(R.id.content);
        View line = v.findViewById(R.id.line);
        // Tapping an expanded question collapses it and returns early, so only expansions are
        // logged: tapping q_3 twice (open, then close) sends one earn_coin event.
        if (content.getVisibility() == View.VISIBLE) {
            content.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
            return;
        }
        else {
            content.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
       
        }
        
        // Each case sends the event name QA to both agents: Umeng gets a map with key question,
        // StatsAgent gets the bare value, so both record the same label.
        switch(v.getId()) {
        case  R.id.q_1 : {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("question", "miui");
            MobclickAgent.onEvent(getApplicationContext(), "QA", params);
            StatsAgent.onEvent(getApplicationContext(), "QA", "miui");
            break;
        }
        case  R.id.q_2 : {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("question", "huawei");
            MobclickAgent.onEvent(getApplicationContext(), "QA", params);
            StatsAgent.onEvent(getApplicationContext(), "QA", "huawei");
            break;
        }
        case  R.id.q_3 : {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("question", "earn_coin");
            MobclickAgent.onEvent(getApplicationContext(), "QA", params);
            StatsAgent.onEvent(getApplicationContext(), "QA", "earn_coin");
            break;
        }
        case  R.id.q_4 : {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("question", "load_coin");
            MobclickAgent.onEvent(getApplicationContext(), "QA", params);
            StatsAgent.onEvent(getApplicationContext(), "QA", "load_coin");
            break;
        }
        case  R.id.q_5 : {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("question", "theme_install");
            MobclickAgent.onEvent(getApplicationContext(), "QA", params);
            StatsAgent.onEvent(getApplicationContext(), "QA", "theme_install");
            break;
        }
        case  R.id.q_6 : {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("question", "theme_download");
            MobclickAgent.onEvent(getApplicationContext(), "QA", params);
            StatsAgent.onEvent(getApplicationContext(), "QA", "theme_download");
            break;
        }
        case  R.id.q_7 : {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("question", "lockscreen");
            MobclickAgent.onEvent(getApplicationContext(), "QA", params);
            StatsAgent.onEvent(getApplicationContext(), "QA", "lockscreen");
            break;
        }
        case  R.id.q_8 : {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("question", "root");
            MobclickAgent.onEvent(getApplicationContext(), "QA", params);
            StatsAgent.onEvent(getApplicationContext(), "QA", "root");
            break;
        }
        case  R.id.q_9 : {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("question", "notification");
            MobclickAgent.onEvent(getApplicationContext(), "QA", params);
            StatsAgent.onEvent(getApplicationContext(), "QA", "notification");
            break;
        }
        case  R.id.q_10 : {
            // A Handler built with no argument binds to this thread's looper, so the task runs on
            // a later pass of the message loop, after this handler and the logging below have
            // finished.
            Handler handler = new Handler();
            handler.post(new ActivityUninstallTask(this));
            
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("question", "uninstall");
            MobclickAgent.onEvent(getApplicationContext(), "QA", params);
            StatsAgent.onEvent(getApplicationContext(), "QA", "uninstall");
            break;
        }
        
        
        }

    
    }

}
