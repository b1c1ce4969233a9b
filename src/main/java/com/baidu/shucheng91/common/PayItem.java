package com.baidu.shucheng91.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One way to pay offered by the server after a failed purchase (icon, label and the page that
 * takes the payment), carried inside a ResultMessage.
 */
public class PayItem implements Parcelable {
    public static final Parcelable.Creator CREATOR = new PayItemCreator();

    private String icon;
    private String text;
    private String url;
    private boolean lastChoice;
    private int actType;

    public PayItem(String icon, String text, String url, boolean lastChoice, int actType) {
        this.icon = icon;
        this.text = text;
        this.url = url;
        this.lastChoice = lastChoice;
        this.actType = actType;
    }

    PayItem(Parcel in) {
        icon = in.readString();
        text = in.readString();
        url = in.readString();
        lastChoice = in.readInt() == 1;
        actType = in.readInt();
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(icon);
        dest.writeString(text);
        dest.writeString(url);
        dest.writeInt(lastChoice ? 1 : 0);
        dest.writeInt(actType);
    }
}
