/*
 * Runs every network call on one worker thread, so sends and refreshes reach the server in the
 * order they were asked for, and hands each result back to the main thread through a Handler,
 * where the adapter and activity are touched. A sent message is updated in place; a refresh
 * replaces the whole list. release ends both the worker and pending hand-backs.
 */
package cn.jj.helpdesk.sender;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cn.jj.helpdesk.HelpDeskActivity;
import cn.jj.helpdesk.adapter.MessageAdapter;
import cn.jj.helpdesk.bean.Message;

/**
 * Talks to the help-desk server in the background: sends the user's messages and fetches the
 * user's conversation. The server's address is the system property "helpdesk.url"; a user's
 * conversation is at <url>/messages?user=<name> (GET gives it as a JSON array, POST adds a message).
 */
public class MessageSender {
    /**
     * Status values that MessageAdapter maps to its colours; messages fetched by refresh are
     * always marked SENT.
     */
    public static final int SENDING = 1;
    public static final int SENT = 2;
    public static final int FAILED = 3;

    private final MessageAdapter adapter;
    private final HelpDeskActivity activity;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public MessageSender(Context context, MessageAdapter adapter, HelpDeskActivity activity) {
        this.adapter = adapter;
        this.activity = activity;
    }

    /** Shows the message at once; its status turns SENT or FAILED when the server answers. */
    public void send(final Message message, final String userName) {
        // Added on the calling thread, which must be the main thread since the adapter redraws
        // views; this same Message object is later updated in place.
        adapter.add(message);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                int status = SENT;
                try {
                    JSONObject json = new JSONObject();
                    json.put("type", message.getType());
                    json.put("content", message.getContent());
                    request("POST", userName, json.toString());
                } catch (Exception e) {
                    // Any failure, a non-200 answer, an unreachable server or a bad URL, marks the
                    // message FAILED; nothing is retried.
                    status = FAILED;
                }
                final int result = status;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Changing the status of the instance already in the adapter's list and
                        // redrawing is enough to recolour its row.
                        message.setStatus(result);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    /** Fetches the user's conversation, shows it, then ends the screen's refresh. */
    public void refresh(final String userName) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                List<Message> conversation = null;
                try {
                    JSONArray array = new JSONArray(request("GET", userName, null));
                    conversation = new ArrayList<Message>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject json = array.getJSONObject(i);
                        Message message = new Message();
                        message.setType(json.getInt("type"));
                        message.setContent(json.getString("content"));
                        // time is optional: optString gives an empty string when the server leaves
                        // it out.
                        message.setTime(json.optString("time"));
                        message.setStatus(SENT);
                        conversation.add(message);
                    }
                } catch (Exception e) {
                    // the server can't be reached: the conversation on screen stays
                }
                final List<Message> result = conversation;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            adapter.setMessages(result);
                        }
                        // Called on success and failure alike, so the pull-to-refresh spinner
                        // always ends.
                        activity.stopRefreshing();
                    }
                });
            }
        });
    }

    public void release() {
        // shutdownNow interrupts the running request and drops queued ones; removing the handler's
        // callbacks keeps results already posted from reaching the adapter.
        executor.shutdownNow();
        handler.removeCallbacksAndMessages(null);
    }

    private String request(String method, String userName, String body) throws IOException {
        // The name is URL-encoded as UTF-8, e.g. "a b&c" becomes user=a+b%26c. If helpdesk.url is
        // unset, the string starts with "null" and new URL throws MalformedURLException, an
        // IOException.
        URL url = new URL(System.getProperty("helpdesk.url") + "/messages?user=" + URLEncoder.encode(userName, "UTF-8"));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setRequestMethod(method);
            if (body != null) {
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            // Only 200 counts as success; any other code becomes an IOException for the callers'
            // catch blocks.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("help desk answered " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream; all bytes are gathered before decoding, so
            // a UTF-8 character split across two reads stays whole.
            for (int n; (n = in.read(buffer)) > 0; ) {
                data.write(buffer, 0, n);
            }
            return data.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
