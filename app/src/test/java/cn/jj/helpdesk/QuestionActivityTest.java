/*
 * Robolectric test that QuestionActivity lists the questions passed in its Intent under
 * "Questions". With "index" set to 2, row 1 starts with its answer shown and row 2 with it hidden.
 * A click on a row toggles its answer, and the back button finishes the activity.
 */
package cn.jj.helpdesk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jj.helpdesk.bean.Question;

@RunWith(RobolectricTestRunner.class)
public class QuestionActivityTest {

    /**
     * Builds a new row from the adapter, with no view to recycle, so each call shows the adapter's
     * current state rather than a view on screen.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void showsTheGivenQuestionsWithTheChosenOneOpen() {
        ArrayList<Question> questions = new ArrayList<Question>();
        questions.add(new Question("How do I hide the button?", "Hold it."));
        questions.add(new Question("How do I lock the screen?", "Allow the device administrator."));
        questions.add(new Question("Where are my points?", "In the key app."));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionActivity.class)
                .putParcelableArrayListExtra("Questions", questions).putExtra("index", 2);
        QuestionActivity activity = Robolectric.buildActivity(QuestionActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.questionList);
        ListAdapter adapter = list.getAdapter();
        assertEquals(3, adapter.getCount());
        assertEquals("Where are my points?",
                ((TextView) row(list, 2).findViewById(R.id.questionTitle)).getText().toString());
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.questionAnswer).getVisibility());
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.questionAnswer).getVisibility());

        // Position 2 and id 2 target the third question. The first click shows its answer and the
        // second click hides it again.
        list.performItemClick(row(list, 2), 2, 2);
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.questionAnswer).getVisibility());
        list.performItemClick(row(list, 2), 2, 2);
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.questionAnswer).getVisibility());

        activity.findViewById(R.id.ivBack).performClick();
        assertTrue(activity.isFinishing());
    }
}
