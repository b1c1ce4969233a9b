package com.baidu.shucheng91.bookshelf.usergrade;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import com.baidu.shucheng.api.UrlBuilder;
import com.baidu.shucheng91.upload.MultipartUploader;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;

/**
 * Uploads a picture as the user's image (JPEG, multipart "file1") and hands the server's reply
 * to the callback on the UI thread (a refusal as a failure). String extras of the intent are sent as extra parameters.
 */
public class GradeUploadTask extends AsyncTask<Void, Void, String> {

    private final Intent intent;
    private final Bitmap bitmap;
    private GradeCallback<String> callback;

    public GradeUploadTask(Context context, Intent intent, Bitmap bitmap) {
        this.intent = intent;
        this.bitmap = bitmap;
    }

    public void setCallback(GradeCallback<String> callback) {
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... params) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return MultipartUploader.uploadBytes(out.toByteArray(), buildUrl());
    }

    private String buildUrl() {
        StringBuilder url = new StringBuilder(UrlBuilder.getUploadUserImgUrl());
        Bundle extras = intent != null ? intent.getExtras() : null;
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value instanceof String) {
                    url.append(url.indexOf("?") < 0 ? '?' : '&')
                            .append(Uri.encode(key)).append('=').append(Uri.encode((String) value));
                }
            }
        }
        return url.toString();
    }

    /** A reply carrying a nonzero code (e.g. 10002, not signed in) is the server's refusal. */
    private static boolean isRefusal(String reply) {
        try {
            return new JSONObject(reply).optInt("code", 0) != 0;
        } catch (JSONException e) {
            return false;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (callback == null) {
            return;
        }
        if (result == null || isRefusal(result)) {
            callback.onFailure();
        } else {
            callback.onSuccess(result);
        }
    }
}
