/*
 * Marks a file as a PDF book with a fixed type. It adds no state of its own, so the base class
 * does all the parcelling.
 */
package com.baidu.shucheng.reader.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.shucheng.reader.BookType;

class PdfInformation extends AbstractBookInformation {
    PdfInformation() {
    }

    @Override
    public BookType getBookType() {
        return BookType.PDF;
    }

    public static final Parcelable.Creator<PdfInformation> CREATOR = new PdfInformationCreator();

    PdfInformation(Parcel in) {
        super(in);
    }
}
