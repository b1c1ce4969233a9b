/*
 * Shows the message center: a conversation list read from a per-user local store, paged twenty
 * rows at a time, and kept current by server pulls and pushed events. Async store queries report
 * back through onResult, where the request token selects the branch: 0 for the first page, 1 for
 * building a server pull, and 7 for the next page. A Timer pulls from the server every minute
 * until onDestroy cancels it. Pushed messages from the observer registry are saved by
 * SaveMessageTask. Long-press deletion runs through DeleteClickListener, DeleteCallback and
 * DeleteConversationTask.
 */
package com.baidu.shucheng.ui.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.netprotocol.UserMessageBean;
import com.baidu.shucheng.api.UrlBuilder;
import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng.common.TaskExecutor;
import com.baidu.shucheng.ui.common.EmptyStateView;
import com.baidu.shucheng.ui.common.LoadMoreController;
import com.baidu.shucheng.ui.message.adapter.UserMessageAdapter;
import com.baidu.shucheng.ui.message.database.MessageDatabase;
import com.baidu.shucheng91.ActionCallback;
import com.baidu.shucheng91.ListCallback;
import com.baidu.shucheng91.SlidingBackActivity;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.common.file.DataLoader;
import com.baidu.shucheng91.common.file.DrawableLoader;
import com.baidu.shucheng91.common.file.RequestType;
import com.baidu.shucheng91.common.view.RefreshGroup;
import com.baidu.shucheng91.common.widget.dialog.DialogBuilder;
import com.baidu.shucheng91.download.DownloadManager;
import com.baidu.shucheng91.util.CommonUtils;
import com.baidu.shucheng91.util.StatHelper;
import com.baidu.shucheng.ui.login.UserSession;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MessageActivity extends SlidingBackActivity implements
        MessageObserver, ListCallback<UserMessageBean.UserMessage>,
        AdapterView.OnItemClickListener, View.OnClickListener,
        AdapterView.OnItemLongClickListener {

    /**
     * The first onLoginSuccess call sets this to false, so the cooldown mark is written only once
     * per activity. It is volatile so that a write from another thread is seen.
     */
    private volatile boolean firstRun = true;

    public static void start(Context context) {
        context.startActivity(new Intent(context, MessageActivity.class));
    }

    private ListView listView;
    /**
     * Created once by startPullTimer and cancelled in onDestroy; null means no pull is scheduled.
     */
    private Timer pullTimer;
    UserMessageAdapter adapter;
    private LoadMoreController loadMoreController;
    View loadMoreView;
    /**
     * Backing list shared with the adapter and the helper tasks. The save tasks build sorted
     * copies off the UI thread and swap them in through runOnUiThread.
     */
    List<UserMessageBean.UserMessage> messages;
    RefreshGroup refreshGroup;
    EmptyStateView loadingState;
    /**
     * True while the last page read returned a full 20 rows. MessageAdapter reads it to decide
     * whether to show the load-more row.
     */
    boolean hasMore = true;
    /**
     * Network loader shared by the token 1 path and PullMessagesTask; both request with id 7001.
     */
    DataLoader requester;
    MessageDatabase messageStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, which looks views up in it.
        setContentView(R.layout.a9);
        // Registration is paired with removeObserver in onDestroy.
        MessageObserverRegistry.getInstance().addObserver(this);
        // initViews must run first, because initData sets the adapter on listView and hands
        // loadMoreView to the load helper.
        initViews();
        initData();
    }

    private void initData() {
        // The store is scoped to the current user's uid.
        messageStore = new MessageDatabase(this, UserSession.getUid());
        messages = new ArrayList<UserMessageBean.UserMessage>();
        adapter = new MessageAdapter(this, this, new DrawableLoader(), messages);
        listView.setAdapter(adapter);
        loadMoreController = new MessageListLoadHelper(this, listView, adapter, loadMoreView);
        requester = new DataLoader();
        loadingState = new EmptyStateView(this, findViewById(R.id.dz), new MessageRefreshCallback(this));
        ((ProgressBar) findViewById(R.id.bb)).setIndeterminateDrawable(getResources().getDrawable(R.drawable.es));
        ((TextView)findViewById(R.id.a1b)).setText(R.string.q0);
        findViewById(R.id.a1c).setVisibility(View.GONE);
        findViewById(R.id.a0p).setVisibility(View.GONE);
        // Token 0 loads the first page, newest first, with limit "0,20" (offset,limit).
        // onResult compares the result size with the same 20.
        messageStore.queryUserMessagesAsync(0, null, "is_delete=?",
                new String[]{"0"}, null, null, "create_time desc,id desc", "0,20", this);
        // When checkCooldown is true, the bubble sum goes through queryLocalMessages(true).
        // Otherwise the same sum is handed to MessageFinishCallback.
        if(CommonUtils.checkCooldown()) {
            queryLocalMessages(true);
        } else {
            messageStore.sumUserMessageBubblesAsync(0, "is_delete=?",
                    new String[]{String.valueOf(0)},
                    new MessageFinishCallback(this));
        }

        // Polling starts last, so the first timed pull runs 60 seconds after creation.
        startPullTimer();

        StatHelper.trackEvent(MessageActivity.this, "messageCenter", null, null);
    }

    /**
     * Sums the unread bubbles of non-deleted conversations with token 0; the run flag is passed on
     * to MessageQueryCallback.
     */
    void queryLocalMessages(boolean run) {
        messageStore.sumUserMessageBubblesAsync(0, "is_delete=?",
                new String[]{String.valueOf(0)},
                new MessageQueryCallback(this, run));
    }

    private void initViews() {
        View backLayer = findViewById(R.id.qr);
        backLayer.setOnClickListener(this);
        backLayer.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.qu)).setText(R.string.p5);

        refreshGroup = (RefreshGroup) findViewById(R.id.ek);
        refreshGroup.setMode(3);
        refreshGroup.setOnHeaderViewRefreshListener(new MessageLoadMoreListener(this));
        // Pull-to-refresh stays off until the first page arrives in onResult.
        refreshGroup.setRefreshEnable(false);

        listView = (ListView) findViewById(R.id.e0);
        listView.setDrawSelectorOnTop(false);
        listView.setScrollingCacheEnabled(false);
        listView.setSelector(getResources().getDrawable(R.color.dh));
        listView.setDivider(getResources().getDrawable(R.color.dh));
        listView.setDividerHeight(0);
        listView.setCacheColorHint(getResources().getColor(R.color.dh));
        listView.setFadingEdgeLength(0);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        // Inflated with attachToRoot false, so the adapter can return it later through
        // getLoadMoreView.
        loadMoreView = getLayoutInflater().inflate(R.layout.d6, listView, false);
    }

    /**
     * The token set when a query was started picks the branch; unknown tokens are ignored. A null
     * first-page result leaves the loading view shown.
     */
    @Override
    public void onResult(int token,
                              List<UserMessageBean.UserMessage> result) {
        Logger.log("xxxxxx", "Query token = " + token);
        if (token == 0) {
            if (result != null) {
                refreshGroup.setRefreshEnable(true);
                // A full page of 20 means more rows may follow. For example, 13 rows set hasMore
                // to false, which hides the load-more row.
                hasMore = result.size() == 20;
                messages.addAll(result);
                adapter.notifyDataSetChanged();
                loadingState.hide();
            }
        } else if (token == 1) {
            // Builds the pull query from the given conversations. For example, other user id 5
            // with id 120 and other user id 9 with id 88 give room_5=120&room_9=88. An empty
            // result yields an empty query.
            StringBuilder sb = new StringBuilder();
            if (result != null && !result.isEmpty()) {
                for (int i = 0; i < result.size(); i++) {
                    UserMessageBean.UserMessage message = result.get(i);
                    if (i > 0) {
                        sb.append("&");
                    }
                    sb.append("room_").append(message.getOther_user_id())
                            .append("=").append(message.getId());
                }
            }
            Logger.log("xxxxxx", "queryParam=" + sb);
            String url = UrlBuilder.getRoomUrl(sb.toString());
            Logger.log("xxxxxx", "messageUrl=" + url);
            requester.loadAsync(RequestType.ACT, 7001, url,
                    BdwxResponse.class, null, null, new MessagePullCallback(this), true);
        } else if (token == 7) {
            if (result != null) {
                hasMore = result.size() == 20;
                messages.addAll(result);
                adapter.notifyDataSetChanged();
                loadingState.hide();
            } else {
                hasMore = false;
                adapter.notifyDataSetChanged();
            }
            // reset is called on both outcomes, so the controller can accept the next load
            // request.
            if (loadMoreController != null) {
                loadMoreController.reset();
            }
        }
    }

    public void onLoginSuccess() {
        if(firstRun) {
            CommonUtils.markCooldown();
            firstRun = false;
        }
    }

    /**
     * Closes a header refresh only if one is running. With checkNet true, it also shows a toast
     * when the network is down.
     */
    final void refreshFinished(boolean checkNet) { // 刷新完成
        if (refreshGroup.isHeaderRefreshing()) {
            refreshGroup.onRefreshComplete();
            adapter.notifyDataSetChanged();
            if (checkNet && !DownloadManager.isNetworkAvailable()) {
                ToastHelper.showShortResId(R.string.fy);
            }
        }
    }

    /**
     * Gives PullResultCallback a save callback bound to the list copy it merged into.
     */
    ActionCallback createCallback(List<UserMessageBean.UserMessage> messages) {
        return new MessageSaveCallback(this, messages);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.qr:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View target, int position, long id) {
        // The load-more footer carries the tag "load_more" under key R.id.y. Every other row is
        // the conversation at the same position in messages.
        Object tag = target.getTag(R.id.y);
        if ("load_more".equals(tag)) {
            // The flag is cleared before loading, so repeated taps start no further page reads
            // until onResult calls reset.
            if (loadMoreController.isEndReached()) {
                loadMoreController.setEndReached(false);
                loadMore();
            }
        } else {
            UserMessageBean.UserMessage message = this.messages.get(position);
            // The bubble count is read before it is cleared, so the stat reports the unread state
            // and MessageBubbleCallback receives the previous count.
            int bubble = message.getBubble();
            reportDetailClick(message);
            message.setBubble(0);
            messageStore.resetUserMessageBubbleAsync(2, message.getName(),
                    new MessageBubbleCallback(this, message, bubble));
            MessageDetailActivity.start(this, message.getOther_user_id(), message.getOther_user_name());
        }
    }

    private void reportDetailClick(UserMessageBean.UserMessage message) {
        boolean state = message.getBubble() != 0;

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("click_menu", conversationTypeName(message.getOther_user_id()));
        params.put("message_id", String.valueOf(message.getId()));
        params.put("menu_state", state ? "1" : "0");
        StatHelper.trackEvent(this, "messageDetail", "messageCenter", "button", params);
    }

    /**
     * Maps the other user id to a stat label: 0 is announce, 2 is notice, and anything else is pm.
     * MessageDetailActivity uses the same split.
     */
    private String conversationTypeName(int otherUserId) {
        String name;
        switch (otherUserId) {
            case 0: name = "announce";
                break;
            case 2: name = "notice";
                break;
            default: name = "pm";
        }
        return name;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View target, int position, long id) {
        // A long press on the footer lands past the last message and is not consumed.
        if (position >= messages.size()) {
            return false;
        }
        final UserMessageBean.UserMessage data = messages.get(position);
        int otherId = data.getOther_user_id();
        // notifications (other user id 2) cannot be deleted
        if (otherId != 2) {
            new DialogBuilder(this)
                    .setTitle(getString(R.string.h0))
                    .setMessage(getString(R.string.y3, CommonUtils.defaultIfEmpty(data.getOther_user_name(), "")))
                    .setNegativeButton(R.string.e3, null)
                    .setPositiveButton(R.string.y0, new DeleteClickListener(this, data))
                    .show();
            return true;
        }
        return false;
    }

    @Override
    public void onMessage(MessageEvent message) {
        // Only events of type 1 that carry a UserMessage are saved. The save runs on the executor
        // because SaveMessageTask makes blocking store calls.
        if(message != null && message.type == 1) {
            Object data = message.data;
            if(data instanceof UserMessageBean.UserMessage) {
                UserMessageBean.UserMessage cast = (UserMessageBean.UserMessage) data;
                TaskExecutor.execute(new SaveMessageTask(this, cast));
            }
        }
    }

    /**
     * If the incoming message belongs to the conversation at the end of the sorted copy, the copy
     * is replaced by a fresh store read of the same number of rows; for example, 8 items give the
     * limit "0,8". A null or empty read leaves the copy unchanged. The read is synchronous, so
     * callers run this off the UI thread.
     */
    final void refreshLastMessage(UserMessageBean.UserMessage data, ArrayList<UserMessageBean.UserMessage> source) {
        if(data != null && source != null && !source.isEmpty()) {
            UserMessageBean.UserMessage last = source.get(source.size() - 1);
            if(last != null && data.getOther_user_id() == last.getOther_user_id()) {
                List<UserMessageBean.UserMessage> latest = messageStore.queryUserMessagesWithColumns(null,
                        "is_delete=?", new String[]{"0"}, null, null, "create_time desc,id desc", "0," + source.size());

                if(latest != null && !latest.isEmpty()) {
                    source.clear();
                    source.addAll(latest);
                }
            }
        }
    }

    /**
     * The next page starts at the number of rows already shown; for example, 40 rows ask for
     * "40,20". Results come back as token 7.
     */
    final void loadMore() {
        int offset = messages != null ? messages.size() : 0;
        messageStore.queryUserMessagesAsync(7,
                null, "is_delete=?", new String[]{"0"}, null, null,
                "create_time desc,id desc", offset + ",20", this);
    }

    public TimerTask getPullTask() {
        return new PullMessagesTask(this);
    }

    final void startPullTimer() {
        // The null check stops a second call from scheduling a second timer.
        if(pullTimer == null) {
            pullTimer = new Timer();
            pullTimer.scheduleAtFixedRate(getPullTask(), 60000L, 60000L);
        }
    }

    /**
     * Shows the error view only when the list is empty and the loading view exists. It also turns
     * pull-to-refresh off while the error view is shown.
     */
    final void updateEmptyState() {
        if (messages == null || messages.isEmpty()) {
            if(loadingState != null) {
                refreshGroup.setRefreshEnable(false);
                loadingState.showError();
            }
        }
    }

    void deleteMessage(UserMessageBean.UserMessage data) {
        TaskExecutor.execute(new DeleteConversationTask(this, data));
    }


    /**
     * Static entry point for a sync without this activity. When no loader is passed, a DataLoader
     * bound to the main looper is created, and MessageSyncTask runs on the executor.
     */
    public static void pullFromServer(Context context, DataLoader requester, ActionCallback callback) {
        if (requester == null) {
            Looper main = Looper.getMainLooper();
            requester = new DataLoader(main);
        }
        TaskExecutor.execute(new MessageSyncTask(context, callback, requester));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops events reaching a destroyed activity. Cancelling the timer stops
        // further pulls, though Timer.cancel does not interrupt a pull that is already running.
        MessageObserverRegistry.getInstance().removeObserver(this);
        if (pullTimer != null) {
            pullTimer.cancel();
        }
    }
}
