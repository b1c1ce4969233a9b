/*
 * Displays a GIF or a plain image centered in the view. setGif hands the stream to a background
 * GifLoadTask while a loading flag is set, and decodes a static bitmap instead if that fails.
 * onDraw then paints a loading text, the static bitmap, a Movie looped by elapsed time, or frames
 * from GifFrameDecoder picked every frameInterval milliseconds. It invalidates itself to keep
 * animating.
 */
package com.baidu.shucheng91.bookread.ndb.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.shucheng.common.TaskExecutor;
import com.nd.android.pandareaderlib.util.Logger;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class GifView extends View {
    private Movie movie;
    /**
     * width, height, frameDecoder and loading are package-visible. onDraw uses width and height
     * for centering and loading to show the placeholder.
     */
    int width, height;
    private long startTime;
    private Bitmap staticBitmap;
    private int frameInterval;
    GifFrameDecoder frameDecoder;
    private Paint paint;
    boolean loading = false;

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GifView(Context context) {
        super(context);
        init();
    }

    private void init() {
        frameInterval = 250;
        paint = new Paint();
    }

    public void setGif(String file) throws FileNotFoundException {
        setGif(new FileInputStream(file));
    }

    public void setGif(InputStream is) {
        BufferedInputStream bis = new BufferedInputStream(is, 32768);
        // Marking up to 32768 bytes lets the stream be rewound to its start, either for the load
        // task or for the static-bitmap fallback.
        bis.mark(32768);
        try {
            if (this.movie == null) {
                bis.reset();
                // While loading is true the task holds the stream, so it is not closed below.
                loading = true;
                TaskExecutor.executePriorityTask(new GifLoadTask(this, bis));
            } else {
                this.width = this.movie.width();
                this.height = this.movie.height();
            }
        } catch (Exception e) {
            Logger.debug(e);
            // On failure both animated sources are cleared, so onDraw takes the static-bitmap
            // branch.
            this.frameDecoder = null;
            this.movie = null;
            try {
                bis.reset();
                this.staticBitmap = BitmapFactory.decodeStream(bis);
                this.width = this.staticBitmap.getWidth();
                this.height = this.staticBitmap.getHeight();
            } catch (Exception e1) {
                Logger.debug(e1);
            }
        }
        try {
            if (!loading) {
                bis.close();
            }
        } catch (IOException e) {
        }
    }

    public void setGif(int resId) {
        setGif(getContext().getResources().openRawResource(resId));
    }

    public void setInterval(int interval) {
        // Intervals outside 20 to 10000 milliseconds are ignored, and the default of 250 is kept.
        if (interval >= 20 && interval <= 10000)
            this.frameInterval = interval;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (loading) {
            canvas.drawText("Loading ...", 20, 30, paint);
            // Keeps redrawing so the content appears once loading is cleared.
            invalidate();
            return;
        }

        // These are centering offsets; a 100-pixel-wide image in a 300-pixel-wide view starts at x
        // = 100.
        float x = (this.getWidth() - this.width) / 2.0f;
        float y = (this.getHeight() - this.height) / 2.0f;
        if (this.staticBitmap != null) {
            // A static bitmap is drawn without invalidate, so it is not redrawn continuously.
            canvas.drawBitmap(this.staticBitmap, x, y, null);
        } else {
            long now = System.currentTimeMillis();
            // startTime is set on the first animated frame, so playback starts from frame 0 at
            // that moment.
            if (this.startTime == 0) {
                this.startTime = now;
            }
            int frameTime = (int) (now - this.startTime);
            // 没有Movie时使用逐帧解码器绘制
            if (this.movie == null) {
                // Without a decoder nothing is drawn and no further redraw is requested.
                if (this.frameDecoder == null)
                    return;
                // With an interval of 250, 1100 ms elapsed gives frame 4.
                int frame = frameTime / this.frameInterval;
                Bitmap bitmap = this.frameDecoder.getFrame(frame);
                if (bitmap != null) {
                    canvas.drawBitmap(bitmap, x, y, null);
                }
            } else {
                // Elapsed time modulo the movie duration makes playback loop.
                int time = frameTime % this.movie.duration();
                this.movie.setTime(time);
                this.movie.draw(canvas, x, y);
            }
            this.invalidate();
        }
    }
}
