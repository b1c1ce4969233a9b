package com.baidu.shucheng91;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.shucheng.reader.BookOpener;
import com.baidu.shucheng.reader.ReaderCallback;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.zone.novelzone.ROChapterActivity;
import com.nd.android.pandareader.dudu.R;

import java.util.Locale;

/**
 * Opens what another app or a notification hands over: a book file (VIEW with a file path or
 * file URI) goes to the reader; a chapter-update notification
 * (com.baidu.shucheng91.zone.push.ChapterNotification) goes to the online book's chapter list
 * with its extras. A PDF may need the parser plug-in first: its dialog is hosted here and the PDF
 * opener finishes this screen itself.
 */
public class OpenFileActivity extends BaseActivity {

    static final String ACTION_CHAPTER_NOTIFICATION = "com.baidu.shucheng91.zone.push.ChapterNotification";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null && ACTION_CHAPTER_NOTIFICATION.equals(intent.getAction())) {
            Intent chapters = new Intent(this, ROChapterActivity.class);
            if (intent.getExtras() != null) {
                chapters.putExtras(intent.getExtras());
            }
            // the receiver puts the chapter as a String; the chapter list reads an int
            String chapterIndex = intent.getStringExtra("chapterIndex");
            if (chapterIndex != null && chapterIndex.matches("\\d+")) {
                chapters.putExtra("chapterIndex", Integer.parseInt(chapterIndex));
            }
            startActivity(chapters);
            finish();
            return;
        }
        String path = filePath(intent);
        if (TextUtils.isEmpty(path)) {
            ToastHelper.showShortResId(R.string.qm);
            finish();
            return;
        }
        if (path.toLowerCase(Locale.ROOT).endsWith(".pdf")) {
            BookOpener.openBookPath(this, path);
            return;
        }
        // The opener drops its results once this screen is finishing: it closes when the reader starts.
        BookOpener.openBookPathWithOptions(this, path, false, false, new ReaderCallback() {
            @Override
            public void onIntent(Intent reader) {
                startActivity(reader);
                finish();
            }

            @Override
            public void onError(Exception e) {
                finish();
            }

            @Override
            public void onComplete() {
                finish();
            }
        });
    }

    /** The file the intent names: its data's path (file: or a bare path), else the extra "path". */
    static String filePath(Intent intent) {
        if (intent == null) {
            return null;
        }
        Uri data = intent.getData();
        if (data != null) {
            if (data.getScheme() == null || "file".equals(data.getScheme())) {
                return data.getPath();
            }
            return null;
        }
        return intent.getStringExtra("path");
    }
}
