/*
 * A chat message (type, text, status, session id, time, extra text and priority) that travels
 * between components as a Parcelable. writeToParcel flattens the fields in a fixed order, and
 * CREATOR rebuilds instances from a Parcel.
 */
package cn.jj.helpdesk.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Message implements Parcelable {

    /**
     * MessageCreator must read values back in exactly the order writeToParcel writes them, or
     * fields end up swapped.
     */
    public static final Parcelable.Creator<Message> CREATOR = new MessageCreator();
    int type;
    String content;
    /**
     * New outgoing messages start as MessageSender.SENDING when HelpDeskActivity builds them.
     */
    int status;
    String sessionId;
    String time;
    String extra;
    int priority;

    public final int getType() {

        return type;
    }

    public final void setType(int type) {

        this.type = type;
    }

    public final String getContent() {
    
        return content;
    }

    public final void setContent(String content) {
    
        this.content = content;
    }

    public final int getStatus() {
    
        return status;
    }

    public final void setStatus(int status) {
    
        this.status = status;
    }

    public final String getSessionId() {
    
        return sessionId;
    }

    public final void setSessionId(String sessionId) {
    
        this.sessionId = sessionId;
    }

    public final void setTime(String time) {

        this.time = time;
    }

    public final void setExtra(String extra) {

        this.extra = extra;
    }

    public final int getPriority() {
        return priority;
    }

    public final void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public int describeContents() {

        // 0 says the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is three ints (type, status, priority), then four strings (content, sessionId,
        // time, extra); changing it requires the same change in MessageCreator.
        dest.writeInt(type);
        dest.writeInt(status);
        dest.writeInt(priority);
        dest.writeString(content);
        dest.writeString(sessionId);
        dest.writeString(time);
        dest.writeString(extra);
    }
}
