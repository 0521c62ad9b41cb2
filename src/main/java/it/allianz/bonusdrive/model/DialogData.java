/*
 * Carries the content of a two-message dialog between Android components as a Parcelable. The
 * resource constructor leaves every string null, and the text constructors set every resource id
 * to 0, so a reader picks per field. The parcel layout is the three ids, the three strings, the
 * clickable flag as a byte, and then the code. The Parcel constructor reads them back in that same
 * order.
 */
package it.allianz.bonusdrive.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Content of a SimpleTwoDialog: title, first and second message, either as string resources or
 * as text (a resource id of 0 means the text is used), whether the second message is a link, and
 * the code the dialog acts on.
 */
public class DialogData implements Parcelable {

    private final int titleResId;
    private final int firstMessageResId;
    private final int secondMessageResId;
    private final String title;
    private final String firstMessage;
    private final String secondMessage;
    private final boolean secondMessageClickable;
    private final String code;

    public DialogData(int titleResId, int firstMessageResId, int secondMessageResId, boolean secondMessageClickable, String code) {
        this(titleResId, firstMessageResId, secondMessageResId, null, null, null, secondMessageClickable, code);
    }

    /**
     * Without a second message, secondMessage stays null and all resource ids are 0.
     */
    public DialogData(String title, String firstMessage, boolean secondMessageClickable, String code) {
        this(0, 0, 0, title, firstMessage, null, secondMessageClickable, code);
    }

    public DialogData(String title, String firstMessage, String secondMessage, boolean secondMessageClickable, String code) {
        this(0, 0, 0, title, firstMessage, secondMessage, secondMessageClickable, code);
    }

    /**
     * The public constructors and the Parcel constructor all delegate here, so every field is set
     * in one place.
     */
    private DialogData(int titleResId, int firstMessageResId, int secondMessageResId, String title, String firstMessage,
                       String secondMessage, boolean secondMessageClickable, String code) {
        this.titleResId = titleResId;
        this.firstMessageResId = firstMessageResId;
        this.secondMessageResId = secondMessageResId;
        this.title = title;
        this.firstMessage = firstMessage;
        this.secondMessage = secondMessage;
        this.secondMessageClickable = secondMessageClickable;
        this.code = code;
    }

    /**
     * Java evaluates arguments left to right, so the reads happen in the same order writeToParcel
     * wrote them; the two must be changed together.
     */
    protected DialogData(Parcel in) {
        this(in.readInt(), in.readInt(), in.readInt(), in.readString(), in.readString(), in.readString(),
                in.readByte() != 0, in.readString());
    }

    public int getTitleResId() {
        return titleResId;
    }

    public int getFirstMessageResId() {
        return firstMessageResId;
    }

    public int getSecondMessageResId() {
        return secondMessageResId;
    }

    public String getTitle() {
        return title;
    }

    public String getFirstMessage() {
        return firstMessage;
    }

    public String getSecondMessage() {
        return secondMessage;
    }

    public boolean isSecondMessageClickable() {
        return secondMessageClickable;
    }

    public String getCode() {
        return code;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(titleResId);
        dest.writeInt(firstMessageResId);
        dest.writeInt(secondMessageResId);
        dest.writeString(title);
        dest.writeString(firstMessage);
        dest.writeString(secondMessage);
        // The boolean is written as one byte; any non-zero byte reads back as true.
        dest.writeByte((byte) (secondMessageClickable ? 1 : 0));
        dest.writeString(code);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires this CREATOR for Android to rebuild instances from a Parcel.
     */
    public static final Creator<DialogData> CREATOR = new Creator<DialogData>() {
        @Override
        public DialogData createFromParcel(Parcel in) {
            return new DialogData(in);
        }

        @Override
        public DialogData[] newArray(int size) {
            return new DialogData[size];
        }
    };
}
