package com.baidu.shucheng.image;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.nd.android.pandareaderlib.util.Logger;

import java.io.File;

/**
 * Gallery pick and crop for the reader's custom background. The pick answers request 1 and the
 * crop request 2; the crop is written next to the wallpaper file and moved onto it once the crop
 * succeeded.
 */
public class ImageHelper {

    public static final int REQUEST_PICK = 1;
    public static final int REQUEST_CROP = 2;

    private static final String TEMP_SUFFIX = ".tmp";

    public static void pickFromGallery(Activity activity) {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            activity.startActivityForResult(intent, REQUEST_PICK);
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    /**
     * Starts the system crop of source at width by height pixels, written to a temporary file
     * beside wallpaperPath. Returns that file's uri for removeWallpaper.
     */
    public static Uri cropImage(Activity activity, Uri source, int width, int height, String wallpaperPath) {
        File temp = new File(wallpaperPath + TEMP_SUFFIX);
        File parent = temp.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        Uri output = Uri.fromFile(temp);
        try {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(source, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", width);
            intent.putExtra("aspectY", height);
            intent.putExtra("outputX", width);
            intent.putExtra("outputY", height);
            intent.putExtra("scale", true);
            intent.putExtra("return-data", false);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
            activity.startActivityForResult(intent, REQUEST_CROP);
        } catch (Exception e) {
            Logger.e(e);
        }
        return output;
    }

    /**
     * Moves the cropped temporary file onto the wallpaper path it was made for, replacing the old
     * wallpaper. A missing file leaves the wallpaper as it was.
     */
    public static void removeWallpaper(Activity activity, Uri cropped) {
        if (cropped == null || cropped.getPath() == null) {
            return;
        }
        File temp = new File(cropped.getPath());
        String path = temp.getPath();
        if (!temp.exists() || !path.endsWith(TEMP_SUFFIX)) {
            return;
        }
        File wallpaper = new File(path.substring(0, path.length() - TEMP_SUFFIX.length()));
        if (wallpaper.exists()) {
            wallpaper.delete();
        }
        temp.renameTo(wallpaper);
    }
}
