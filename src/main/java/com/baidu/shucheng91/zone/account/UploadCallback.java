/*
 * Relays the avatar upload outcome to the fragment's listener: code 0 with the returned string on
 * success, -1 with null on failure. The listener is read when the result arrives, and nothing
 * happens if it is null.
 */
package com.baidu.shucheng91.zone.account;

import com.baidu.shucheng91.bookshelf.usergrade.GradeCallback;

class UploadCallback implements GradeCallback<String> {
    final AvatarPickFragment fragment;

    UploadCallback( AvatarPickFragment f ) {
        fragment = f;
    }

    @Override
    public void onSuccess(String object) {
        if (fragment.listener != null) {
            fragment.listener.onUploadResult(0, object);
        }
    }

    @Override
    public void onFailure() {
        if (fragment.listener != null) {
            fragment.listener.onUploadResult(-1, null);
        }
    }
}
