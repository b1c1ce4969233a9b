/*
 * Adapts the generic loader callback to a typed one. Each pulled result is cast to BdwxResponse
 * and handed to onDataLoaded, whose body is empty. Errors are ignored too, so a request using this
 * callback has no visible outcome.
 */
package com.baidu.shucheng91.bookread.text;

import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng91.common.file.LoadCallback;
import com.baidu.shucheng91.common.file.LoadExtra;

class DataPullCallback implements LoadCallback {

    final ThemeToggleCallback parent;

    DataPullCallback(ThemeToggleCallback owner) {
        this.parent = owner;
    }

    @Override
    public void onPulled(int type, Object result, LoadExtra loadExtra) {
        // A result that is not a BdwxResponse makes this cast throw ClassCastException.
        onDataLoaded(type, (BdwxResponse) result, loadExtra);
    }

    public void onDataLoaded(int type, BdwxResponse response, LoadExtra loadExtra) {

    }

    @Override
    public void onError(int type, int what, LoadExtra loadExtra) {
        // Ignored
    }
}
