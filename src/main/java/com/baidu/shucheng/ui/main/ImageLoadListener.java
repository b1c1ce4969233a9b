/*
 * Takes a drawable delivered by an image fetch and sets it as the personal center fragment's
 * avatar. The position and path arguments are ignored.
 */
package com.baidu.shucheng.ui.main;

import android.graphics.drawable.Drawable;

import com.baidu.shucheng91.common.file.DrawableCallback;

class ImageLoadListener implements DrawableCallback {

    final PersonalCenterFragment host;
    ImageLoadListener(PersonalCenterFragment host) {
        this.host = host;
    }

    @Override
    public void onPulled(int position, Drawable drawable,
                         String path) {
        host.setAvatar(drawable);
    }
}
