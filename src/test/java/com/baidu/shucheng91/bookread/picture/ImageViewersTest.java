package com.baidu.shucheng91.bookread.picture;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.baidu.shucheng91.bookread.vipimage.VipImage;
import com.nd.android.pandareader.dudu.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Images page by page: VipImage hands a picture to ViewImage, which steps through its folder. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ImageViewersTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void storage() {
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
    }

    @Test
    public void folderImagesAreShownOneAfterAnother() throws Exception {
        File dir = tmp.newFolder("pics");
        File first = png(new File(dir, "a.png"));
        png(new File(dir, "b.png"));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), VipImage.class)
                .putExtra("absolutePath", first.getPath()).putExtra("from", "directory");
        VipImage vip = Robolectric.buildActivity(VipImage.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent shown = shadowOf(vip).getNextStartedActivity();
        assertEquals(ViewImage.class.getName(), shown.getComponent().getClassName());

        ViewImage viewer = Robolectric.buildActivity(ViewImage.class, shown).setup().get();
        assertEquals(first.getPath(), viewer.filePath);
        viewer.showSibling(1);
        assertEquals(new File(dir, "b.png").getPath(), viewer.filePath);
        viewer.showSibling(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.a15), ShadowToast.getTextOfLatestToast());
    }

    private static byte[] pngBytes() {
        Bitmap bitmap = Bitmap.createBitmap(4, 6, Bitmap.Config.ARGB_8888);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static File png(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(pngBytes());
        }
        return file;
    }
}
