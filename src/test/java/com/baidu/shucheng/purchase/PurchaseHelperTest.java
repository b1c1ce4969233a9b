package com.baidu.shucheng.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.baidu.shucheng.ui.login.UserSession;
import com.baidu.shucheng91.zone.novelzone.ChapterResource;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import devserver.DevServer;

/** Job 6: a paid chapter is bought only for a signed-in user; the purchase rules before any request. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseHelperTest {

    @BeforeClass
    public static void server() {
        DevServer.shared();
    }

    @Before
    public void signedOut() {
        ReflectionHelpers.setStaticField(UserSession.class, "currentUser", null);
    }

    private static ChapterResource paidChapter(int index) {
        ChapterResource c = new ChapterResource();
        c.setIndex(index);
        c.setTitle("Salt and Lanterns");
        c.setResourceName("1002");
        c.setCachePath("1002_" + index);
        c.setChecksum("1002-" + index);
        c.setUrl("chapter_1002_Salt and Lanterns");
        c.setFinished(1);
        return c;
    }

    @Test
    public void signedOutPurchaseFailsWithoutAsking() {
        int asked = DevServer.shared().requests().size();
        ChapterResource[] chapters = {paidChapter(3)};
        PurchaseResult result = new PurchaseHelper().buyChapter(null, null, chapters, 3, false, true, false, null);
        assertEquals(17, result.getIndex());
        assertNull(result.getPath());
        assertEquals(asked, DevServer.shared().requests().size());
    }

    @Test
    public void chapterMissingFromTheListGivesCode7() {
        ChapterResource[] chapters = {paidChapter(3)};
        assertEquals(7, new PurchaseHelper().buyChapter(null, null, chapters, 4, false, true, false, null).getIndex());
    }
}
