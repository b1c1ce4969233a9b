package com.baidu.shucheng91.bookread.book;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Book.CREATOR: rebuilds a Book from the Bundle that Book.writeToParcel wrote.
 */
class BookDetailListAdapter implements Parcelable.Creator<Book> {

    @Override
    public Book createFromParcel(Parcel source) {
        return new Book(source);
    }

    @Override
    public Book[] newArray(int size) {
        return new Book[size];
    }
}
