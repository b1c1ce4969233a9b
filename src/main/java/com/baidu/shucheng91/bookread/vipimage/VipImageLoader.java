/*
 * Background task started by VipImage.startLayout that loads the file list, slices sourceBitmap
 * into page rectangles and reports back through one of the activity's handlers. A null slice
 * result sends viewImageHandler's message; otherwise the tile bitmaps are prepared before
 * layoutInitHandler is told.
 */
package com.baidu.shucheng91.bookread.vipimage;

import com.baidu.shucheng91.setting.SettingPrefs;
import com.nd.android.pandareaderlib.parser.image.ImageSlicer;
import com.nd.android.pandareaderlib.util.Logger;

class VipImageLoader implements Runnable {
    final VipImage vipImage;

    VipImageLoader(VipImage vipImage) {
        this.vipImage = vipImage;
    }

    @Override
    public void run() {
        int clampedSize = 40;
        try {
            this.vipImage.loadFileList();
        } catch (Exception th) {
            Logger.error(th);
        }
        // font size clamped to 15..40 decides the slice width
        int fontSize = SettingPrefs.getFontSize();
        if (fontSize <= 40) {
            clampedSize = fontSize;
        }
        if (fontSize < 15) {
            clampedSize = 15;
        }
        // The font size is clamped to 15..40 and the division is an integer one. With viewWidth
        // 1080, font 20 gives 1080, font 10 becomes 15 and gives 1440, and font 50 becomes 40 and
        // gives 540.
        int sliceWidth = (vipImage.viewWidth * 20) / clampedSize;
        vipImage.fontSize = SettingPrefs.getFontSize();
        vipImage.lineSpacing = SettingPrefs.getLineSpacing();
        vipImage.pageRects = new ImageSlicer(vipImage.sourceBitmap, sliceWidth, vipImage.viewHeight).slice();
        System.gc();
        if (vipImage.pageRects == null) {
            vipImage.viewImageHandler.sendEmptyMessage(0);
        } else {
            vipImage.prepareTileBitmaps();
            vipImage.layoutInitHandler.sendEmptyMessage(0);
        }
    }
}
