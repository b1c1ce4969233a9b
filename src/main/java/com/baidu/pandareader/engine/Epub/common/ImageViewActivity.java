/*
 * onCreate reads the extras and places an ImageControl, at the requested size, in the centre of a
 * black FrameLayout. It then decodes the file. When the thumbnail rect and a positive size are
 * given, it scales the image up from the thumbnail. A failed decode ends the activity at once, and
 * finish is overridden so every close plays the popup transition.
 */
package com.baidu.pandareader.engine.Epub.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import com.baidu.pandareader.engine.Anim;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shows one picture of a book (or a message) enlarged on a dark screen. Extras: epub_click_img_path
 * (file), epub_click_img_width / epub_click_img_height (the size to show it at) and
 * epub_click_img_rect (where the thumbnail sits on screen; the picture grows out of it). A tap
 * closes it.
 */
public class ImageViewActivity extends Activity {
    ImageControl imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra("epub_click_img_path");
        int width = getIntent().getIntExtra("epub_click_img_width", FrameLayout.LayoutParams.MATCH_PARENT);
        int height = getIntent().getIntExtra("epub_click_img_height", FrameLayout.LayoutParams.WRAP_CONTENT);
        RectF from = getIntent().getParcelableExtra("epub_click_img_rect");

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        imageView = new ImageControl(this);
        // Non-positive sizes, including the defaults, fall back to full width and content height.
        root.addView(imageView, new FrameLayout.LayoutParams(width > 0 ? width : FrameLayout.LayoutParams.MATCH_PARENT,
                height > 0 ? height : FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);

        Bitmap bitmap = decode(path);
        if (bitmap == null) {
            finish();
            return;
        }
        imageView.setImageBitmap(bitmap);
        if (from != null && width > 0 && height > 0 && from.width() > 0) {
            // Each axis starts at the thumbnail size divided by the shown size, so a 100 px wide
            // thumbnail shown at 400 px starts at 0.25. The pivot is given as the rect's centre
            // coordinates.
            ScaleAnimation grow = new ScaleAnimation(from.width() / width, 1f, from.height() / height, 1f,
                    from.centerX(), from.centerY());
            grow.setDuration(250);
            imageView.startAnimation(grow);
        }
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private static Bitmap decode(String path) {
        if (path == null) {
            return null;
        }
        // try-with-resources closes the stream whether or not decoding succeeds. A file that can't
        // be opened or read gives null, and so does a file that BitmapFactory cannot decode.
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(Anim.popup_enter, Anim.popup_exit);
    }
}
