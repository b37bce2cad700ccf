/*
 * Rebuilds a Message from a Parcel. A Parcel carries no field names, so the three ints and four
 * strings must be read in exactly the order and types they were written, or values land in the
 * wrong fields.
 */
package cn.jj.helpdesk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** Reads a Message back in the order Message.writeToParcel wrote it. */
class MessageCreator implements Parcelable.Creator<Message> {

    @Override
    public Message createFromParcel(Parcel source) {
        Message message = new Message();
        message.setType(source.readInt());
        message.setStatus(source.readInt());
        message.setPriority(source.readInt());
        message.setContent(source.readString());
        message.setSessionId(source.readString());
        message.setTime(source.readString());
        message.setExtra(source.readString());
        return message;
    }

    @Override
    public Message[] newArray(int size) {
        return new Message[size];
    }
}
