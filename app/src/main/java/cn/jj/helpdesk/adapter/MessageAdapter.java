/*
 * Keeps its own copy of the conversation, fed by MessageSender through add and setMessages, and
 * draws each message as one TextView row whose side and colour come from the message's type and
 * status. Every change redraws the list and scrolls it to the last row.
 */
package cn.jj.helpdesk.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.jj.helpdesk.R;
import cn.jj.helpdesk.bean.Message;
import cn.jj.helpdesk.sender.MessageSender;
import cn.jj.helpdesk.util.MessageTypeUtil;

/**
 * The conversation: the user's messages on the right (grey while sending, red when not sent), the
 * help desk's replies on the left. The list follows the newest message.
 */
public class MessageAdapter extends BaseAdapter {
    private final Context context;
    private final ListView listView;
    private final List<Message> messages = new ArrayList<Message>();

    public MessageAdapter(Context context, ListView listView) {
        this.context = context;
        this.listView = listView;
    }

    public void add(Message message) {
        messages.add(message);
        update();
    }

    /**
     * The given messages are copied into this adapter's own list, so later changes to the caller's
     * list don't reach the screen until setMessages is called again.
     */
    public void setMessages(List<Message> conversation) {
        messages.clear();
        messages.addAll(conversation);
        update();
    }

    private void update() {
        notifyDataSetChanged();
        listView.setSelection(getCount() - 1);
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Message getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_message, parent, false));
        Message message = getItem(position);
        // A message is the user's own when its type equals MessageTypeUtil.getMessageType(), that
        // is 1; any other type is drawn as a reply.
        boolean mine = message.getType() == MessageTypeUtil.getMessageType();
        row.setText(message.getContent());
        row.setGravity(mine ? Gravity.RIGHT : Gravity.LEFT);
        // Chosen in order: a reply always gets message_reply; an own message with status SENDING
        // (1) gets message_sending, FAILED (3) message_failed, and SENT or any other status
        // message_sent.
        int color = !mine ? R.color.message_reply
                : message.getStatus() == MessageSender.SENDING ? R.color.message_sending
                : message.getStatus() == MessageSender.FAILED ? R.color.message_failed : R.color.message_sent;
        row.setTextColor(context.getResources().getColor(color));
        return row;
    }
}
