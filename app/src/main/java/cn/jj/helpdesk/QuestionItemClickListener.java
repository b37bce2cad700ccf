package cn.jj.helpdesk;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

/** A tap on a question opens its answer, or closes it when open. */
class QuestionItemClickListener implements AdapterView.OnItemClickListener {
    private final QuestionActivity activity;

    QuestionItemClickListener(QuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!activity.openQuestions.remove((Integer) position)) {
            activity.openQuestions.add(position);
        }
        ((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
    }
}
