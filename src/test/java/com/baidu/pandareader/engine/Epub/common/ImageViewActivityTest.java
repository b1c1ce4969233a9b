package com.baidu.pandareader.engine.Epub.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import com.nd.android.pandareader.host.BackgroundWorkRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** A book's picture opened from a page: shown enlarged, closed by a tap; a missing file closes at once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageViewActivityTest {
    @Rule
    public final BackgroundWorkRule backgroundWork = new BackgroundWorkRule();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Intent intentFor(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageViewActivity.class);
        intent.putExtra("epub_click_img_path", path);
        intent.putExtra("epub_click_img_width", 400);
        intent.putExtra("epub_click_img_height", 300);
        intent.putExtra("epub_click_img_rect", new RectF(10, 20, 110, 95));
        return intent;
    }

    @Test
    public void pictureIsShownAndATapClosesIt() throws Exception {
        File png = tmp.newFile("cover.png");
        Bitmap source = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(png)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ActivityController<ImageViewActivity> controller =
                Robolectric.buildActivity(ImageViewActivity.class, intentFor(png.getPath())).setup();
        ImageViewActivity activity = controller.get();
        assertFalse(activity.isFinishing());
        BitmapDrawable shown = (BitmapDrawable) activity.imageView.getDrawable();
        assertNotNull(shown);
        assertEquals(40, shown.getBitmap().getWidth());
        assertEquals(Color.RED, shown.getBitmap().getPixel(5, 5));
        assertEquals(400, activity.imageView.getLayoutParams().width);

        ((android.view.View) activity.imageView.getParent()).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void missingPictureClosesAtOnce() {
        ImageViewActivity activity = Robolectric.buildActivity(ImageViewActivity.class,
                intentFor(new File(tmp.getRoot(), "gone.png").getPath())).setup().get();
        assertTrue(activity.isFinishing());
    }
}
