/*
 * Background task that decodes a GIF from a buffered stream with a new GifFrameDecoder and, on
 * success, hands the decoded width, height and decoder to the GifView. Whatever happens, the
 * view's loading flag is cleared and the stream is closed, so the task consumes the stream it is
 * given.
 */
package com.baidu.shucheng91.bookread.ndb.view;

import com.baidu.shucheng.common.PriorityTask;
import com.nd.android.pandareaderlib.util.Logger;

import java.io.BufferedInputStream;
import java.io.IOException;

class GifLoadTask
        extends PriorityTask {

    final GifView gifView;

    final BufferedInputStream stream;

    GifLoadTask(GifView gifview, BufferedInputStream bufferedinputstream) {
        super();
        gifView = gifview;
        stream = bufferedinputstream;
    }

    /**
     * 解码 GIF 后把尺寸和解码器交给视图，最后关闭输入流
     */
    @Override
    public void run() {
        try {
            GifFrameDecoder gifframedecoder = new GifFrameDecoder();
            gifframedecoder.read(stream);
            gifView.width = gifframedecoder.width;
            gifView.height = gifframedecoder.height;
            // The decoder is published after the size fields are set.
            gifView.frameDecoder = gifframedecoder;
        } catch (Throwable throwable) {
            Logger.error(throwable);
        } finally {
            // Cleared even after a decode failure, so the view stops waiting; its size and decoder
            // then keep their earlier values.
            gifView.loading = false;
            try {
                stream.close();
            } catch (IOException ioexception) {
            }
        }
    }
}
