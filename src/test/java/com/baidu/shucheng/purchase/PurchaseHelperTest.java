package com.baidu.shucheng.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.baidu.shucheng.ui.account.SignInTest.await;
import static com.baidu.shucheng.ui.account.SignInTest.setBalance;
import static com.baidu.shucheng.ui.account.SignInTest.signInAs;

import android.app.Activity;
import android.content.Intent;

import com.baidu.shucheng.ui.common.CommWebViewActivity;
import com.baidu.shucheng91.BaseActivity;
import com.baidu.shucheng91.common.ResultMessage;
import com.baidu.shucheng91.payment.PaymentEntity;
import com.baidu.shucheng91.payment.PaymentFlowHandler;
import com.baidu.shucheng91.payment.SimplePaymentEntity;

import com.baidu.shucheng.ui.login.UserSession;
import com.baidu.shucheng91.zone.novelzone.ChapterResource;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.Rule;
import com.nd.android.pandareader.host.BackgroundWorkRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.nd.android.pandareaderlib.util.storage.StoragePaths;

import devserver.AccountRoutes;
import devserver.DevServer;

/** Job 6: a paid chapter is bought only for a signed-in user; the purchase rules before any request. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseHelperTest {
    @Rule
    public final BackgroundWorkRule backgroundWork = new BackgroundWorkRule();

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

    private static ChapterResource chapterOf(String bookId, String title, int index) {
        ChapterResource c = paidChapter(index);
        c.setTitle(title);
        c.setResourceName(bookId);
        c.setCachePath(bookId + "_" + index);
        c.setChecksum(bookId + "-" + index);
        c.setExtension(".zip");
        c.setUrl("novel_" + bookId + "_" + index);
        return c;
    }

    @Test
    public void signedInPurchasePaysAndDownloadsTheChapter() throws Exception {
        signInAs("reader2", "secret456");
        setBalance("1002", 500);
        ChapterResource[] chapters = {chapterOf("1004", "The Quiet Station", 17)};
        // no copy left by an earlier run, which would be read instead of bought
        String cached = StoragePaths.findExistingFilePath("/download/The Quiet Station/1004_17.txt");
        if (cached != null) {
            new File(cached).delete();
        }
        PurchaseResult result = new PurchaseHelper().buyChapter(null, null, chapters, 17, false, true, false, null);
        assertEquals(6, result.getIndex());
        assertEquals(488, AccountRoutes.of(DevServer.shared()).balance("1002"));
        assertTrue(new String(Files.readAllBytes(new File(result.getPath()).toPath()), StandardCharsets.UTF_8).trim().length() > 0);
    }

    @Test
    public void shortBalanceTakesNothingAndOpensTheRecharge() throws Exception {
        signInAs("reader", "secret123");
        setBalance("1001", 5);
        Activity reader = Robolectric.buildActivity(Activity.class).setup().get();
        ChapterResource[] chapters = {chapterOf("1004", "The Quiet Station", 18)};
        PurchaseResult result = new PurchaseHelper().buyChapter(reader, null, chapters, 18, false, false, false, null);
        assertEquals(15, result.getIndex());
        assertEquals(5, AccountRoutes.of(DevServer.shared()).balance("1001"));
        Intent recharge = shadowOf(reader).getNextStartedActivity();
        assertEquals(CommWebViewActivity.class.getName(), recharge.getComponent().getClassName());
    }

    /** PaymentFlowHandler for a paid chapter: PurchaseTask pays, DownloadPaymentTask fetches and unpacks the zip, the flow ends. */
    @Test
    public void paymentFlowBuysAChapterAndUnpacksIt() throws Exception {
        signInAs("reader2", "secret456");
        setBalance("1002", 500);
        String unpacked = "download/flowtest/1004_19.txt";
        String old = StoragePaths.findExistingFilePath(unpacked);
        if (old != null) {
            new File(old).delete();
        }
        // the task's zip goes to the first temp/ found, the download to a root with 20 MB free: make both the card's
        // (earlier tests of the run may leave a temp/ on the card while the download, with no free space, goes to data)
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
        new File(StoragePaths.externalStorageRoot + StoragePaths.getAppDirName() + "/temp").mkdirs();
        BaseActivity reader = Robolectric.buildActivity(BaseActivity.class).setup().get();
        SimplePaymentEntity chapter = new SimplePaymentEntity();
        chapter.setSourceKey("novel_1004_19");
        chapter.setSource("1004_19");
        chapter.setStatus(6);
        chapter.setQuantity(4);
        final List<String> steps = new ArrayList<>();
        PaymentFlowHandler flow = new PaymentFlowHandler(reader, chapter) {
            @Override
            public boolean onPrepare(PaymentEntity entity) {
                return false;
            }

            @Override
            public void onPurchased(ResultMessage result, PaymentEntity entity) {
                steps.add("purchased");
            }

            @Override
            public void onInvalidate(PaymentEntity entity) {
                steps.add("end");
            }

            @Override
            public void onHalt(ResultMessage result, PaymentEntity entity) {
                steps.add("halt " + result.getResultCode());
            }
        };
        flow.setDestineRelativeDirectory("download/flowtest/");
        flow.start();
        await(() -> steps.contains("end") || steps.toString().contains("halt"));
        assertEquals(Arrays.asList("purchased", "end"), steps);
        assertEquals(488, AccountRoutes.of(DevServer.shared()).balance("1002"));
        assertTrue(StoragePaths.hasExistingFile(unpacked));
    }

    @Test
    public void chapterMissingFromTheListGivesCode7() {
        ChapterResource[] chapters = {paidChapter(3)};
        assertEquals(7, new PurchaseHelper().buyChapter(null, null, chapters, 4, false, true, false, null).getIndex());
    }
}
