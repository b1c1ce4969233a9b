package com.baidu.dq.advertise.splash;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the dq ad SDK's splash keeper (outside code): keeps the image of the splash ad just
 * loaded, so the next start can show it at once.
 */
public class SplashReporter {

    private final Context context;

    public SplashReporter(Context context) {
        this.context = context;
    }

    public static File imageFile(Context context) {
        return new File(context.getCacheDir(), "bc_splash.png");
    }

    public void reportSplash(String imageUrl, Bitmap image) {
        if (image == null || image.isRecycled()) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(imageFile(context))) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            imageFile(context).delete();
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences("bc_splash_info", 0);
        prefs.edit().putString("splash_image_url", imageUrl).commit();
    }
}
