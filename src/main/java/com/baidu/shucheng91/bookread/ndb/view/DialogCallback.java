package com.baidu.shucheng91.bookread.ndb.view;

import android.view.View;

import com.nd.android.pandareaderlib.parser.ndb.element.NdbElement;

/** A tapped image of the whole-page view opens as its own layer through the page callback. */
class DialogCallback implements View.OnClickListener {
    private final WholeModeView view;
    private final NdbElement element;

    DialogCallback(WholeModeView view, NdbElement element) {
        this.view = view;
        this.element = element;
    }

    @Override
    public void onClick(View v) {
        view.notifyPageCallback(element);
    }
}
