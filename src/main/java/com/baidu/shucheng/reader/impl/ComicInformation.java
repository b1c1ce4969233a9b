/*
 * Book information for comic files; it adds nothing to the base class except reporting
 * BookType.COMIC and Parcel support through its creator.
 */
package com.baidu.shucheng.reader.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.shucheng.reader.BookType;

class ComicInformation extends AbstractBookInformation {

    ComicInformation() {
    }

    @Override
    public BookType getBookType() {
        return BookType.COMIC;
    }

    public static final Parcelable.Creator<ComicInformation> CREATOR = new ComicInformationCreator();

    ComicInformation(Parcel in) {
        super(in);
    }

}
