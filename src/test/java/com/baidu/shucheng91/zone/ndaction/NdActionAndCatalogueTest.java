package com.baidu.shucheng91.zone.ndaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.netprotocol.BaseNdData;
import com.baidu.netprotocol.NdActionData;
import com.baidu.shucheng.api.UrlBuilder;
import com.baidu.shucheng91.common.file.DataLoader;
import com.baidu.shucheng91.common.file.RequestType;
import com.baidu.shucheng91.zone.loder.ChapterAdvancer;
import com.baidu.shucheng91.zone.novelzone.ChapterCatalogLoader;
import com.baidu.shucheng91.zone.novelzone.ChapterResource;
import com.nd.android.pandareader.R;

import devserver.DevServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.Arrays;

/** ndaction requests and their handlers; the online catalogue's 20-chapter pages. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class NdActionAndCatalogueTest {

    @BeforeClass
    public static void startServer() {
        DevServer.shared();
    }

    @Test
    public void actionsAreParsedByTheirHandlers() {
        NdActionRequest read = NdActionRequest.parse("ndaction:ReadOnline('http://h/b?bookid=1001','x','GUID:Ab')");
        assertEquals("readonline", read.getName());
        assertEquals("http://h/b?bookid=1001", read.getUrl());
        assertEquals("Ab", read.getParam("guid_bytes"));

        assertEquals("a,b", NdActionRequest.parse("ndaction:searchbook('a%2Cb')").getParam("keyword"));

        NdActionRequest shelf = NdActionRequest.parse("ndaction:addshelfbook(My%20Book,http://h/f.txt)");
        assertEquals("My Book", shelf.getParam("save_as_file_name"));
        assertEquals("http://h/f.txt", shelf.getUrl());

        assertEquals("__dynamic", NdActionRequest.parse("ndaction:http://h/page").getName());
        assertNull(NdActionRequest.parse("http://h/page"));
    }

    @Test
    public void aShowToastActionShowsItsMessage() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        NdActions.showToast(a, new ArrayList<>(Arrays.asList("ndaction:readonline(http://h/x)",
                "ndaction:showtoast(1,'Added to shelf')")));
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow shown = shadowOf(a.getApplication()).getLatestPopupWindow();
        assertNotNull(shown);
        assertEquals("Added to shelf",
                ((TextView) shown.getContentView().findViewById(R.id.vv)).getText().toString());
    }

    @Test
    public void theCatalogueComesInPagesOfTwenty() throws Exception {
        ChapterCatalogLoader loader = new ChapterCatalogLoader();
        ChapterResource[] first = ChapterAdvancer.fetchChapterArray(loader,
                UrlBuilder.getChapterPageUrl("1001", 1, 20, 0), "1001", "The River Clock", 1, null, false);
        assertEquals(20, first.length);
        assertEquals("Chapter 1", first[0].getChapterName());
        // 45 chapters: the third page holds the last 5
        ChapterResource[] last = ChapterAdvancer.fetchChapterArray(loader,
                UrlBuilder.getChapterPageUrl("1001", 3, 20, 0), "1001", "The River Clock", 3, null, false);
        assertEquals(5, last.length);
        assertEquals("Chapter 45", last[4].getChapterName());
    }

    @Test
    public void aShareReportIsAnsweredInTheBinaryProtocol() {
        String url = System.getProperty("pandareader.host") + "/Service/Api.ashx?act=7001&acttype=16&id=share-1";
        DataLoader loader = new DataLoader();
        loader.load(RequestType.ACT, 7001, url, NdActionData.class);
        NdActionData second = loader.load(RequestType.ACT, 7001, url, NdActionData.class);
        assertEquals("Shared", second.message);
        assertEquals(2L, second.actionNewCount);
        assertEquals("ndaction:showtoast(1,'Shared')", second.formInfo.toastList.get(0));

        NdActionData refused = loader.load(RequestType.ACT, 7001,
                System.getProperty("pandareader.host") + "/Service/Api.ashx?act=7001", NdActionData.class);
        assertEquals(BaseNdData.RESULT_PARAMERERROR, refused.resultState);
    }
}
