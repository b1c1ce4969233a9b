package com.baidu.shucheng91.bookread.text;

import static com.baidu.shucheng91.bookread.text.TextReaderTest.frames;
import static com.baidu.shucheng91.bookread.text.TextReaderTest.openFrom;
import static com.baidu.shucheng91.bookread.text.TextReaderTest.reader;
import static com.baidu.shucheng91.bookread.text.TextReaderTest.text;
import static com.baidu.shucheng91.bookread.text.TextReaderTest.writeBook;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.ListView;

import com.baidu.shucheng91.bookread.text.readfile.ChapterIdentify;
import com.nd.android.pandareader.dudu.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

/** The reader's catalogue: SmartSplitChapter splits a txt into chapters, the chosen one opens in the reader. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CatalogueTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void chaptersAreSplitAndTheChosenOneOpens() throws Exception {
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
        File book = writeBook(tmp.newFile("split.txt"), "UTF-8");
        TextViewerActivity viewer = reader(openFrom(book.getPath())).get();
        viewer.openCatalogue();
        ShadowActivity.IntentForResult request = shadowOf(viewer).getNextStartedActivityForResult();
        Intent catalogue = request.intent;
        assertEquals(ChapterIdentify.class.getName(), catalogue.getComponent().getClassName());
        assertEquals(3, catalogue.getIntExtra("code", 0)); // the UTF-8 code the split reads in

        // The split service, bound as Android binds it (the connection gets its binder).
        SmartSplitChapter service = Robolectric.buildService(SmartSplitChapter.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), SmartSplitChapter.class),
                service.onBind(new Intent().putExtras(catalogue)));
        shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceCallsOnServiceDisconnected(false);
        ChapterIdentify identify = Robolectric.buildActivity(ChapterIdentify.class, catalogue).setup().get();
        ListView list = identify.findViewById(R.id.e0);
        for (int i = 0; i < 60 && (list.getAdapter() == null || list.getAdapter().getCount() < 3); i++) {
            frames(identify, 1);
        }
        assertEquals(3, list.getAdapter().getCount());

        list.performItemClick(list, 1, 1);
        for (int i = 0; i < 50 && !identify.isFinishing(); i++) {
            frames(identify, 1);
        }
        assertTrue(identify.isFinishing());
        Intent chosen = shadowOf(identify).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(identify).getResultCode());

        shadowOf(viewer).receiveResult(catalogue, Activity.RESULT_OK, chosen);
        Intent reopened = shadowOf(viewer).getNextStartedActivity();
        assertNotNull(reopened);
        TextViewerActivity again = reader(reopened).get();
        String page = text(again.readPanel.getCurrentShowingPageBitmap());
        assertTrue(page, page.startsWith("第2章 风起之时"));
    }
}
