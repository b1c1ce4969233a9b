/*
 * Lists announcements from the local message database in chat form, oldest first. initData starts
 * a query for the three newest rows and a count query, and database results come back through
 * onResult, keyed by operation code. Operations 1 and 4 append rows, and operation 4 also
 * broadcasts the newest row to other message observers. Operation 2 uses a stored id to request
 * announcements from the server. Operation 5 prepends an older page and keeps the visible row in
 * place. Time labels are computed per batch by computeReceivedTimes, and onDestroy unregisters the
 * adapter observer before running a final count query.
 */
package com.baidu.shucheng.ui.message.chat;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.netprotocol.AnnouncementBean;
import com.baidu.netprotocol.UserMessageBean;
import com.baidu.shucheng.api.UrlBuilder;
import com.baidu.shucheng.api.UrlBuilder2;
import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng.common.TaskExecutor;
import com.baidu.shucheng.ui.common.CommWebViewActivity;
import com.baidu.shucheng.ui.common.EmptyStateView;
import com.baidu.shucheng.ui.common.LoadMoreController;
import com.baidu.shucheng.ui.message.MessageEvent;
import com.baidu.shucheng.ui.message.MessageObserverRegistry;
import com.baidu.shucheng.ui.message.adapter.AnnouncementActionListener;
import com.baidu.shucheng.ui.message.adapter.AnnouncementAdapter;
import com.baidu.shucheng.ui.message.database.MessageDatabase;
import com.baidu.shucheng91.ListCallback;
import com.baidu.shucheng91.common.file.DataLoader;
import com.baidu.shucheng91.common.file.DrawableLoader;
import com.baidu.shucheng91.common.file.RequestType;
import com.baidu.shucheng91.common.widget.dialog.DialogBuilder;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Shows announcements as a chat-style list, oldest at the top. It is its own ListCallback, so
 * every database query result arrives in onResult, keyed by operation code.
 */
public class AnnouncementFragment extends UserMessageFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        AnnouncementActionListener, ListCallback<AnnouncementBean> {

    private ListView listView;
    EmptyStateView statusView;

    /**
     * Set to end-reached in initData. The footer button and the load_more item only start a page
     * while isEndReached is true, and they clear it first, so a repeated tap is ignored until
     * reset is called in operation 5.
     */
    LoadMoreController loadHelper;
    DataLoader requester;

    View footerView;
    private View footerButton;

    /**
     * Backing list shared with the adapter, kept oldest first. Operations 1 and 4 append pages at
     * the end, and operation 5 inserts them at index 0.
     */
    List<AnnouncementBean> announcements;

    MessageDatabase messageStore;
    AnnouncementAdapter adapter;
    /**
     * Registered on the adapter in initData and unregistered in onDestroy().
     */
    DataSetObserver adapterObserver = new LatestIdObserver(this);
    /**
     * Written from result handling: true only when operation 5 returned exactly five rows, and
     * false when it returned null or when loadMore has no id to page from.
     */
    volatile boolean hasMore = true;
    /**
     * Starts true and is set to false in operation 5 just before the adapter is notified of the
     * prepended rows.
     */
    volatile boolean autoScroll = true;
    /**
     * Gates showFooter. While it is true, each handled result wires the footer button to this
     * fragment and makes the footer's progress view visible.
     */
    volatile boolean footerEnabled = true;
    /**
     * loadMore treats -1 as having no id to page from, and ends paging instead of starting
     * MessageCleanupTask.
     */
    long lastMessageId = -1L;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cb, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        new com.baidu.shucheng.ui.message.database.MessageDatabase(getActivity(), false, getUserId());
        // initViews must run first, because initData sets the adapter on listView and passes on
        // the footerView that initViews inflates.
        initViews(view);
        initData(view);
    }

    private void initViews(View view) {
        listView = (ListView) view.findViewById(R.id.e0);
        listView.setDrawSelectorOnTop(false);
        listView.setScrollingCacheEnabled(false);
        listView.setSelector(getResources().getDrawable(R.color.dh));
        listView.setDivider(getResources().getDrawable(R.color.dh));
        listView.setDividerHeight(0);
        listView.setCacheColorHint(getResources().getColor(R.color.dh));
        listView.setFadingEdgeLength(0);
        listView.setOnItemClickListener(this);

        Button buyBtn = (Button) view.findViewById(R.id.q4);
        buyBtn.setOnClickListener(this);

        // The footer is inflated with listView as parent only for its layout params (attach
        // false). It is handed to LoadMoreController2 in initData, and its progress view stays
        // invisible until showFooter runs.
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.d7, listView, false);
        footerButton = footerView.findViewById(R.id.va);
        footerButton.setClickable(true);
        View footerProgress = footerView.findViewById(R.id.vb);
        footerProgress.setVisibility(View.INVISIBLE);
    }

    private void initData(View root) {
        requester = new DataLoader();
        announcements = new ArrayList<AnnouncementBean>();

        String userId = getUserId();
        messageStore = new MessageDatabase(getActivity(), userId);
        // Operation 1 asks for at most three non-deleted rows from offset 0, newest first.
        // onResult reverses them.
        messageStore.queryAnnouncementsAsync(1, null, "is_delete=?", new String[]{"0"}, null, null,
                "id desc", "0,3", this);

        // The adapter wraps the same announcements list, so rows appear by changing that list and
        // then calling notifyDataSetChanged.
        adapter = new ChatAdapter(this, getActivity(), announcements, new DrawableLoader());
        adapter.setActionListener(this);
        adapter.registerDataSetObserver(adapterObserver);
        // A second observer, a new ScrollToTopObserver with the flag false, is registered beside
        // adapterObserver.
        observeAdapter(false);
        listView.setAdapter(adapter);

        loadHelper = new LoadMoreController2(this, listView, adapter, footerView, false, true);
        // Starting at end-reached is what lets the first footer tap or load_more click pass the
        // checks in onClick and onItemClick.
        loadHelper.setEndReached(true);

        statusView = new EmptyStateView(getActivity(), root.findViewById(R.id.dz),
                new LoadNextPageListener(this));
        ((ProgressBar) root.findViewById(R.id.bb)).setIndeterminateDrawable(
                getResources().getDrawable(R.drawable.es));
        ((TextView) root.findViewById(R.id.a1b)).setText(R.string.q1);
        root.findViewById(R.id.a1c).setVisibility(View.GONE);
        statusView.setNoDataText(R.string.pn);
        // This count query runs alongside the three-row query started above, and the two results
        // arrive independently.
        loadMessages(true);
    }

    void loadMessages(boolean mark) {
        // Counts non-deleted announcements asynchronously under operation 0, and passes the mark
        // flag to ReloadCallback2 along with the result.
        messageStore.countAnnouncementsAsync(0, "is_delete=?", new String[]{"0"}, new ReloadCallback2(this, mark));
    }

    @Override
    public void onClick(View v) {
        // Returns early unless CommonUtils.isIntervalElapsed(500) lets the tap through.
        if (!CommonUtils.isIntervalElapsed(500)) {
            return;
        }
        switch (v.getId()) {

            case R.id.q4:
                CommWebViewActivity.startWithButton(activity, UrlBuilder2.getCategoryUrl(), "");
                break;

            case R.id.va:
                if (loadHelper.isEndReached()) {
                    // The flag is cleared before loadMore so that further taps do nothing until
                    // loadHelper.reset runs in operation 5.
                    loadHelper.setEndReached(false);
                    loadMore();
                    adapter.notifyDataSetChanged();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the row tagged "load_more" under R.id.y starts paging, with the same end-reached
        // check as the footer button.
        if ("load_more".equals(view.getTag(R.id.y)) && loadHelper.isEndReached()) {
            loadHelper.setEndReached(false);
            loadMore();
        }
    }

    @Override
    public void onAnnouncementLongClick(AnnouncementBean data) {
        // Nothing is shown for a null item or once the fragment is detached. The activity is read
        // before that check and passed to DeleteConfirmListener2.
        if (data == null) {
            return;
        }
        FragmentActivity activity = getActivity();
        if (isDetached()) {
            return;
        }

        // The negative button has no listener and only closes the dialog. The positive button
        // hands the item and the activity to DeleteConfirmListener2.
        new DialogBuilder(activity)
                .setTitle(getString(R.string.gy))
                .setMessage(getString(R.string.y2))
                .setNegativeButton(R.string.e3, null)
                .setPositiveButton(R.string.y0,
                        new DeleteConfirmListener2(this, data, activity))
                .show();
    }

    void loadHistoryAround(AnnouncementBean anchor) {
        messageStore.queryAnnouncements(null, "is_delete=?",
                new String[]{"0"}, null, null, "id desc", "0,1");
        // Fetches the single newest non-deleted announcement (order "id desc", limit "0,1") under
        // operation 0, and ReplaceAnnouncementCallback receives it together with anchor.
        messageStore.queryAnnouncementsAsync(0, null,
                "is_delete=?", new String[]{"0"},
                null, null, "id desc", "0,1",
                new ReplaceAnnouncementCallback(this, anchor));
    }

    @Override
    public void onResult(int operation, List<AnnouncementBean> result) {
        if (operation == 1) {
            if (result != null) {
                showFooter();
                // The query order is "id desc", so reversing puts the rows oldest first before
                // they are appended; for example, ids 9, 8, 7 become 7, 8, 9 at the end of the
                // list. Time labels are computed on the new batch only.
                Collections.reverse(result);
                announcements.addAll(result);
                computeReceivedTimes(result);
                adapter.notifyDataSetChanged();
                statusView.showLoading();
            }

        } else if (operation == 2) {
            // mid stays an empty string when no row came back. Otherwise it is the id of the first
            // row of the result.
            String mid = "";
            if (result != null && !result.isEmpty()) {
                AnnouncementBean latest = result.get(0);
                if (latest != null) {
                    mid = latest.getId() + "";
                }
            }
            // Builds the list URL from userId, mid and "3", then loads it asynchronously through
            // DataLoader under request code 7001; AnnouncementFetchCallback receives the response.
            String url = UrlBuilder.getMessageListUrl(true, userId + "", mid, "3");
            requester.loadAsync(RequestType.ACT, 7001, url, BdwxResponse.class, null, null,
                    new AnnouncementFetchCallback(this), true);

        } else if (operation == 4) {
            // Same as operation 1, but the newest announcement is also broadcast, and onLoadDone
            // runs whether or not rows came back.
            if (result != null) {
                showFooter();
                Collections.reverse(result);
                announcements.addAll(result);
                computeReceivedTimes(result);
                if (announcements != null && !announcements.isEmpty()) {
                    // After the reversal and append, the last element is the newest announcement
                    // in the whole list.
                    AnnouncementBean lastAnnouncement = announcements.get(announcements.size() - 1);
                    shareToChat(lastAnnouncement);
                }
                adapter.notifyDataSetChanged();
                statusView.showLoading();
            }
            onLoadDone();

        } else if (operation == 5) {
            if (result != null) {
                // A full older page is five rows, so exactly five means more may exist; for
                // example, three rows set hasMore to false.
                hasMore = result.size() == 5;
                Collections.reverse(result);
                announcements.addAll(0, result);
                computeReceivedTimes(result);

                // older items are prepended, so keep the previously visible row in place
                ListView list = listView;
                int position = list.getFirstVisiblePosition();
                boolean exists = adapter.hasLoadMore();
                autoScroll = false;
                adapter.notifyDataSetChanged();
                // Example: with first visible position 2, five rows prepended and a load-more row
                // present, the selection becomes 2 + 5 + 1 = 8, which is the same row as before.
                list.setSelection(position + result.size() + (exists ? 1 : 0));
                list.post(new ListViewPostTask(this, list));
                statusView.showLoading();

            } else {
                // A null page ends paging, and the adapter is refreshed without touching the list.
                hasMore = false;
                adapter.notifyDataSetChanged();
            }

            // reset runs for both outcomes, which reopens the end-reached gate used by onClick and
            // onItemClick.
            if (loadHelper != null) {
                loadHelper.reset();
            }
        }
    }

    void shareToChat(AnnouncementBean lastAnnouncement) {
        // Does nothing for null. Otherwise it copies the id, other user id, content and create
        // time into a UserMessage with user id 0, and broadcasts it with notifyOthers and a null
        // first argument.
        if (lastAnnouncement != null) {
            UserMessageBean.UserMessage announment = new UserMessageBean.UserMessage();
            announment.setId(lastAnnouncement.getId());
            announment.setOther_user_id(lastAnnouncement.getOther_user_id());
            announment.setUser_id(0);
            announment.setContent(lastAnnouncement.getContent());
            announment.setCreate_time(lastAnnouncement.getCreate_time());
            MessageObserverRegistry.getInstance().notifyOthers(null, MessageEvent.ofMessage(announment));
        }
    }

    @Override
    protected void onIdsLoaded(List<String> ids) {
        // After the superclass handles the ids, the same ids are deleted from the local
        // announcements asynchronously, and DeleteLogCallback22 gets the result.
        super.onIdsLoaded(ids);
        messageStore.deleteAnnouncementsByIdsAsync(0, ids,
                new DeleteLogCallback22(this));
    }

    /**
     * Has no body. Operation 4 in onResult calls it after each result.
     */
    final void onLoadDone() {

    }

    final void onLoadStart() {

    }

    final void loadMore() {
        // With a known id, the page load runs on TaskExecutor through MessageCleanupTask. With -1,
        // paging ends at once and the adapter is refreshed.
        if (lastMessageId != -1) {
            TaskExecutor.execute(new MessageCleanupTask(this, lastMessageId));
        } else {
            hasMore = false;
            adapter.notifyDataSetChanged();
        }
    }

    final void refreshOnUi() {
        // Returns without effect when there is no activity. Otherwise LoadingStateTask is posted
        // to the UI thread, so this can be called from a worker thread.
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new LoadingStateTask(this));
    }

    private void showFooter() {
        if (footerEnabled) {
            if (footerView != null && footerButton != null) {
                footerButton.setOnClickListener(this);
                View progress = footerView.findViewById(R.id.vb);
                progress.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The first item always gets a time label; later items only when more than
     * five minutes have passed since the previous item.
     */
    public void computeReceivedTimes(List<AnnouncementBean> announcements) {
        // A null or empty batch is left unchanged.
        if (announcements == null || announcements.isEmpty()) {
            return;
        }
        int count = announcements.size();

        // now is read once and used for every label in this batch.
        long now = System.currentTimeMillis();

        AnnouncementBean first = announcements.get(0);
        long firstTime = CommonUtils.parseTime(first.getCreate_time());
        String timestamp = CommonUtils.formatChatTime(now, firstTime, first.getCreate_time());
        first.setReceivedTime(timestamp);

        // Example: items at 10:00, 10:03 and 10:09 get a label, null and a label, because 3
        // minutes is not over 5 but 6 minutes is. Each item is compared with the item before it,
        // not with the last labelled one. The label is reset to null first, so an old label does
        // not survive a recompute.
        if (count > 1) {
            long timeSlice = TimeUnit.MINUTES.toMillis(5);
            for (int index = 1; index < announcements.size(); index++) {
                AnnouncementBean anchor = announcements.get(index - 1);
                AnnouncementBean item = announcements.get(index);
                item.setReceivedTime(null);

                String create_time = item.getCreate_time();
                long lastTime = CommonUtils.parseTime(anchor.getCreate_time());
                long currentTime = CommonUtils.parseTime(create_time);
                if (currentTime - lastTime > timeSlice) {
                    String chatTimestamp = CommonUtils.formatChatTime(now, currentTime, create_time);
                    item.setReceivedTime(chatTimestamp);
                }
            }
        }
    }

    private void observeAdapter(boolean onDataChanged) {
        // Each call registers a new ScrollToTopObserver carrying the flag; the observer is not
        // stored in a field.
        adapter.registerDataSetObserver(new ScrollToTopObserver(this, onDataChanged));
    }

    void scrollToBottom(boolean delayed) {
        ListView list = listView;
        if (list != null) {
            // getCount includes footer rows, so count - 1 selects the very last row of the
            // ListView. When delayed is set, ToggleEditModeTask is posted after the selection.
            list.setSelection(list.getCount() - 1);
            if (delayed) {
                list.post(new ToggleEditModeTask(this));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            // The null check covers onDestroy() running before initData has created the adapter.
            adapter.unregisterDataSetObserver(adapterObserver);
        }
        // Runs after the observer is removed: a count of non-deleted announcements whose result
        // goes to TrimCallback3.
        markAllRead();
    }

    private void markAllRead() {
        messageStore.countAnnouncementsAsync(0,
                "is_delete=?", new String[]{"0"}, new TrimCallback3(this));
    }

    /**
     * Arguments are stored under "user_id" and "user_name" in the fragment's Bundle.
     */
    public static AnnouncementFragment newInstance(int userId, String userName) {
        Bundle args = new Bundle();
        args.putInt("user_id", userId);
        args.putString("user_name", userName);
        AnnouncementFragment fragment = new AnnouncementFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
