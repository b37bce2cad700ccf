/*
 * Builds the FAQ rows from QuestionActivity's questions list and its openQuestions set of row
 * positions. QuestionItemClickListener toggles a position in that set and redraws, and getView
 * then shows or hides that row's answer.
 */
package cn.jj.helpdesk;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.jj.helpdesk.bean.Question;

/** The FAQ list: each question's title, and its answer when the question is open (in openQuestions). */
class QuestionAdapter extends BaseAdapter {
    private final QuestionActivity activity;

    QuestionAdapter(QuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // Before questions is loaded it may be null, and the list then shows no rows instead of
        // failing.
        return activity.questions == null ? 0 : activity.questions.size();
    }

    @Override
    public Question getItem(int position) {
        return activity.questions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.item_question, parent, false);
        Question question = getItem(position);
        ((TextView) row.findViewById(R.id.questionTitle)).setText(question.getTitle());
        TextView answer = (TextView) row.findViewById(R.id.questionAnswer);
        answer.setText(question.getAnswer());
        // Visibility is set on every bind, both ways, because a recycled row may come from a
        // question that was open.
        answer.setVisibility(activity.openQuestions.contains(position) ? View.VISIBLE : View.GONE);
        return row;
    }
}
