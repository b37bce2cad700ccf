/*
 * Robolectric tests of the help desk screen, run against a HelpDeskServer that is created before
 * each test and stopped after it. The helpers open the activity and wait out its first load, type
 * and send a message, and advance the main looper's clock in 10 ms steps until the message list
 * reaches a given count and last status. The tests cover sending under the entered name, pulling
 * replies on refresh, the name surviving a reopen, refusals for an empty name or message, and a
 * FAILED send once the helpdesk.url system property is cleared.
 */
package cn.jj.helpdesk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.EditText;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.jj.helpdesk.bean.Message;
import cn.jj.helpdesk.sender.MessageSender;
import cn.jj.helpdesk.server.HelpDeskServer;

import com.calbevex.simpletools.common.TestBackends;

@RunWith(RobolectricTestRunner.class)
public class HelpDeskActivityTest {
    private HelpDeskServer server;

    @Before
    public void startServer() throws Exception {
        server = new HelpDeskServer();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    /**
     * Opens the screen and waits for the conversation that it loads 100 ms after it opens: a load
     * that ends after a message is sent replaces the list. Each load ends by stopping the refresh
     * spinner, so the spinner tells when it has ended.
     */
    private static ActivityController<HelpDeskActivity> open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HelpDeskActivity.class);
        ActivityController<HelpDeskActivity> controller = Robolectric.buildActivity(HelpDeskActivity.class, intent).setup();
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) controller.get().findViewById(R.id.refreshLayout);
        // Without this the spinner may already be off, and the wait would return before the load
        // has run.
        refresh.setRefreshing(true);
        TestBackends.until(() -> {
            // Each check advances the clock 10 ms, so the load due 100 ms after opening comes due
            // after about ten checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            return !refresh.isRefreshing();
        });
        return controller;
    }

    /** Runs the main looper, and its clock, until the help desk's background work has answered. */
    private static void waitFor(HelpDeskActivity activity, int messages, int status) throws Exception {
        TestBackends.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            int count = activity.messageAdapter.getCount();
            // An empty list matches any status, which is how waitFor(activity, 0, 0) works.
            // Otherwise the last item must carry the status, for example count 2 with SENT after
            // the second send.
            return count == messages && (count == 0 || activity.messageAdapter.getItem(count - 1).getStatus() == status);
        });
    }

    private static void send(HelpDeskActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.messageInput)).setText(text);
        activity.findViewById(R.id.sendButton).performClick();
    }

    @Test
    public void messagesGoToTheHelpDeskUnderTheSavedNameAndRepliesArePulled() throws Exception {
        ActivityController<HelpDeskActivity> controller = open();
        HelpDeskActivity activity = controller.get();
        activity.nameInput.setText("Ann");
        send(activity, "The button is gone");
        // The input is cleared as soon as Send is clicked, before the background send has been
        // waited for.
        assertEquals("", ((EditText) activity.findViewById(R.id.messageInput)).getText().toString());
        waitFor(activity, 1, MessageSender.SENT);
        send(activity, "It was there yesterday");
        waitFor(activity, 2, MessageSender.SENT);

        server.reply("Ann", "Allow auto-start, please");
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) activity.findViewById(R.id.refreshLayout);
        refresh.setRefreshing(true);
        // The refresh listener is read from SwipeRefreshLayout's mListener field by reflection and
        // called directly, as a pull gesture would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        waitFor(activity, 3, MessageSender.SENT);
        // The load started by the pull must switch off the spinner that was turned on by hand
        // above.
        assertFalse(refresh.isRefreshing());
        Message reply = activity.messageAdapter.getItem(2);
        assertEquals("Allow auto-start, please", reply.getContent());
        assertEquals(0, reply.getType());
        assertEquals("It was there yesterday", activity.messageAdapter.getItem(1).getContent());

        // After the activity is destroyed, a new one must restore the saved name and reload all
        // three messages.
        controller.pause().stop().destroy();
        HelpDeskActivity again = open().get();
        assertEquals("Ann", again.nameInput.getText().toString());
        waitFor(again, 3, MessageSender.SENT);
    }

    @Test
    public void anEmptyNameOrMessageSendsNothing() throws Exception {
        HelpDeskActivity activity = open().get();
        send(activity, "Hello?");
        assertEquals(activity.getString(R.string.please_enter_name), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.name_input_error,
                shadowOf(activity.nameInput.getBackground()).getCreatedFromResId());
        // One second on the main looper's clock is enough for the error background to switch back
        // to the normal one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(R.drawable.name_input_normal,
                shadowOf(activity.nameInput.getBackground()).getCreatedFromResId());

        activity.nameInput.setText("Bob");
        send(activity, "");
        // An empty list satisfies the wait at once; the assertion below then confirms that nothing
        // was added.
        waitFor(activity, 0, 0);
        assertEquals(0, activity.messageAdapter.getCount());

        // Without the helpdesk.url property, the send must end as one message with FAILED status.
        System.clearProperty("helpdesk.url");
        send(activity, "Hello?");
        waitFor(activity, 1, MessageSender.FAILED);
    }
}
