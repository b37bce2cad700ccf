/*
 * Shows a list of questions passed in by the launching intent and tracks which entries are open in
 * openQuestions. QuestionAdapter is refreshed each time that data changes. The intent's "index"
 * opens one entry the first time the screen resumes, and onStop clears it so later resumes don't
 * open it again. Back leaves with a slide animation.
 */
package cn.jj.helpdesk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import cn.jj.helpdesk.bean.Question;

import java.util.ArrayList;
import java.util.List;

public class QuestionActivity extends Activity {

    /**
     * Null when the intent carries no "Questions" extra.
     */
    List<Question> questions;
    /**
     * Holds zero-based positions of the entries shown open.
     */
    List<Integer> openQuestions;
    private int index;
    private ListView questionList;
    private QuestionAdapter questionAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);
        questionList = (ListView) findViewById(R.id.questionList);
        questionAdapter = new QuestionAdapter(this);
        questionList.setAdapter(questionAdapter);
        questionList.setOnItemClickListener(new QuestionItemClickListener(this));
        findViewById(R.id.ivBack).setOnClickListener(new BackClickListener(this));
        openQuestions = new ArrayList<Integer>();

        Intent intent = getIntent();
        questions = intent.getParcelableArrayListExtra("Questions");
        index = intent.getIntExtra("index", 0);
        // Run after questions is assigned, so the adapter redraws with the intent's data.
        questionAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {

        // "index" counts from 1: a value of n adds n - 1 to openQuestions, and 0 adds nothing.
        if (index > 0) {
            openQuestions.add(index - 1);
            questionAdapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    @Override
    protected void onStop() {

        // Setting -1 after stopping keeps a later onResume from adding the same entry to
        // openQuestions again.
        index = -1;
        super.onStop();
    }

    @Override
    public void onBackPressed() {

        // super.onBackPressed already finishes the activity. overridePendingTransition must follow
        // finish to affect this exit: the previous screen slides in from the left while this one
        // slides out to the right.
        super.onBackPressed();
        finish();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

}
