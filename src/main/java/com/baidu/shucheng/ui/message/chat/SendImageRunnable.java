/*
 * Prepares a picked image off the UI thread and sends it. The image is read scaled, passed through
 * BitmapUtil.compressBytes with a limit of 307200, decoded, rotated if needed and written to the
 * cache directory. The file then goes through compressFile, and a message whose content wraps the
 * file URI in [img] tags is stored and sent. A failed check shows a toast and stops, and any
 * exception is printed and reported with the R.string.vc toast.
 */
package com.baidu.shucheng.ui.message.chat;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import com.baidu.netprotocol.MessageDetail;
import com.baidu.shucheng91.common.BitmapUtil;
import com.baidu.shucheng91.common.ToastHelper;
import com.nd.android.pandareader.dudu.R;

import java.io.File;
import java.io.FileOutputStream;

class SendImageRunnable implements Runnable {
    final ChatFragment outer;
    final FragmentActivity activity;
    final Uri uri;
    final int rotation;

    SendImageRunnable(ChatFragment outer, FragmentActivity activity, Uri uri, int rotation) {
        this.outer = outer;
        this.activity = activity;
        this.uri = uri;
        this.rotation = rotation;
    }

    @Override
    public void run() {
        try {
            // All work is skipped unless ensureRoom returns false.
            if (outer.ensureRoom() == false) {
                // At 90 or 270 degrees the image will lie on its side, so width and height are
                // swapped while reading.
                boolean swap = rotation == 90 || rotation == 270;
                byte[] data = ChatFragment.readScaledImageBytes(activity, uri, swap);
                Bitmap.CompressFormat format = ChatFragment.getCompressFormat(activity, uri);
                byte[] bytes = BitmapUtil.compressBytes(format, data, 307200);
                // Decoding the compressed bytes checks that they still form an image; a null
                // bitmap leads to the first toast below.
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

                File cacheDir = activity.getCacheDir();
                if (bitmap == null) {
                    ToastHelper.showShortResId(R.string.vc);

                } else if (cacheDir == null || !cacheDir.exists() || cacheDir.getUsableSpace() < bytes.length) {
                    ToastHelper.showShortResId(R.string.xv);

                } else {
                    boolean isPng = Bitmap.CompressFormat.PNG == format;
                    // The name joins the user id and the current millis, for example
                    // 42_<millis>.jpg, with .png only for the PNG format.
                    File file = new File(cacheDir + File.separator + outer.userId + "_"
                             + System.currentTimeMillis() + (isPng ? ".png" : ".jpg"));
                    FileOutputStream out = new FileOutputStream(file);
                    // The finally closes the stream even if rotating or compressing throws, and
                    // the exception still reaches the outer catch.
                    try {
                        Bitmap rotated = rotation == 0 ? bitmap : BitmapUtil.rotateBitmap(bitmap, rotation);
                        rotated.compress(format, 100, out);
                    } finally {
                        out.close();
                    }
                    // The written file is checked against the same 307200 limit; a false result
                    // shows the R.string.fz toast and no message is created.
                    if (BitmapUtil.compressFile(format, file, 307200)) {
                        String urlText = "[img]file://" + file.getAbsolutePath() + "[/img]";
                        MessageDetail message = outer.createMessage(activity, urlText);
                        // The insert is synchronous, so the row id is known before the message is
                        // shown and sent.
                        long rowid = outer.messageDb.insertMessageDetail(message);
                        if (rowid > 0) {
                            message.setRowid((int) rowid);
                            // The list update is posted to the UI thread, while sendMessage is
                            // called from this thread with the row id.
                            outer.runOnUi(new AddMessageRunnable(this, message));
                            outer.sendMessage(rowid, message, true);

                        } else {
                            ToastHelper.showShortResId(R.string.vc);
                        }

                    } else {
                        ToastHelper.showShortResId(R.string.fz);
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            ToastHelper.showShortResId(R.string.vc);
        }
    }
}
