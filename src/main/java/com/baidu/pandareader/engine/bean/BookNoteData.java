/*
 * Extends the reading position with an annotation: its text, colour, time, end offset, title,
 * style and tag, plus a row id, selection flag and progress values such as percent, URL and type.
 * Only the base block and the seven note fields travel through a Parcel, read and written in the
 * same order after the base fields. favorite and the later fields live only on the object and in
 * Java serialization. getWordOffset and setWordOffset expose the base word index under a
 * long-typed name.
 */
package com.baidu.pandareader.engine.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class BookNoteData extends AbstractBookProgress implements Serializable {

    // 标注内容
    private String noteText;

    // 标注时间
    private long noteTime;

    // 标注颜色
    private int noteColor;

    // 标注结束位置偏移量
    private int noteEnd;

    //标注标题
    private String noteTitle;

    // 收藏标志
    private boolean favorite = false;

    // 标注类型
    private int noteStyle;

    private String noteTag;

    /**
     * Android looks up this public static field to rebuild notes from a Parcel; it delegates to
     * the Parcel constructor below.
     */
    public static final Parcelable.Creator<BookNoteData> CREATOR = new BookNoteDataCreator();

    public BookNoteData() {
    }

    /**
     * noteColor is read before noteTime, matching writeToParcel rather than field order. favorite,
     * id, selected and the fields after them are not read and keep their defaults.
     */
    BookNoteData(Parcel src) {
        super(src);
        noteText = src.readString();
        noteColor = src.readInt();
        noteTime = src.readLong();
        noteEnd = src.readInt();
        noteTitle = src.readString();
        noteStyle = src.readInt();
        noteTag = src.readString();
    }

    public String getNoteText() {
        return noteText;
    }

    public void setNoteText(String noteText) {
        this.noteText = noteText;
    }

    public int getNoteColor() {
        return noteColor;
    }

    public void setNoteColor(int color) {
        this.noteColor = color;
    }

    public long getWordOffset() {
        return getWordIndex();
    }

    /**
     * Narrows to int, so values above Integer.MAX_VALUE wrap: 2147483648L is stored as
     * -2147483648.
     */
    public void setWordOffset(long wordIndex) {
        setWordIndex((int) wordIndex);
    }

    public long getNoteTime() {
        return noteTime;
    }

    public void setNoteTime(long time) {
        this.noteTime = time;
    }

    public int getNoteEnd() {
        return noteEnd;
    }

    public void setNoteEnd(int noteEnd) {
        this.noteEnd = noteEnd;
    }

    public String getNoteTitle() {
        return noteTitle;
    }

    public void setNoteTitle(String noteTitle) {
        this.noteTitle = noteTitle;
    }

    public int getNoteStyle() {
        return noteStyle;
    }

    public void setNoteStyle(int noteStyle) {
        this.noteStyle = noteStyle;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public String getNoteTag() {
        return noteTag;
    }

    public void setNoteTag(String noteTag) {
        this.noteTag = noteTag;
    }

    /** Row id in the BookNote table (note list, delete by id). */
    private int id;
    /** Read by the note list's delete of the selected notes; nothing sets it yet. */
    private boolean selected;
    /**
     * These fields, along with id and selected, never pass through writeToParcel, so a parcelled
     * copy loses them.
     */
    private String markPlace;
    private long markExcursion;
    private int sectOffset;
    private long readTime;
    private int percent;
    private String url;
    private int type;
    /** Saved as LastReadTime; empty means now. */
    private String lastReadDate;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getMarkPlace() {
        return markPlace;
    }

    public void setMarkPlace(String markPlace) {
        this.markPlace = markPlace;
    }

    public long getMarkExcursion() {
        return markExcursion;
    }

    public void setMarkExcursion(long markExcursion) {
        this.markExcursion = markExcursion;
    }

    public int getSectOffset() {
        return sectOffset;
    }

    public long getReadTime() {
        return readTime;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLastReadDate() {
        return lastReadDate;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first so that the Parcel constructor's super(src) consumes them before
        // the note fields.
        super.writeToParcel(dest, flags);
        dest.writeString(noteText);
        dest.writeInt(noteColor);
        dest.writeLong(noteTime);
        dest.writeInt(noteEnd);
        dest.writeString(noteTitle);
        dest.writeInt(noteStyle);
        // noteTag is written last and read last; a new note field must be added after it on both
        // sides.
        dest.writeString(noteTag);
    }
}
