/*
 * Robolectric tests for GifView's decoding. They feed it GIFs that the JDK's ImageIO writer builds
 * in memory, wait on its loading flag, and check the size and pixels of decoded frames. The
 * broken-input test truncates a valid GIF or passes a bare header string, and expects no frame
 * decoder and loading cleared.
 */
package com.baidu.shucheng91.bookread.ndb.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.Rule;
import com.nd.android.pandareader.host.BackgroundWorkRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

@RunWith(RobolectricTestRunner.class)
public class GifViewTest {
    @Rule
    public final BackgroundWorkRule backgroundWork = new BackgroundWorkRule();

    @Test
    public void framesOfAnAnimatedGifAreShownInTurn() throws Exception {
        // Two frames: red first, then blue.
        GifView view = load(gif(0xff0000, 0x0000ff));
        assertEquals(5, view.width);
        assertEquals(7, view.height);
        Bitmap first = view.frameDecoder.getFrame(0);
        // (0, 6) is on row 6, an even row, so it is red; (3, 5) is on an odd row, so white; (4, 2)
        // is the last column, so black. The decoded pixels carry full alpha, 0xff.
        assertEquals(0xffff0000, first.getPixel(0, 6));
        assertEquals(0xffffffff, first.getPixel(3, 5));
        assertEquals(0xff000000, first.getPixel(4, 2));
        // In frame 1, (2, 2) is on an even row, so it is blue, and (2, 3) on an odd row is white.
        assertEquals(0xff0000ff, view.frameDecoder.getFrame(1).getPixel(2, 2));
        assertEquals(0xffffffff, view.frameDecoder.getFrame(1).getPixel(2, 3));
        // The running frame number wraps around the two frames.
        assertEquals(0xffff0000, view.frameDecoder.getFrame(4).getPixel(0, 0));
    }

    @Test
    public void brokenGifLoadsNoFrames() throws Exception {
        byte[] gif = gif(0x00ff00);
        // Cuts the one-frame GIF to half its length, so the image data ends early.
        GifView view = load(Arrays.copyOf(gif, gif.length / 2));
        assertNull(view.frameDecoder);
        assertFalse(view.loading);
        assertNull(load("GIF89a nothing".getBytes("US-ASCII")).frameDecoder);
    }

    private static GifView load(byte[] gif) throws Exception {
        GifView view = new GifView(RuntimeEnvironment.getApplication());
        view.setGif(new ByteArrayInputStream(gif));
        // Polls up to 500 times at 10 ms, at most about 5 s, until the view clears loading.
        for (int i = 0; i < 500 && view.loading; i++) {
            Thread.sleep(10);
        }
        return view;
    }

    /** A 5 x 7 striped GIF with one frame for each colour, written by the JDK's GIF writer (interlaced). */
    private static byte[] gif(int... colors) throws Exception {
        // Uses the first GIF writer ImageIO offers; the sequence calls below write one image per
        // colour into the same stream.
        ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(bytes)) {
            writer.setOutput(out);
            writer.prepareWriteSequence(null);
            for (int color : colors) {
                // TYPE_INT_RGB has no alpha channel, so every pixel written is opaque.
                BufferedImage image = new BufferedImage(5, 7, BufferedImage.TYPE_INT_RGB);
                for (int y = 0; y < 7; y++) {
                    for (int x = 0; x < 5; x++) {
                        // Stripes: even rows in the frame's colour, odd rows white, the last column black.
                        image.setRGB(x, y, x == 4 ? 0 : y % 2 == 0 ? color : 0xffffff);
                    }
                }
                writer.writeToSequence(new IIOImage(image, null, null), null);
            }
            // endWriteSequence finishes the GIF before the output stream is closed; without it the
            // bytes would not be a complete GIF.
            writer.endWriteSequence();
        }
        return bytes.toByteArray();
    }
}
