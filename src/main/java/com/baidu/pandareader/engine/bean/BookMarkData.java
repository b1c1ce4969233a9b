package com.baidu.pandareader.engine.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BookMarkData extends AbstractBookProgress {

    // 标签开始位置
    private int markStart = 0;

    // 标签结束位置
    private int markEnd = 1;

    // 标签名称
    private String markLabel;

    // 标签颜色
    private int markColor;

    public static final Parcelable.Creator<BookMarkData> CREATOR = new BookMarkDataCreator();

    /**
     * A new bookmark starts with markStart 0 and markEnd 1.
     */
    public BookMarkData() {
    }

    /**
     * The order must match writeToParcel: the base fields, then markStart, markEnd, markColor and markLabel.
     * A change on one side without the other shifts every value that is read.
     */
    BookMarkData(Parcel src) {
        super(src);

        markStart = src.readInt();
        markEnd = src.readInt();
        markColor = src.readInt();
        markLabel = src.readString();
    }

    public int getMarkStart() {
        return markStart;
    }

    public void setMarkStart(int markStart) {
        this.markStart = markStart;
    }

    public int getMarkEnd() {
        return markEnd;
    }

    public void setMarkEnd(int markEnd) {
        this.markEnd = markEnd;
    }

    public String getMarkLabel() {
        return markLabel;
    }

    public void setMarkLabel(String label) {
        this.markLabel = label;
    }

    public int getMarkColor() {
        return markColor;
    }

    public void setMarkColor(int markColor) {
        this.markColor = markColor;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(markStart);
        dest.writeInt(markEnd);
        dest.writeInt(markColor);
        dest.writeString(markLabel);
    }
}
