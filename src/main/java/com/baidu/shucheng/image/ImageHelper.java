package com.baidu.shucheng.image;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.nd.android.pandareaderlib.util.Logger;

import java.io.File;

/**
 * Gallery pick (request 1) and system crop (request 2) of a picture into a given file, as the
 * reader's custom background uses them. The crop writes straight into that file.
 */
public class ImageHelper {

    public static final int REQUEST_PICK = 1;
    public static final int REQUEST_CROP = 2;

    private static final int GRANTS = Intent.FLAG_GRANT_READ_URI_PERMISSION
            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;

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
     * Starts the system crop of source to width by height pixels, written into outputPath.
     * Returns the output's uri, which the crop app may use until revokeCropAccess.
     */
    public static Uri cropImage(Activity activity, Uri source, int width, int height, String outputPath) {
        File output = new File(outputPath);
        File parent = output.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        Uri outputUri = Uri.fromFile(output);
        try {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(source, "image/*");
            intent.addFlags(GRANTS);
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", width);
            intent.putExtra("aspectY", height);
            intent.putExtra("outputX", width);
            intent.putExtra("outputY", height);
            intent.putExtra("scale", true);
            intent.putExtra("return-data", false);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
            activity.startActivityForResult(intent, REQUEST_CROP);
        } catch (Exception e) {
            Logger.e(e);
        }
        return outputUri;
    }

    /**
     * After the crop result: takes back the access the crop app had to the output. The picture
     * itself stays.
     */
    public static void revokeCropAccess(Activity activity, Uri cropped) {
        if (cropped == null) {
            return;
        }
        try {
            activity.revokeUriPermission(cropped, GRANTS);
        } catch (Exception e) {
            Logger.e(e);
        }
    }
}
