/*
 * BitmapDrawable that can load its bitmap from a file path in a lower-memory format, and that
 * skips drawing a null or recycled bitmap instead of failing. Decoding problems are logged and
 * leave the drawable without a bitmap.
 */
package com.baidu.shucheng91.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

import com.nd.android.pandareaderlib.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class SafeBitmapDrawable extends BitmapDrawable {


    /**
     * Default constructor
     */
    public SafeBitmapDrawable() {
        super();
    }

    /**
     * Constructor using bitmap
     * @param bitmap The bitmap to draw
     */
    public SafeBitmapDrawable(Bitmap bitmap) {
        super(bitmap);
    }

    /**
     * Constructor using file path
     * @param filePath Path where bitmap is located
     */
    public SafeBitmapDrawable(String filePath) {
        super(decodeFile(filePath));
    }

    /**
     * Decode file from given path to bitmap
     * @param filePath Path to file
     * @return Bitmap
     */
    private static Bitmap decodeFile(String filePath) {
        InputStream is = null;
        Bitmap bitmap = null;

        File imageFile = new File(filePath);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 stores two bytes per pixel instead of four, so a 1000x1000 image takes about 2
        // MB rather than 4 MB, at the cost of any transparency.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // Purgeable, input-shareable decoding lets the system reclaim the pixel memory and decode
        // it again from the kept input when it is needed.
        options.inPurgeable = true;
        options.inInputShareable = true;

        try {
            is = new FileInputStream(imageFile);
            // decodeStream returns null for data it cannot decode, and a missing file throws and
            // is logged. Either way the method returns a null bitmap.
            bitmap = BitmapFactory.decodeStream(is, null, options);
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            // Closing in finally releases the file even when decoding fails.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Logger.e(e);
                }
            }
        }

        return bitmap;
    }

    @Override
    public void draw(Canvas canvas) {
        try {
            // When BitmapUtil reports the bitmap null or recycled, drawing is skipped and only a
            // log line is written. Any other exception from drawing is also caught and logged, so
            // it does not propagate into the view's draw pass.
            Bitmap bmp = getBitmap();
            if (!BitmapUtil.isBitmapNullOrRecycled(bmp))
                super.draw(canvas);
            else
                Logger.e("$$$ Bitmap is recycled.");
        } catch (Exception e) {
            Logger.e(e);
        }
    }
}
