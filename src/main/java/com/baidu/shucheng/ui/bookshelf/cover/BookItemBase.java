/*
 * Base for shelf items: holds the Context for subclasses, and getImageView returns null unless a
 * subclass overrides it.
 */
package com.baidu.shucheng.ui.bookshelf.cover;

import android.content.Context;

import com.baidu.shucheng91.bookshelf.BookShelfImageView;

public abstract class BookItemBase {

    protected Context context;

    public BookItemBase(Context context) {
        this.context = context;
    }

    public BookShelfImageView getImageView() {
        return null;
    }

}
