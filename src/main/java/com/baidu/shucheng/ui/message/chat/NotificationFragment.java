/*
 * Shows the user's system notifications from a local database table and keeps that table in step
 * with the server. When the view is created it loads the newest local page. Then queryLatest finds
 * the newest stored id, asks the server for anything newer, inserts it and rereads the first page.
 * Reaching the footer runs loadMore, which tops up older rows from the server before reading the
 * next local page. Queries that pass this fragment as callback report back through onResult, where
 * the action code sent with each query picks the branch. An adapter observer keeps lastId on the
 * last shown row, and leaving the view trims the table and reports hidden ids.
 */
package com.baidu.shucheng.ui.message.chat;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.netprotocol.Room;
import com.baidu.netprotocol.UserMessageBean;
import com.baidu.netprotocol.UserNotification;
import com.baidu.shucheng.api.UrlBuilder;
import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng.common.TaskExecutor;
import com.baidu.shucheng.ui.common.CommWebViewActivity;
import com.baidu.shucheng.ui.common.EmptyStateView;
import com.baidu.shucheng.ui.common.LoadMoreController;
import com.baidu.shucheng.ui.message.MessageEvent;
import com.baidu.shucheng.ui.message.MessageObserverRegistry;
import com.baidu.shucheng.ui.message.adapter.NotificationAdapter;
import com.baidu.shucheng.ui.message.database.MessageDatabase;
import com.baidu.shucheng91.ActionCallback;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.ListCallback;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.common.file.DataLoader;
import com.baidu.shucheng91.common.file.DrawableLoader;
import com.baidu.shucheng91.common.file.LoadCallback;
import com.baidu.shucheng91.common.file.LoadExtra;
import com.baidu.shucheng91.common.file.RequestType;
import com.baidu.shucheng91.common.view.RefreshGroup;
import com.baidu.shucheng91.common.widget.dialog.DialogBuilder;
import com.baidu.shucheng91.download.DownloadManager;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息
 */
public class NotificationFragment extends UserMessageFragment implements
        View.OnClickListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener,
        ListCallback<UserNotification> {

    /**
     * Page size for local reads and for how many older rows the load-more path asks the server
     * for; action 6 compares each returned page against it to set hasMore.
     */
    private static final int LOAD_PAGE_COUNT = 10;
    /**
     * Footer paging controller: onResult resets it after each load-more result, and
     * endLoadMoreOnUi marks it ended when the server request returns nothing.
     */
    LoadMoreController loadMoreHelper;
    /**
     * Footer row inflated in initViews; NotificationListAdapter returns it as its load-more view.
     */
    View loadMoreView;
    /**
     * Used both ways: synchronously inside the asyncLoadMore background task, and asynchronously
     * from the action 1 branch of onResult.
     */
    DataLoader requestManager;
    /**
     * Pull-down refresh is off until the first query result arrives, and updateEmptyState turns it
     * off again whenever the list is empty.
     */
    RefreshGroup refreshGroup;
    /** 列表对象 */
    private ListView listView;
    /** 数据状态管理器 */
    EmptyStateView stateView;
    /**
     * Created in initData, so every method that queries through it needs onViewCreated to have run
     * first.
     */
    MessageDatabase messageDao;
    /** 消息列表 */
    List<UserNotification> notifications;
    /** UI数据绑定对象 */
    NotificationAdapter adapter;
    /** 表明是否有更多数据可以加载 */
    volatile boolean hasMore = true;

    /**
     * Id of the last row in the list, kept current by dataObserver. The value -1 means no row has
     * been seen yet, and loadMore then ends paging instead of querying.
     */
    long lastId = -1;

    /**
     * Registered on the adapter in initData and unregistered in onDestroyView, so each
     * notifyDataSetChanged in between refreshes lastId.
     */
    DataSetObserver dataObserver = new LastIdObserver2(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater
                .inflate(R.layout.ch, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initData(view);
    }

    private void initViews(View view) {

        setTitle(R.string.p6);

        refreshGroup = (RefreshGroup) view.findViewById(R.id.rf);
        refreshGroup.setMode(3);
        refreshGroup.setOnHeaderViewRefreshListener(new RefreshListener(this));
        // Refresh stays disabled here so a pull cannot start before the first local page has been
        // delivered to onResult.
        refreshGroup.setRefreshEnable(false);

        listView = (ListView) view.findViewById(R.id.e0);

        listView.setDrawSelectorOnTop(false);
        listView.setScrollingCacheEnabled(false);
        listView.setSelector(getResources().getDrawable(R.color.dh));
        listView.setDivider(getResources().getDrawable(R.color.dh));
        listView.setDividerHeight(0);
        int defCacheColor = getResources().getColor(R.color.dh);
        listView.setCacheColorHint(defCacheColor);
        listView.setFadingEdgeLength(0);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        // Inflated against listView without being attached; the adapter supplies it as the footer
        // row.
        loadMoreView = LayoutInflater.from(getActivity()).inflate(
                R.layout.d6, listView, false);

    }


    /**
     * The list and adapter must exist before the first query is sent, because onResult appends
     * into them; the observer is registered first so lastId follows the very first page.
     */
    private void initData(View view) {
        requestManager = new DataLoader();
        notifications = new ArrayList<UserNotification>();
        adapter = new NotificationListAdapter(this,
                getActivity(), new DrawableLoader(),
                notifications);
        adapter.registerDataSetObserver(dataObserver);
        listView.setAdapter(adapter);
        loadMoreHelper = new NotificationLoadMore(this,
                listView, adapter, loadMoreView);

        messageDao = new MessageDatabase(getActivity(), getUserId());
        // Action 0 reads the newest LOAD_PAGE_COUNT visible rows (is_delete 0), newest id first,
        // where "0,10" means offset 0 and limit 10.
        messageDao.queryUserNotificationsAsync(
                0,
                null,
                "is_delete=?",
                new String[]{"0"},
                null,
                null, "id desc", "0," + LOAD_PAGE_COUNT,
                this);

        stateView = new EmptyStateView(
                getActivity(),
                view.findViewById(R.id.dz),
                new RetryListener(this));
        ProgressBar pro = (ProgressBar) view.findViewById(R.id.bb);
        pro.setIndeterminateDrawable(getResources().getDrawable(
                R.drawable.es));
        TextView empty = (TextView) view.findViewById(R.id.a1b);
        empty.setText(R.string.q1);
        View friend = view.findViewById(R.id.a1c);
        friend.setVisibility(View.GONE);
        view.findViewById(R.id.a0p).setVisibility(View.GONE);

        // The sync starts with enabled true, so the waiting dialog appears only if the local table
        // holds no visible rows.
        queryLatest(true);

    }

    /**
     * Counts the visible local rows and shows the waiting dialog only when enabled is true and the
     * count is zero or less. It then looks up the single newest id as action 1, so onResult can
     * ask the server for anything newer. For example, a pull refresh passes false and so never
     * shows the dialog.
     */
    void queryLatest(final boolean enabled) {
        messageDao.countUserNotificationsAsync(0, "is_delete=?", new String[]{String.valueOf(0)}, new ActionCallback() {
            @Override
            public void onResult(int action, long result) {

                // 本地没有记录时显示等待对话框
                if (enabled && result <= 0) {
                    showWaitingDialog(false, 0);
                }

                // No selection is given here, so the cursor is the newest id whether or not that
                // row is hidden.
                messageDao.queryUserNotificationsAsync(1,
                        new String[]{"id"},
                        null, null, null, null, "id desc", "0,1",
                        NotificationFragment.this);
            }
        });
    }

    /**
     * Called by the footer controller and by a tap on the footer; it starts paging from lastId
     * when a row has been seen.
     */
    final void loadMore() {
        if (lastId != -1) {
           asyncLoadMore(lastId);
        } else {
            // With no cursor, clearing hasMore and notifying makes the adapter drop the footer.
            hasMore = false;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * After a deletion, publishes the newest remaining visible row as the conversation summary.
     * When no visible row remains, the deleted notification itself is sent instead, with its
     * content and create time cleared.
     */
    void reloadLatest(final UserNotification notification) {
        messageDao.queryUserNotificationsAsync(0,
                null, "is_delete=?",
                new String[]{"0"},
                null, null, "id desc",
                "0,1", new ListCallback<UserNotification>() {
            @Override
            public void onResult(int action, List<UserNotification> list) {
                if (list != null && !list.isEmpty()) {
                    UserNotification last = list.get(0);
                    forwardToMessage(last);
                } else {
                    notification.setContent(null);
                    notification.setCreate_time(null);
                    forwardToMessage(notification);
                }
            }
        });
    }

    /**
     * Turns a notification into a UserMessage and broadcasts it through MessageObserverRegistry
     * with a null sender; a null argument sends nothing. For reply-target notifications, a like
     * puts the user name in front of the content, while a reply replaces the content with the user
     * name and a fixed string. For example, name "Ann" with content "hi" on a like gives "Ann hi".
     * Empty content stays empty in both cases.
     */
    void forwardToMessage(UserNotification last) {
        if (last != null) {
            UserMessageBean.UserMessage userMessage = new UserMessageBean.UserMessage();
            userMessage.setId(last.getId());
            userMessage.setOther_user_id(last.getOther_user_id());
            userMessage.setUser_id(last.getUser_id());
            String content = last.getContent();
            if (last.isTargetTypeReply()) {
                if (last.isActionLike()) {
                    content = CommonUtils.defaultIfEmpty(content, "");
                    if (!TextUtils.isEmpty(content)) {
                        content = CommonUtils.defaultIfEmpty(last.getUser_name(), "")
                                + " " + content;
                    }
                } else if (last.isActionReply()) {
                    content = CommonUtils.defaultIfEmpty(content, "");
                    if (!TextUtils.isEmpty(content)) {
                        content = CommonUtils
                                .defaultIfEmpty(last.getUser_name(), "")
                                + " "
                                + ApplicationInit.appContext
                                .getString(R.string.u5);
                    }
                }
            }
            userMessage.setContent(content);
            userMessage.setCreate_time(last.getCreate_time());
            MessageObserverRegistry.getInstance()
                    .notifyOthers(null, MessageEvent.ofMessage(userMessage));
        }
    }

    /**
     * Runs on TaskExecutor because the count, the server load and the insert used here return
     * their results directly. The final page query comes back through onResult as action 6, and a
     * failed request ends paging through endLoadMoreOnUi.
     */
    private void asyncLoadMore(final long mLastId) {

        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {

                // 获取本地这个id以下多少条记录
                int localCount = messageDao.countUserNotifications(
                        "is_delete=? and id<?",
                        new String[]{"0", mLastId + ""},
                        "id desc");

                // Set only when the server request returns nothing.
                boolean endLoadMore = false;

                // 如果没有10条，尝试去服务器加载更多
                if (localCount < LOAD_PAGE_COUNT) {
                    // 取数据库中最小记录做为推进点
                    List<UserNotification> list = messageDao.queryUserNotificationsWithColumns(null, null, null, null, null, "id asc", "0,1");
                    if (list != null && !list.isEmpty()) {

                        String url = UrlBuilder.getMessageListUrl(false,
                                userId + "", list.get(0).getId() + "", (LOAD_PAGE_COUNT - localCount) + "");

                        BdwxResponse response = requestManager.load(RequestType.ACT, 7001, url, BdwxResponse.class);
                        if (response != null && response.getCode() == 0) {
                            String body = response.getResult();
                            if (!TextUtils.isEmpty(body)) {
                                Room room = Room.getIns(body);
                                if (room != null) {
                                    // 插入数据库
                                    List<UserNotification> notifications = UserNotification.from(room);
                                    // Rows from the server are stored before the local query
                                    // below, so that query can include them in the page.
                                    messageDao.insertUserNotifications(notifications);
                                }
                            }
                        } else if (response == null) {
                            // 请求失败，停止加载更多
                            endLoadMore = true;
                        }
                    }
                }

                // Only a null response stops paging here; a nonzero code or an empty table still
                // goes on to read the next local page below mLastId.
                if (endLoadMore) {
                    endLoadMoreOnUi();
                } else {
                    messageDao.queryUserNotificationsAsync(6, null,
                            "is_delete=? and id<?",
                            new String[]{"0", mLastId + ""},
                            null, null, "id desc", "0," + LOAD_PAGE_COUNT,
                            NotificationFragment.this);
                }
            }
        });
    }

    /**
     * Posts to the UI thread because asyncLoadMore calls it from its executor task; if the
     * fragment has no activity, the end flag is not set.
     */
    final void endLoadMoreOnUi() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadMoreHelper.setEndReached(true);
                }
            });
        }
    }

    /**
     * 处理数据库查询结果
     */
    @Override
    public void onResult(int action, List<UserNotification> list) {

        // Action 0 is the first local page, which is appended to the list. Any non-null result,
        // even an empty one, enables pull refresh and shows the content view.
        if (action == 0) {

            if (list != null) {
                refreshGroup.setRefreshEnable(true);
                notifications.addAll(list);
                adapter.notifyDataSetChanged();
                stateView.showContent();
            }

        } else if (action == 1) {
            // Action 1 carries the newest stored id. With no rows, the id in the URL is an empty
            // string, and the server is always asked for 10 rows.
            UserNotification newestNotification = null;

            String newesetId = "";
            if (list != null && !list.isEmpty()) {
                newestNotification = list.get(0);
                if (newestNotification != null) {
                    newesetId = newestNotification.getId() + "";
                }
            }
            //从服务器取数据的默认页大小为10
            String url = UrlBuilder.getMessageListUrl(true,
                    userId + "",
                    newesetId,
                    10 + "");

            // The reply goes to handleResponse, which ends the refresh and the dialog and then
            // either stores new rows or settles the current list.
            requestManager.loadAsync(RequestType.ACT, 7001, url, BdwxResponse.class, null, null, new LoadCallback() {
                @Override
                public void onPulled(int action, Object o, LoadExtra loadExtra) {
                    handleResponse(action, (BdwxResponse) o, loadExtra);
                }

                public void handleResponse(int action, BdwxResponse response,
                                           LoadExtra extra) {
                    // A detached fragment ignores the reply, so no view is touched.
                    if (isDetached()) {
                        return;
                    }
                    stopRefreshing(false);
                    hideWaitingDialog();

                    // 如果有新数据，去数据库追加更新
                    if (response != null && response.getCode() == 0) {
                        String body = response.getResult();
                        if (!TextUtils.isEmpty(body)) {
                            Room room = Room.getIns(body);
                            if (room != null) {
                                // 插入数据库
                                List<UserNotification> list = UserNotification.from(room);
                                // New rows are inserted as action 2, and the first visible page is
                                // then reread as action 5, which replaces the list. The early
                                // return leaves the empty check to action 5.
                                if (list != null && !list.isEmpty()) {
                                    messageDao.insertUserNotificationsAsync(2, list,
                                            new ActionCallback() {
                                                @Override
                                                public void onResult(int action, long result) {
                                                    messageDao.queryUserNotificationsAsync(5, null,
                                                            "is_delete=?",
                                                            new String[]{"0"},
                                                            null, null, "id desc", "0," + 10,
                                                            NotificationFragment.this);
                                                    Logger.debug("xxxxxx", "rowId = " +result);
                                                }
                                            });
                                    return;
                                } else {
                                    if (list == null || list.isEmpty()) {

                                        if (notifications != null && !notifications.isEmpty()) {

                                            refreshGroup.setRefreshEnable(true);
                                            // 本地缓存超出了一页大小的情况下，抛弃只显示1页
                                            boolean large = notifications.size() > LOAD_PAGE_COUNT;
                                            if (large) {
                                                hasMore = true;
                                                // The subList is copied before clear, because a view
                                                // over the list cannot be read once its backing list
                                                // changes.
                                                List<UserNotification> del = new ArrayList<>(notifications.subList(0, LOAD_PAGE_COUNT));
                                                notifications.clear();
                                                notifications.addAll(del);
                                                // 更新缓存list
                                                adapter.notifyDataSetChanged();
                                                stateView.showContent();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Reached on every path except the insert branch, including a failed response,
                    // an empty body and an empty parse.
                    checkEmpty();
                }

                @Override
                public void onError(int action,
                                    int code, LoadExtra extra) {
                    // isPull true lets stopRefreshing show the no-network toast if a header
                    // refresh was running.
                    stopRefreshing(true);
                    hideWaitingDialog();
                    updateEmptyState();
                }
            }, true);

        } else if (action == 5) {
            // Action 5 replaces the list with the newest page after an insert and publishes its
            // first row as the summary.
            if (list != null) {
                refreshGroup.setRefreshEnable(true);
                notifications.clear();
                notifications.addAll(list);
                adapter.notifyDataSetChanged();
                stateView.showContent();

                if (notifications != null && !notifications
                        .isEmpty()) {
                    forwardToMessage(notifications.get(0));
                }
            }
            checkEmpty();
        } else if (action == 6) {
            if (list != null) {
                // A full page means more rows may exist. For example, 10 rows keep hasMore true,
                // while 7 rows or a null result turn it off.
                hasMore = list.size() == LOAD_PAGE_COUNT;
                notifications.addAll(list);
                adapter.notifyDataSetChanged();
                stateView.showContent();
            } else {
                hasMore = false;
                adapter.notifyDataSetChanged();
            }

            if (loadMoreHelper != null) {
                // The footer controller is reset after every load-more result, whether or not rows
                // came back.
                loadMoreHelper.reset();
            }
        }

    }

    /**
     * Does nothing unless a header refresh is running. The adapter is notified because hasLoadMore
     * hides the footer while a refresh runs.
     */
    public void stopRefreshing(boolean isPull) {
        if (refreshGroup.isHeaderRefreshing()) {
            refreshGroup.onRefreshComplete();

            adapter.notifyDataSetChanged();
            if (isPull && !DownloadManager.isNetworkAvailable()) {
                ToastHelper.showShortResId(R.string.fy);
            }
        }
    }

    //处理点击 加载更多按钮或者列表显示
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The footer row is recognised by its tag. A tap on it retries paging only when the
        // controller has marked the end, and it never opens a link.
        final Object tag = view
                .getTag(R.id.y);
        if ("load_more".equals(tag)) {
            if (loadMoreHelper.isEndReached()) {
                loadMoreHelper.setEndReached(false);
                loadMore();
            }
            return;
        }

        // Once the footer case has returned above, the position indexes notifications directly; an
        // empty link opens nothing.
        String link = notifications.get(position).getTarget_link();
        if (TextUtils.isEmpty(link)) {
            return;
        }
        // Links without an http or https prefix are completed by UrlBuilder.getFullUrl before the
        // web view opens them.
        boolean shouldLoadGet = link.startsWith("http:")
                || link.startsWith("https:");
        if (!shouldLoadGet) {
            link = UrlBuilder.getFullUrl(link);
        }

        CommWebViewActivity.start(getActivity(), link);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view,
                                   int i, long l) {
        FragmentActivity context = getActivity();
        // Positions at or past the list size, such as the footer, get no dialog and return false.
        if (isDetached() || i >= notifications.size()) {
            return false;
        }
        final UserNotification notification = notifications.get(i);

        DialogBuilder builder = new DialogBuilder(
                context);
        builder.setTitle(getString(R.string.h6))
                .setMessage(getString(R.string.y4, notification.getUser_name()))
                .setNegativeButton(R.string.e3, null)
                .setPositiveButton(R.string.y0,
                        new DeleteConfirmListener(this, notification, context))
                .show();
        return true;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dh:
                getActivity().finish();
                break;
        }
    }

    @Override
    protected void onIdsLoaded(final List<String> ids) {
        super.onIdsLoaded(ids);
        // The ids passed to this hook are deleted from the local table after the superclass has
        // handled them; the callback only logs the count.
        messageDao.deleteUserNotificationsByIdsAsync(4, ids, new ActionCallback() {
            @Override
            public void onResult(int i, long result) {
                Logger.debug("xxxxxx", "deleteFromDB line = " + result);
            }
        });
    }

    /*
     * 检查是否该显示空列表
     * */
    final void checkEmpty() {
        updateEmptyState();
    }

    /**
     * Acts only when the list is empty and stateView exists. Pull refresh is turned off here and
     * turned back on when onResult receives rows.
     */
    final void updateEmptyState() {
        if ((notifications == null || notifications.isEmpty())
                && stateView != null) {
            refreshGroup.setRefreshEnable(false);
            stateView.showEmpty();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Trimming is started as the view goes away; it works on the table through messageDao
        // rather than on the in-memory list.
        trimOldRecords();

        if (adapter != null) {
            adapter.unregisterDataSetObserver(dataObserver);
        }

    }

    /**
     * Keeps at most the 100 newest visible rows. The row at offset 100 in id-descending order is
     * the cutoff, and every visible row with that id or lower is deleted. For example, 130 visible
     * rows put the cutoff at the 101st newest, and 30 rows are removed. Then, when the network is
     * up, the ids of all hidden rows (is_delete 1) are joined with commas and passed to sendReply.
     */
    private void trimOldRecords() {
        messageDao.countUserNotificationsAsync(0
                , "is_delete=?",
                new String[]{"0"},
                new ActionCallback() {
            @Override
            public void onResult(int action, final long result) {

                TaskExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        Logger.debug("xxxxxx", "trim line is " + result);
                        if (result > 100) {
                            List<UserNotification> overflow = messageDao.queryUserNotificationsWithColumns(null, "is_delete=?" ,
                                    new String[]{"0"},
                                    null, null, "id desc",
                                    "100,1");
                            if (overflow != null && !overflow.isEmpty()) {
                                UserNotification cutoff = overflow.get(0);
                                long deleteCount = messageDao.deleteUserNotifications(
                                        "is_delete=? and id<=?", new String[]{"0", String.valueOf(cutoff.getId())});
                                Logger.debug("xxxxxx", "清理" + deleteCount + "条记录");
                            }
                        }
                        if (DownloadManager.isNetworkAvailable()) {
                            List<UserNotification> hidden = messageDao.queryUserNotificationsWithColumns(new String[]{"id"},
                                    "is_delete=?", new String[]{"1"}, null, null, null, null);
                            if (hidden != null && !hidden.isEmpty()) {
                                StringBuilder ids = new StringBuilder();
                                for (int i = 0; i < hidden.size(); i++) {
                                    ids.append(hidden.get(i).getId()).append(",");
                                }
                                // The list is non-empty here, so there is always a trailing comma
                                // to remove. For example, ids 4 and 9 give "4,9".
                                ids.deleteCharAt(ids.length() - 1);

                                String idList = ids.toString();

                                sendReply(idList);
                            }
                        }
                    }
                });
            }
        });
    }

    public static NotificationFragment newInstance(int userId, String username) {

        // The user id and name go into the argument bundle under the keys user_id and user_name.
        Bundle args = new Bundle();
        args.putInt("user_id", userId);
        args.putString("user_name", username);

        NotificationFragment chatFragment = new NotificationFragment();
        chatFragment.setArguments(args);
        return chatFragment;
    }
}
