/*
 * A help question with its answer, sort order and position, passed between activities as a
 * Parcelable; QuestionActivity receives a list of them from its intent.
 */
package cn.jj.helpdesk.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Question implements Parcelable {

    /**
     * QuestionCreator has to read values in the order writeToParcel writes them.
     */
    public static final Parcelable.Creator<Question> CREATOR = new QuestionCreator();
    String title;
    String answer;
    int sortOrder;
    int index;

    /**
     * Leaves title and answer null and both ints 0 until setters fill them.
     */
    public Question() {
        super();
    }

    public Question(String title, String answer) {
        super();
        this.title = title;
        this.answer = answer;
    }

    public final void setSortOrder(int sortOrder) {

        this.sortOrder = sortOrder;
    }

    public final int getIndex() {
        return index;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getAnswer() {
        return answer;
    }

    public final void setAnswer(String answer) {
        this.answer = answer;
    }

    @Override
    public int describeContents() {

        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The two ints come first, then title and answer; the creator must read them in this
        // order.
        dest.writeInt(sortOrder);
        dest.writeInt(index);
        dest.writeString(title);
        dest.writeString(answer);
    }
}
