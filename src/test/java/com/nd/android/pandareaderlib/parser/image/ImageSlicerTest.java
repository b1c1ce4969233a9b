package com.nd.android.pandareaderlib.parser.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.Rule;
import com.nd.android.pandareader.host.BackgroundWorkRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ImageSlicerTest {
    @Rule
    public final BackgroundWorkRule backgroundWork = new BackgroundWorkRule();

    /** A white page with two lines of "text": rows 2-4 across x 0-19, rows 8-9 across x 0-5. */
    private static Bitmap page() {
        Bitmap bitmap = Bitmap.createBitmap(20, 12, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        for (int y = 2; y <= 4; y++) {
            for (int x = 0; x < 20; x++) {
                // A gap at column 8 splits the first line into two words.
                if (x != 8) {
                    bitmap.setPixel(x, y, Color.BLACK);
                }
            }
        }
        for (int y = 8; y <= 9; y++) {
            for (int x = 0; x <= 5; x++) {
                bitmap.setPixel(x, y, Color.BLACK);
            }
        }
        return bitmap;
    }

    @Test
    public void linesAreFoundAndWideOnesCutAtAGap() {
        ArrayList<ArrayList<Rect>> rows = new ImageSlicer(page(), 10, 100).slice();
        assertEquals(4, rows.size());
        // The first line is 20 wide: it is cut at the blank column 8, not at 10.
        assertEquals(new Rect(0, 2, 8, 5), rows.get(0).get(0));
        assertEquals(new Rect(8, 2, 18, 5), rows.get(1).get(0));
        assertEquals(new Rect(18, 2, 20, 5), rows.get(2).get(0));
        // The second line ends at its last dark column.
        assertEquals(new Rect(0, 8, 6, 10), rows.get(3).get(0));

        ArrayList<ArrayList<Rect>> wide = new ImageSlicer(page(), 40, 100).slice();
        assertEquals(2, wide.size());
        assertEquals(new Rect(0, 2, 20, 5), wide.get(0).get(0));
    }

    @Test
    public void blankOrMissingImagesGiveNothing() {
        Bitmap blank = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        assertNull(new ImageSlicer(blank, 10, 10).slice());
        assertNull(new ImageSlicer(null, 10, 10).slice());
    }
}
