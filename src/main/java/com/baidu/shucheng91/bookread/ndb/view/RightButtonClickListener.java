package com.baidu.shucheng91.bookread.ndb.view;

import com.nd.android.pandareaderlib.parser.ndb.Callback;
import com.nd.android.pandareaderlib.parser.ndb.element.NdbElement;

/**
 * Takes the elements NdbElementLoader has made ready (the page itself last) and queues each for
 * the whole-page view's UI thread, as the online path does.
 */
class RightButtonClickListener extends Callback<NdbElement> {
    private final WholeModeView view;

    RightButtonClickListener(WholeModeView view) {
        this.view = view;
    }

    @Override
    public void onResult(NdbElement element) {
        view.postMessage(view.createMessage(WholeModeView.MSG_ADD_VIEW, element));
    }
}
