/*
 * Robolectric tests for the message list screen and the chat screen, run against the shared
 * DevServer with a paused main looper. Each test signs in through SignInTest's helpers and then
 * polls with await until background loads have filled a screen's list. Before each test, the
 * signed-in user, the last click time and the sync cooldown are reset, so one test's session or
 * recent sync cannot change what the next test sees. Private lists such as the chat fragment's
 * messages are read through ReflectionHelpers. Each such list is copied before it is walked,
 * because background work may still be changing it.
 */
package com.baidu.shucheng.ui.message;

import static com.baidu.shucheng.ui.account.SignInTest.findText;
import static com.baidu.shucheng.ui.account.SignInTest.await;
import static com.baidu.shucheng.ui.account.SignInTest.signInAs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.EditText;

import com.baidu.netprotocol.MessageDetail;
import com.baidu.netprotocol.UserMessageBean;
import com.baidu.shucheng.api.UrlBuilder;
import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng91.common.file.DataLoader;
import com.baidu.shucheng91.common.file.RequestType;
import com.baidu.shucheng.ui.login.UserSession;
import com.baidu.shucheng.ui.message.chat.ChatFragment;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.Rule;
import com.nd.android.pandareader.host.BackgroundWorkRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import devserver.DevServer;

/** Job 4: the message centre lists the user's conversations; a chat sends text and gets the answer. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MessagesTest {
    @Rule
    public final BackgroundWorkRule backgroundWork = new BackgroundWorkRule();

    @BeforeClass
    public static void server() {
        // Called only for its side effect, once before any test in the class, so every screen
        // below has a server to load from.
        DevServer.shared();
    }

    @Before
    public void signedOut() {
        // Clears the static session user so each test starts signed out until its own signInAs.
        ReflectionHelpers.setStaticField(UserSession.class, "currentUser", null);
        // Resets the stored click time so that taps made in an earlier test cannot affect whether
        // this test's taps are handled.
        ReflectionHelpers.setStaticField(CommonUtils.class, "lastClickTime", 0L);
        // Without this, a cooldown marked by an earlier test (as
        // olderConversationsLoadWhenScrolledToTheEnd does) would keep this test's screens from
        // syncing with the server.
        CommonUtils.clearCooldown();
    }

    /**
     * Maps messages to their text so tests can use contains on the result. It copies the list
     * first, so a background load that changes the list cannot break the loop.
     */
    private static List<String> contents(List<MessageDetail> messages) {
        List<String> out = new ArrayList<>();
        for (MessageDetail m : new ArrayList<>(messages)) {
            out.add(m.getContent());
        }
        return out;
    }

    @Test
    public void conversationsAreListedAndOpenTheirScreen() throws Exception {
        // The reader account's conversations on the server carry three unread bubbles in total,
        // summed across all rows.
        signInAs("reader", "secret123");
        final MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
        await(() -> activity.messages.size() >= 3);
        int bubbles = 0;
        for (UserMessageBean.UserMessage m : activity.messages) {
            bubbles += m.getBubble();
        }
        assertEquals(3, bubbles);
        assertTrue(activity.findViewById(R.id.e0).isShown());

        // Finds the row whose other user id is 1, which is opened below as conversation type 1. If
        // no such row exists, get runs past the end and the test fails.
        int row = 0;
        while (activity.messages.get(row).getOther_user_id() != 1) {
            row++;
        }
        // Calls the handler directly with a fresh view and the row as both position and id, in
        // place of a real tap on the list.
        activity.onItemClick(null, new android.view.View(activity), row, row);
        // The detail screen is started through the application context, so the intent is read from
        // the application's shadow rather than the activity's.
        Intent opened = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MessageDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("conversation_type", -1));
        // Opening a conversation clears its row's unread count on the list.
        assertEquals(0, activity.messages.get(row).getBubble());
    }

    /** The list shows 20 conversations and loads the next ones when scrolled to its end. */
    @Test
    public void olderConversationsLoadWhenScrolledToTheEnd() throws Exception {
        signInAs("reader", "secret123");
        // Opens the local database of the signed-in uid, so the rows inserted below belong to the
        // account the screen will read.
        com.baidu.shucheng.ui.message.database.MessageDatabase db =
                new com.baidu.shucheng.ui.message.database.MessageDatabase(RuntimeEnvironment.getApplication(), UserSession.getUid());
        // Inserts 24 rows, four more than one page of 20. Ids run 1 to 24 and other-user ids 100
        // to 123, so no two rows share a conversation.
        for (int i = 0; i < 24; i++) {
            UserMessageBean.UserMessage m = new UserMessageBean.UserMessage();
            m.setId(i + 1);
            m.setUser_id(1001);
            m.setOther_user_id(100 + i);
            m.setOther_user_name("Reader " + i);
            m.setContent("Old note " + i);
            // The day is i + 1, zero padded to two digits. For example, i = 4 gives day 05, so
            // each row has a distinct creation time.
            m.setCreate_time(String.format("2026-01-%02d 10:00:00", i + 1));
            m.setName("room_" + (100 + i));
            db.insertUserMessage(m);
        }
        // synced with the server a moment ago, so the screen shows the stored list alone
        CommonUtils.markCooldown();
        final MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
        // With the cooldown marked, only the stored rows show, and the first page stops at 20 of
        // the 24.
        await(() -> activity.messages.size() == 20);
        final android.widget.ListView list = activity.findViewById(R.id.e0);
        // Selecting the last row puts the list at its end, which is what triggers the next page.
        // The wait then expects all 24 rows.
        list.setSelection(list.getCount() - 1);
        await(() -> activity.messages.size() >= 24);
    }

    /** Pulling the list down asks the server for what came after each row's last message; a new reply replaces the row's text. */
    @Test
    public void pullRefreshBringsTheNewestReply() throws Exception {
        // Uses the second account, so the message sent here does not change the reader account's
        // lists in other tests.
        signInAs("reader2", "secret456");
        final MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
        await(() -> !activity.messages.isEmpty());
        // Sends a message as the signed-in user straight through DataLoader on the main looper,
        // with request code 7001. This puts a newer message on the server without going through
        // any screen.
        BdwxResponse sent = new DataLoader(android.os.Looper.getMainLooper()).load(RequestType.ACT, 7001,
                UrlBuilder.getSendMessageUrl("1", 0, "Is my order ready?"), BdwxResponse.class);
        // A response code of 0 is what the test expects for an accepted send.
        assertEquals(0, sent.getCode());

        // Runs the same action as a pull-down refresh, without needing to simulate a gesture.
        new MessageLoadMoreListener(activity).onConfirm();
        // The server's answer is the sent text with the prefix 收到： added, and it must replace the
        // text on the row of user 1.
        await(() -> {
            for (UserMessageBean.UserMessage m : new ArrayList<>(activity.messages)) {
                if (m.getOther_user_id() == 1 && "收到：Is my order ready?".equals(m.getContent())) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void longPressDeletesAConversationButNotTheNotifications() throws Exception {
        signInAs("reader", "secret123");
        final MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
        await(() -> activity.messages.size() >= 3);
        // Locates the row whose other user id is 2. This is the notifications row that must not be
        // deletable.
        int notifications = 0;
        while (activity.messages.get(notifications).getOther_user_id() != 2) {
            notifications++;
        }
        // A long press on that row returns false, so no delete dialog is shown.
        assertFalse(activity.onItemLongClick(null, null, notifications, notifications));

        // Picks row 1 when notifications sit at row 0, and row 0 otherwise, so the deleted row is
        // always an ordinary conversation.
        int row = notifications == 0 ? 1 : 0;
        final int other = activity.messages.get(row).getOther_user_id();
        assertTrue(activity.onItemLongClick(null, null, row, row));
        // Finds the confirm button in the latest dialog by its label, R.string.y0, and taps it.
        android.view.View yes = findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.y0));
        yes.performClick();
        await(() -> {
            for (UserMessageBean.UserMessage m : new ArrayList<>(activity.messages)) {
                if (m.getOther_user_id() == other) {
                    return false;
                }
            }
            return true;
        });
        // The reader's list had exactly three rows before the delete, so only two remain
        // afterwards.
        assertEquals(2, activity.messages.size());
    }

    /** reader's chat with customer service, open once its greeting is shown. */
    private static MessageDetailActivity customerServiceChat() throws Exception {
        signInAs("reader", "secret123");
        // Conversation type 1 with the name 客服 is the same kind of screen that opening user 1's
        // row starts.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageDetailActivity.class)
                .putExtra("conversation_type", 1).putExtra("conversation_with", "客服");
        MessageDetailActivity activity = Robolectric.buildActivity(MessageDetailActivity.class, intent).setup().get();
        // The chat fragment lives in container cg. Its private messages list is checked until the
        // server's greeting has arrived.
        final ChatFragment chat = (ChatFragment) activity.getSupportFragmentManager().findFragmentById(R.id.cg);
        await(() -> contents(ReflectionHelpers.<List<MessageDetail>>getField(chat, "messages")).contains("您好，请问有什么可以帮您？"));
        assertListShown(activity);
        return activity;
    }

    /** The loaded list shows in its container dz (no loading view over it). */
    private static void assertListShown(android.app.Activity activity) {
        android.view.View list = activity.findViewById(R.id.e0);
        // The list must both be a child of dz and be shown, so a list that is still detached or
        // covered fails the check.
        assertTrue(list.getParent() == activity.findViewById(R.id.dz) && list.isShown());
    }

    @Test
    public void chatSendsTextAndShowsTheAnswer() throws Exception {
        MessageDetailActivity activity = customerServiceChat();
        final ChatFragment chat = (ChatFragment) activity.getSupportFragmentManager().findFragmentById(R.id.cg);

        // Typing into field qy and dispatching an Enter key down is what sends the text; no button
        // is involved.
        EditText input = activity.findViewById(R.id.qy);
        input.setText("Where is my book?");
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // Waits for the answer, which is the sent text prefixed with 收到：. The sent text itself
        // must also stay in the list.
        await(() -> contents(ReflectionHelpers.<List<MessageDetail>>getField(chat, "messages")).contains("收到：Where is my book?"));
        assertTrue(contents(ReflectionHelpers.<List<MessageDetail>>getField(chat, "messages")).contains("Where is my book?"));
    }

    /** The chat's 60 s poll (its timer's task, run at once) brings a new 客服 message: it shows under the old ones. */
    @Test
    public void chatPollShowsTheNewMessageUnderTheOldOnes() throws Exception {
        MessageDetailActivity activity = customerServiceChat();
        ChatFragment chat = (ChatFragment) activity.getSupportFragmentManager().findFragmentById(R.id.cg);
        // Adds a new message on the server through AccountRoutes' addMessage, called by reflection
        // with four strings, the last being the message text.
        ReflectionHelpers.callInstanceMethod(devserver.AccountRoutes.of(DevServer.shared()), "addMessage",
                from(String.class, "1001"), from(String.class, "1"), from(String.class, "1"), from(String.class, "您的书已发货。"));
        // Runs the poll task at once on its own thread instead of waiting 60 seconds for the
        // timer.
        new Thread(chat.createRefreshTask()).start();
        android.view.View list = activity.findViewById(R.id.e0);
        // Both the new text and the earlier greeting must be found inside list e0, so the poll
        // adds to the list instead of replacing it.
        await(() -> findText(list, "您的书已发货。") != null);
        assertTrue(findText(list, "您好，请问有什么可以帮您？") != null);
        assertListShown(activity);
    }

    /**
     * The image button asks the gallery for a picture; the picked one is copied to the media store,
     * uploaded and sent as its link. (Robolectric's media store needs --add-opens java.io, as the build sets.)
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void chatSendsAPickedImage() throws Exception {
        MessageDetailActivity activity = customerServiceChat();
        final ChatFragment chat = (ChatFragment) activity.getSupportFragmentManager().findFragmentById(R.id.cg);

        // Marks external storage as mounted before the tap, so the image flow can copy the picture
        // to the media store.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        activity.findViewById(R.id.qz).performClick();
        // Tapping button qz starts an activity for a result; the test captures its pick intent and
        // answers it below.
        Intent pick = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picture = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Writes a real 40 by 30 PNG, which needs native graphics mode, so the upload has a
            // decodable image to send.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Returns the picked file's URI to the same intent, just as the gallery would.
        org.robolectric.Shadows.shadowOf(activity).receiveResult(pick, android.app.Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        await(() -> {
            for (String c : contents(ReflectionHelpers.<List<MessageDetail>>getField(chat, "messages"))) {
                // The sent message is the text [img] followed by an http link pointing at the
                // upload path. Null contents are skipped before startsWith.
                if (c != null && c.startsWith("[img]http") && c.contains("/v3/api9001/upimg?file=")) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void announcementAndNotificationScreensShowTheirMessages() throws Exception {
        signInAs("reader", "secret123");
        // Type 0 opens the announcements screen and type 2 the notifications screen. Each one
        // fills its own private list field, named on the next lines.
        for (int type : new int[] {0, 2}) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageDetailActivity.class)
                    .putExtra("conversation_type", type).putExtra("conversation_with", "x");
            MessageDetailActivity activity = Robolectric.buildActivity(MessageDetailActivity.class, intent).setup().get();
            final Object fragment = activity.getSupportFragmentManager().findFragmentById(R.id.cg);
            final String field = type == 0 ? "announcements" : "notifications";
            await(() -> !ReflectionHelpers.<List<?>>getField(fragment, field).isEmpty());
            // the row shows the message
            final String text = type == 0 ? "欢迎使用：每周都有新书上架。" : "您的账号已创建。";
            await(() -> findText(activity.getWindow().getDecorView(), text) != null);
            // Only the announcements screen is checked for its list being shown in container dz.
            if (type == 0) {
                assertListShown(activity);
            }
        }
    }
}
