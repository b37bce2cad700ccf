/*
 * Rebuilds a Question from a Parcel, two ints then two strings; the reads must match the writes in
 * order and type, since a Parcel carries no field names.
 */
package cn.jj.helpdesk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** Reads a Question back in the order Question.writeToParcel wrote it. */
class QuestionCreator implements Parcelable.Creator<Question> {

    @Override
    public Question createFromParcel(Parcel source) {
        Question question = new Question();
        question.setSortOrder(source.readInt());
        question.setIndex(source.readInt());
        question.setTitle(source.readString());
        question.setAnswer(source.readString());
        return question;
    }

    @Override
    public Question[] newArray(int size) {
        return new Question[size];
    }
}
