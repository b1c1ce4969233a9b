/*
 * Runs the chat screen for a single conversation, the one whose other_user_id equals userId. It
 * reads that conversation's stored messages from MessageDatabase into the messages list, which the
 * adapter shares, and it sends text and image messages over the network. Sending works off the UI
 * thread: sendMessage uploads any local image, posts the text and writes the server's reply into
 * the database. It then hands the new list back to the UI through messageHandler.post or runOnUi.
 * onResult applies each asynchronous query result, branching on its token. The fragment registers
 * with MessageObserverRegistry in onCreate and unregisters in onDestroy, so edits made elsewhere
 * reach the open chat and edits made here reach other observers.
 */
package com.baidu.shucheng.ui.message.chat;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.netprotocol.MessageDetail;
import com.baidu.netprotocol.Room;
import com.baidu.netprotocol.UserMessageBean;
import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng.api.UrlBuilder;
import com.baidu.shucheng.common.TaskExecutor;
import com.baidu.shucheng.ui.common.EmptyStateView;
import com.baidu.shucheng.ui.common.LoadMoreController;
import com.baidu.shucheng.ui.message.MessageDetailComparator;
import com.baidu.shucheng.ui.message.MessageEvent;
import com.baidu.shucheng.ui.message.MessageObserver;
import com.baidu.shucheng.ui.message.MessageObserverRegistry;
import com.baidu.shucheng.ui.message.adapter.MessageActionListener;
import com.baidu.shucheng.ui.message.adapter.MessageAdapter;
import com.baidu.shucheng.ui.message.database.MessageDatabase;
import com.baidu.shucheng.ui.view.edittext.TouchEditText;
import com.baidu.shucheng.ui.view.framelayout.FrameLayoutSubClass;
import com.baidu.shucheng.ui.view.framelayout.SoftKeyboardListener;
import com.baidu.shucheng.ui.view.listview.DispatchTouchEventListener;
import com.baidu.shucheng.ui.view.listview.DispatchTouchListenListView;
import com.baidu.shucheng91.ActionCallback;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.ListCallback;
import com.baidu.shucheng91.common.BitmapUtil;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.common.file.DataLoader;
import com.baidu.shucheng91.common.file.DrawableLoader;
import com.baidu.shucheng91.common.file.RequestType;
import com.baidu.shucheng91.common.widget.dialog.DialogBuilder;
import com.baidu.shucheng91.download.DownloadManager;
import com.baidu.shucheng91.upload.MultipartUploader;
import com.baidu.shucheng91.util.CommonUtils;
import com.baidu.shucheng91.util.files.FileUtils;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.LogUtil;
import com.nd.android.pandareaderlib.util.ScreenUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 单条消息详情<br>
 */
public class ChatFragment extends UserMessageFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, MessageActionListener, MessageObserver,
        ListCallback<MessageDetail> {
    DispatchTouchListenListView listView;
    TouchEditText inputEditText;
    PopupWindow moreMenuPopup;
    /**
     * The same list instance is handed to MessageDetailAdapter, so code mutates it in place and
     * then calls notifyDataSetChanged. It holds messages oldest first, because the database
     * queries return newest first and each result is reversed.
     */
    List<MessageDetail> messages;

    MessageAdapter messageAdapter;
    LoadMoreController loadMoreHelper;
    EmptyStateView loadingIndicator;
    MessageDatabase messageDb;

    Animation slideOutAnimation;
    View footerView;
    DataLoader requestManager;

    /**
     * -1 means there is no older page to fetch, and in that case loadMoreMessages only clears
     * hasMoreMessages.
     */
    long pendingId = -1;
    /**
     * These three flags are volatile so that writes made on background tasks are seen by the UI
     * thread. hasMoreMessages becomes true only when an older-page result holds exactly 20 rows.
     */
    volatile boolean hasMoreMessages = true;
    volatile boolean scrollToBottomOnLoad = true;
    volatile boolean loadMoreEnabled = true;
    boolean initialLoadDone = false;
    boolean menuShowing = true;

    private View loadMoreView;
    private Animation slideInAnimation;
    private Timer refreshTimer;
    private DrawableLoader messageHandler;
    private ImageButton moreButton;
    private ImageButton attachButton;
    private Room room;

    /**
     * The column projection for the first-page query. Its rowid column is what handleMessageEvent
     * and matchesRow later use to match events to list entries.
     */
    String[] columnNames = {"rowid", "id", "name", "user_id", "other_user_id", "other_user_name",
                    "other_user_avatar", "other_user_type", "flow_type", "content", "create_time",
                    "is_delete", "send_status"};

    /** 观察者监听器 */
    DataSetObserver adapterObserver = new LastIdObserver(this);

    /**
     * Given to the root FrameLayoutSubClass in initViews, so the fragment hears keyboard show and
     * hide events.
     */
    SoftKeyboardListener keyboardListener = new KeyboardLayoutListener(this);

    DispatchTouchEventListener touchListener = new TouchHideKeyboardListener(this);

    TextView.OnEditorActionListener editorActionListener = new SendOnEditorActionListener(this);

    @Override
    public void onCreate(Bundle savedBundle) {
        super.onCreate(savedBundle);
        // Paired with removeObserver in onDestroy. Without that removal the registry would keep
        // delivering events to a destroyed fragment.
        MessageObserverRegistry.getInstance().addObserver(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedBundle) {
        return inflater.inflate(R.layout.ce, container, false);
    }

    @Override
    public void onViewCreated(View contentView, Bundle savedBundle) {
        super.onViewCreated(contentView, savedBundle);
        // initViews must run first, because initData uses listView and footerView, which it
        // creates.
        initViews(contentView);
        initData(contentView);
    }

    private void initViews(View contentView) {
        ((FrameLayoutSubClass) contentView).setSoftKeyboardListener(keyboardListener);
        moreButton = (ImageButton) contentView.findViewById(R.id.e9);
        // The more button and the attach button are mutually exclusive. For userId 1 only the
        // attach button works, and for any other userId only the more button is shown.
        if (userId != 1) {
            moreButton.setImageResource(R.drawable.qr);
            moreButton.setVisibility(View.VISIBLE);
            moreButton.setOnClickListener(this);
        }

        listView = (DispatchTouchListenListView) contentView.findViewById(R.id.e0);
        listView.setDrawSelectorOnTop(false);
        listView.setScrollingCacheEnabled(false);
        listView.setSelector(getResources().getDrawable(R.color.dh));
        listView.setDivider(getResources().getDrawable(R.color.dh));
        listView.setDividerHeight(0);
        listView.setCacheColorHint(getResources().getColor(R.color.dh));
        listView.setFadingEdgeLength(0);
        listView.setOnItemClickListener(this);
        listView.setOnDispatchTouchEventListener(touchListener);

        inputEditText = (TouchEditText) contentView.findViewById(R.id.qy);
        inputEditText.setOnDispatchTouchEventListener(createTouchListener());
        inputEditText.setOnEditorActionListener(editorActionListener);
        attachButton = (ImageButton) contentView.findViewById(R.id.qz);
        if (userId == 1) {
            attachButton.setOnClickListener(this);
        } else {
            attachButton.setVisibility(View.GONE);
        }

        // Passing false keeps the footer unattached. ChatLoadMoreController receives the footer,
        // and its progress view stays invisible until updateLoadMoreFooter runs.
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.d7, listView, false);
        loadMoreView = footerView.findViewById(R.id.va);
        loadMoreView.setClickable(true);
        View pb = footerView.findViewById(R.id.vb);
        pb.setVisibility(View.INVISIBLE);
    }

    private void initData(View contentView) {
        messageHandler = new DrawableLoader();
        requestManager = new DataLoader();
        messages = new ArrayList<MessageDetail>();
        String userIdString = getUserId();
        messageDb = new MessageDatabase(getActivity(), userIdString);
        // Token 1 loads the newest 20 non-deleted messages, using offset 0 and limit 20, newest
        // first. onResult handles the result.
        messageDb.queryMessageDetailsAsync(1, columnNames,
                "is_delete=? and other_user_id=?", new String[]{"0", String.valueOf(userId)},
                null, null, "id desc,create_time desc", "0,20",
                this);
        // The adapter is built over the messages list itself, not a copy.
        messageAdapter = new MessageDetailAdapter(this, getActivity(), messages, messageHandler);
        messageAdapter.setActionListener(this);
        messageAdapter.registerDataSetObserver(adapterObserver);
        // This registers a second observer, in addition to adapterObserver. It is registered
        // before setAdapter, so the first data change already reaches it.
        scrollOnDataChanged(false);
        listView.setAdapter(messageAdapter);
        loadMoreHelper = new ChatLoadMoreController(this, listView, messageAdapter, footerView, false, true);
        // onClick and onItemClick only start a page load while isEndReached() is true, and they
        // set it to false first. Setting true here therefore allows the first load, and a second
        // tap during a load is ignored.
        loadMoreHelper.setEndReached(true);
        loadingIndicator = new EmptyStateView(getActivity(),
                contentView.findViewById(R.id.dz), new RefreshCallback(this));
        loadingIndicator.setNoDataText(R.string.pr);
        // The true argument is passed on to ReloadLatestCallback along with the count result.
        loadRecentMessages(true);
    }

    void loadRecentMessages(boolean isRefresh) {
        // Counts the non-deleted rows of this conversation asynchronously. ReloadLatestCallback
        // receives that count together with isRefresh.
        messageDb.countMessageDetailsAsync(0,
                "is_delete=? and other_user_id=?", new String[]{"0", String.valueOf(userId)},
                null, new ReloadLatestCallback(this, isRefresh));
    }

    @Override
    public void onClick(View view) {
        // Clicks on the same view within the 500 cooldown are dropped, keyed by the view's
        // hashCode.
        if (!CommonUtils.isCooldownElapsed(view.hashCode(), 500)) {
            return;
        }
        switch (view.getId()) {
            case R.id.e9:
                showMoreMenu();
                break;

            case R.id.qz:
                // The gallery pick is refused when DownloadManager reports no storage, since a
                // picked image is later read and sent as a file.
                if (!DownloadManager.isStorageAvailable()) {
                    ToastHelper.showShortResId(R.string.gh);
                    return;
                }
                try {
                    // 系统自带
                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/png,image/jpg,image/jpeg");
                    // Request code 100 is the only code onActivityResult handles.
                    startActivityForResult(intent, 100);
                } catch (Exception e) {
                    LogUtil.logMessage("$$$ No Gallery.");
                    ToastHelper.showCustomToast(R.string.ys, Gravity.CENTER, Toast.LENGTH_SHORT);
                }
                break;
            case R.id.va:
                // The same gate as onItemClick. notifyDataSetChanged afterwards redraws the footer
                // in its loading state.
                if (loadMoreHelper.isEndReached()) {
                    loadMoreHelper.setEndReached(false);
                    loadMoreMessages();
                    messageAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.yr:
                // moreMenuPopup stays null until showMoreMenu has run once, hence the null check
                // before dismissing.
                if (null != moreMenuPopup) {
                    moreMenuPopup.dismiss();
                }
                if (isNetworkAvailable()) {
                    requestUserInfo();
                }
                break;
            case R.id.ys:
                if (null != moreMenuPopup) {
                    moreMenuPopup.dismiss();
                }
                if (isNetworkAvailable()) {
                    unblockUser();
                }
                break;
            default:
                break;
        }
    }

    private void showMoreMenu() {
        if (null == getActivity()) {
            return;
        }

        // The popup fills the width and the screen height minus the anchor bar and the status bar.
        // For example, 1920 - (144 + 72) = 1704. It is placed at that same y offset, so it starts
        // right under the bar.
        View contentView = View.inflate(getActivity(), R.layout.e5, null);
        contentView.findViewById(R.id.yr).setOnClickListener(this);
        contentView.findViewById(R.id.ys).setOnClickListener(this);
        // Animations are rebuilt on every show. slideOutAnimation keeps its end state through
        // setFillAfter, and BubbleAnimationListener reacts when it finishes.
        initAnimations();
        View menuView = contentView.findViewById(R.id.l9);
        int height = ScreenUtils.getScreenHeight(getActivity());
        View ancher = getView().findViewById(R.id.dt);
        int statusBarHeight = CommonUtils.getStatusBarHeight(getActivity());
        height = height - (ancher.getHeight() + statusBarHeight);
        moreMenuPopup = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, height, true);
        moreMenuPopup.setOutsideTouchable(true);
        moreMenuPopup.setOnDismissListener(new PopupDismissListener(this));
        moreMenuPopup.setAnimationStyle(R.style.dx);
        moreMenuPopup.showAtLocation(ancher, Gravity.TOP | Gravity.RIGHT, 0, ancher.getHeight() + statusBarHeight);
        menuView.startAnimation(slideInAnimation);
        menuShowing = true;
        // Both listeners receive menuView, so touching outside the menu or pressing a key can
        // animate the menu out.
        contentView.setOnTouchListener(new AnimateOnTouchListener(this, menuView));
        contentView.setOnKeyListener(new AnimateOnKeyListener(this, menuView));
    }

    private void initAnimations() {
        slideInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.aw);
        slideInAnimation.setDuration(200);

        slideOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.z);
        slideOutAnimation.setDuration(200);
        slideOutAnimation.setFillAfter(true);
        slideOutAnimation.setAnimationListener(new BubbleAnimationListener(this));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only rows tagged "load_more" under R.id.y trigger a page load. Taps on ordinary message
        // rows fall through.
        Object tag = view.getTag(R.id.y);
        boolean isMoreType = "load_more".equals(tag);
        if (isMoreType && loadMoreHelper.isEndReached()) {
            loadMoreHelper.setEndReached(false);
            loadMoreMessages();
        }
    }

    @Override
    public void onResend(MessageDetail messageDetail) {
        if (messageDetail != null) {
            // Status 2 marks a message in flight, matching createMessage. sendMessage later sets 1
            // on success or 3 on failure.
            messageDetail.setSend_status(2);
            messageDetail.setCreate_time(CommonUtils.getCurrentTimeText());
            messageAdapter.notifyDataSetChanged();
            // The resend work runs on TaskExecutor, because sending does blocking network and
            // database calls.
            TaskExecutor.execute(new ResendMessageTask(this, messageDetail));
        }
    }

    @Override
    public void onRemove(MessageDetail messageDetail) {
        final FragmentActivity activity = getActivity();
        // The dialog is built only while the fragment is attached. The activity is captured first
        // and handed to the delete listener.
        if (!isDetached()) {
            new DialogBuilder(activity).setTitle(R.string.gy)
                    .setMessage(R.string.y2).setNegativeButton(R.string.e3, null)
                    .setPositiveButton(R.string.y0, new DeleteMessageClickListener(this, messageDetail, activity)).show();
        }
    }

    private void resendMessage(MessageDetail messageDetail) {
        // Copying the content runs on TaskExecutor, not on the caller's thread.
        TaskExecutor.execute(new CopyContentRunnable(this, messageDetail));
    }

    public static void deleteCachedImage(String content) {
        try {
            if (null != content && content.startsWith("[img]file://") && content.endsWith("[/img]")) {
                String filePathStr = content.substring("[img]file://".length(), content.length() - "[/img]".length());
                if (!TextUtils.isEmpty(filePathStr) && new File(filePathStr).exists()) {
                    boolean delete = new File(filePathStr).delete();
                    LogUtil.logTagged("xxxxxx", "删除缓存图片" + delete);
                }
            }
        } catch (Exception e) {

        }
    }

    void checkLatestMessage(MessageDetail newDetail) {
        // Fetches only the newest stored row (limit "0,1"). QueryCallback compares it with
        // newDetail.
        messageDb.queryMessageDetailsAsync(0, null, "is_delete=? and other_user_id=?",
                        new String[]{"0", String.valueOf(userId)}, null, null, "id desc,create_time desc",
                        "0,1", new QueryCallback(this, newDetail));
    }

    /**
     * The return value is inverted: true means no Room could be obtained and a toast was shown,
     * false means room is set. requestManager.load returns the response directly, so this must run
     * off the UI thread.
     */
    final boolean ensureRoom() {
        if (room == null) {
            String messageListUrl = UrlBuilder.getMessageListUrl(true, userId + "", "0", "1");
            BdwxResponse talkData = requestManager.load(RequestType.ACT, 7001, messageListUrl, BdwxResponse.class);
            if (null != talkData && talkData.getCode() == 0) {
                String result = talkData.getResult();
                if (!TextUtils.isEmpty(result)) {
                    // setRoom only takes effect while room is still null, so a concurrent set is
                    // not overwritten.
                    setRoom(Room.getIns(result));
                }
            }
            if (null == room) {
                ToastHelper.showShortResId(R.string.vb);
                return true;
            }
        }
        return false;
    }

    final void scrollToEnd() {
        final ListView listView = this.listView;
        if (null != listView) {
            final int firstVisibleItem = listView.getFirstVisiblePosition();
            final int count = listView.getCount();
            // When more than 15 rows lie past the first visible one, the list first jumps close to
            // the end. For example, count 100 and first visible 10 gives rowsToEnd 90 and
            // selection 85. The posted runnable then finishes the scroll after 30 ms.
            int rowsToEnd = count - firstVisibleItem;
            if (rowsToEnd > 15) {
                listView.setSelection(count - 15);
            }
            listView.postDelayed(new ScrollToPositionRunnable(this, listView, count), 30L);
        }
    }

    /**
     * Builds the conversation summary row from a single message. Image content is replaced by the
     * R.string.le text, so the summary never shows a raw image tag.
     */
    void forwardMessage(MessageDetail msg) {
        if (msg != null) {
            UserMessageBean.UserMessage messageBean = new UserMessageBean.UserMessage();
            messageBean.setId(msg.getId());
            messageBean.setOther_user_id(msg.getOther_user_id());
            messageBean.setUser_id(msg.getUser_id());
            String content = msg.getContent();
            if (null != content && (content.startsWith("[img]") ||
                    content.startsWith("[img]file://")) && content.endsWith("[/img]")) {
                content = ApplicationInit.appContext.getString(R.string.le);
            }
            messageBean.setContent(content);
            messageBean.setCreate_time(msg.getCreate_time());
            messageBean.setName(msg.getName());
            messageBean.setOther_user_name(msg.getOther_user_name());
            messageBean.setOther_user_avatar(msg.getOther_user_avatar());
            messageBean.setOther_user_type(msg.getOther_user_type());
            MessageObserverRegistry messageRegister = MessageObserverRegistry.getInstance();
            // When some activity observer is registered, the summary goes out as an event.
            // Otherwise it is saved directly through MessageSaveTask.
            if (messageRegister.hasActivityObserver()) {
                messageRegister.notifyOthers(this, MessageEvent.ofMessage(messageBean));
            } else {
                postMessage(messageBean);
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Anything other than a cancel is handled, and only for request code 100 with a non-null
        // intent.
        if (resultCode != Activity.RESULT_CANCELED) {
            switch (requestCode) {
                case 100:
                    if (intent != null) {
                        Uri uri = intent.getData();
                        handleImagePicked(uri);
                    }
                    break;
            }
        }
    }

    private void handleImagePicked(Uri uri) {
        try {
            FragmentActivity activity = getActivity();
            long startDecode = System.currentTimeMillis();
            // The EXIF rotation is read from the picked image's file path, before any copy is made
            // on newer platforms.
            int rotate = BitmapUtil.getExifRotation(getFilePath(activity, uri));

            Uri mUri = uri;
            // On API 23 and above, the picked image is decoded and inserted into MediaStore, and
            // the send uses the new content URI. An IOException keeps the original uri.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    ContentResolver contentResolver = activity.getContentResolver();
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(contentResolver, uri);
                    mUri = Uri.parse(MediaStore.Images.Media.insertImage(contentResolver, bitmap, "", ""));
                } catch (IOException e) {
                    LogUtil.logException(e);
                }
            }
            if (mUri == null) {
                ToastHelper.showShortResId(R.string.jx);
            } else {
                // Reading, scaling and sending the image happen on TaskExecutor with the rotation
                // found above.
                TaskExecutor.execute(new SendImageRunnable(this, activity,
                        mUri, rotate));
            }
        } catch (Exception e) {
            LogUtil.logMessage("$$$ No Gallery.");
            ToastHelper.showCustomToast(R.string.ys, Gravity.CENTER, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Returns null on any exception, a non-zero "code" or a missing "result" object. Otherwise it
     * returns the "img_url" string, which optString gives as empty when absent, and callers test
     * it with isEmpty.
     */
    private String uploadImage(File file) {
        String imgUrl = null;
        try {
            String resultString = MultipartUploader.uploadFile(file, UrlBuilder.getMessageCountUrl());
            JSONObject result = new JSONObject(resultString);
            int status = result.optInt("code");
            if (0 == status) {
                JSONObject object = result.optJSONObject("result");
                if (null != object) {
                    imgUrl = object.optString("img_url");
                }
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        }
        return imgUrl;
    }

    /**
     * Builds the local placeholder row for an outgoing message. Its id is the newest stored id for
     * this conversation (0 when there is none) and its status is 2. Name and avatar fields are
     * filled only once room is known.
     */
    MessageDetail createMessage(FragmentActivity activity, String filePathStr) {
        long lastMessageId = lastMessageId();
        MessageDetail messageDetail = new MessageDetail();
        // Takes the sender id from the config int stored under getUserId(), with 0 as the default.
        messageDetail.setUser_id(CommonUtils.getConfigInt(getUserId(), 0));
        messageDetail.setOther_user_id(userId);
        messageDetail.setContent(filePathStr);
        messageDetail.setCreate_time(CommonUtils.getCurrentTimeText());
        messageDetail.setId(lastMessageId);
        messageDetail.setSend_status(2);
        if (null != room) {
            messageDetail.setName(room.getName());
            messageDetail.setOther_user_name(room.getOther_user_name());
            messageDetail.setOther_user_avatar(room.getOther_user_avatar());
            messageDetail.setOther_user_type(room.getOther_user_type());
        }
        return messageDetail;
    }

    private long lastMessageId() {
        List<MessageDetail> messageDetails = messageDb.queryMessageDetailsWithColumns(null, "is_delete=? and other_user_id=?",
                new String[]{"0", String.valueOf(userId)}, null, null,
                "id desc", "0,1");
        // Uses a synchronous query ordered by id desc, so it returns the largest stored id, or 0
        // for an empty conversation.
        return messageDetails == null || messageDetails.isEmpty() ? 0 : messageDetails.get(0).getId();
    }

    /**
     * 获取图片路径，相册图片取的是数据库_data的值
     */
    public static String getFilePath(Context context, Uri uri) {
        // A missing scheme or "file" scheme uses the URI path directly. A "content" scheme reads
        // the MediaStore _data column. Any other scheme, a missing row or any exception leaves
        // null.
        String path = null;
        try {
            if (uri != null) {
                String scheme = uri.getScheme();
                if (null == scheme) {
                    path = uri.getPath();
                } else if ("file".equals(scheme)) {
                    path = uri.getPath();
                } else if ("content".equals(scheme)) {
                    ContentResolver contentResolver = context.getContentResolver();
                    Cursor cursor = contentResolver.query(uri,
                            new String[]{android.provider.MediaStore.Images.ImageColumns.DATA},
                            null, null, null);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            int columnIndex = cursor
                                    .getColumnIndex(android.provider.MediaStore.Images.ImageColumns.DATA);
                            if (columnIndex > -1) {
                                path = cursor.getString(columnIndex);
                            }
                        }
                        cursor.close();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    public static byte[] readScaledImageBytes(Activity context, Uri pictureUri, boolean needRotate) throws IOException {
        InputStream in = null;
        ByteArrayOutputStream resultStream = null;
        LogUtil.logTagged("xxxxxx", "rotate=" + needRotate);
        in = context.getContentResolver().openInputStream(pictureUri);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass decodes bounds only, so no pixels are loaded yet.
        options.inJustDecodeBounds = true;
        options.inDither = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeStream(in, null, options);
        in.close();
        // -1 dimensions mean the stream could not be decoded as an image, and the method returns
        // null before reading any bytes.
        if (options.outWidth == -1 || options.outHeight == -1) {
            return null;
        }
        float v = 1600f;
        float h = needRotate ? 1200f : v;
        float w = needRotate ? v : 1200f;
        if (options.outWidth > options.outHeight && options.outWidth > w) {
            options.inSampleSize = (int) (options.outWidth / w);
        } else if (options.outWidth < options.outHeight && options.outHeight > h) {
            options.inSampleSize = (int) (options.outHeight / h);
        }
        if (options.inSampleSize <= 0) {
            options.inSampleSize = 1;
        }
        options.inJustDecodeBounds = false;
        options.inDither = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // 采样参数计算后并未用于解码，返回的是原始字节
        try {
            in = context.getContentResolver().openInputStream(pictureUri);

            resultStream = new ByteArrayOutputStream();
            byte[] tmp = new byte[8192];
            int count;
            // Copies the stream through an 8192-byte buffer into memory.
            while ((count = in.read(tmp)) != -1) { // 读入图片
                resultStream.write(tmp, 0, count);
                resultStream.flush();
            }
        } finally {
            CommonUtils.closeQuietly(in);
            CommonUtils.closeQuietly(resultStream);
        }

        // Closing a ByteArrayOutputStream has no effect, so its bytes are still readable after the
        // finally block.
        return resultStream.toByteArray();
    }

    /**
     * Picks PNG only when the resolved path ends in ".png" or ".PNG", and JPEG otherwise. An
     * unrecognised scheme keeps the empty path and so gets JPEG.
     */
    public static Bitmap.CompressFormat getCompressFormat(Context context, Uri uri) {
        String path = "";
        String scheme = uri.getScheme();
        if (null == scheme) {
            path = uri.getPath();
        } else if ("file".equals(scheme)) {
            path = uri.getPath();
        } else if ("content".equals(scheme)) {
            ContentResolver contentResolver = context.getContentResolver();
            Cursor cursor = contentResolver.query(uri,
                    new String[]{MediaStore.Images.ImageColumns.DATA},
                    null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor
                            .getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (columnIndex > -1) {
                        path = cursor.getString(columnIndex);
                    }
                }
                cursor.close();
            }
        }
        return path.endsWith(".png") || path.endsWith(".PNG") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
    }

    /**
     * Runs on a background thread, since it blocks on network calls, database calls and
     * SystemClock.sleep. drawableId is the database row that update calls rewrite. When isPost is
     * true, each outcome takes at least 2000 ms. The summary is forwarded first so the
     * conversation list shows the outgoing text at once.
     */
    void sendMessage(long drawableId, MessageDetail msg, boolean isPost) {
        forwardMessage(msg);
        String content = msg.getContent();
        // uploadPendingImage returns true only after a failed image upload, which it has already
        // marked and refreshed. Text messages and uploaded images both continue.
        if (!uploadPendingImage(msg)) {
            /** 发送消息 */
            long messageId = lastMessageId();
            String sendMessageUrl = UrlBuilder.getSendMessageUrl(String.valueOf(userId), messageId, msg.getContent());

            long t = System.currentTimeMillis();
            try {
                BdwxResponse messageData = requestManager.load(RequestType.ACT, 7001, sendMessageUrl, BdwxResponse.class);
                // A server message is shown only for non-zero codes that carry text, and the
                // success branch below still requires code 0.
                if (null != messageData && 0 != messageData.getCode() && !TextUtils.isEmpty(messageData.getMsg())) {
                    ToastHelper.showShort(messageData.getMsg());
                }
                if (null != messageData && messageData.getCode() == 0) {
                    String result = messageData.getResult();
                    if (!TextUtils.isEmpty(result)) {
                        Room room = Room.getIns(result);
                        if (room != null) {
                            setRoom(room);
                            long id;
                            List<MessageDetail> forwardMessages = new ArrayList<>();
                            List<MessageDetail> messageDetails = MessageDetail.from(room);
                            if (messageDetails != null && !messageDetails.isEmpty()) {
                                for (int i = 0; i < messageDetails.size(); i++) {
                                    MessageDetail item = messageDetails.get(i);
                                    id = item.getId();
                                    // The item whose id equals room.getMessage_id() is the sent
                                    // message itself. It is marked sent (1) and rewritten into the
                                    // local row drawableId.
                                    if (room.getMessage_id() == id) {
                                        item.setSend_status(1);
                                        if (messageDb.updateMessageDetail(drawableId, item) > 0) {
                                            String returnContent = item.getContent();
                                            // For a local image that was uploaded,
                                            // "[img]URL[/img]" is stripped to URL. The local file
                                            // is then moved into the drawable cache under that
                                            // URL's cache path, so it will not be downloaded
                                            // again.
                                            if (content.startsWith("[img]file://") && returnContent.startsWith("[img]")) {
                                                String sourcePath = content.substring("[img]file://".length(), content.length() - "[/img]".length());
                                                returnContent = returnContent.substring("[img]".length(), returnContent.length() - "[/img]".length());
                                                if (!TextUtils.isEmpty(sourcePath) && new File(sourcePath).exists()) {
                                                    String dstPath = messageHandler.getCachePath(null, returnContent);
                                                    // 复制文件
                                                    FileUtils.copyFile(sourcePath, dstPath);
                                                    // 删除源
                                                    new File(sourcePath).delete();
                                                }
                                            }
                                            msg.copyFrom(item);
                                            forwardMessage(msg);
                                            // Other observers get the updated detail, so they can
                                            // refresh their copy of the row.
                                            MessageObserverRegistry.getInstance().notifyOthers(this, MessageEvent.ofDetail(msg));
                                        }
                                    } else {
                                        // Any other item is inserted only if no row with that id
                                        // is already stored as sent. This keeps repeated replies
                                        // from duplicating rows, and only newly inserted items are
                                        // collected.
                                        int count = messageDb.countMessageDetails("id=? and send_status=? and other_user_id=?", new String[]{id + "", "1", String.valueOf(userId)}, null);
                                        if (count == 0) {
                                            id = messageDb.insertMessageDetail(item);
                                            if (id > 0) {
                                                item.setRowid((int) id);
                                                forwardMessages.add(item);
                                            }
                                        }
                                    }
                                }
                                int forwardSize = forwardMessages.size();
                                boolean insertFlag = forwardSize > 0;
                                if (insertFlag) {
                                    forwardMessages.addAll(messages);
                                    // The posted AppendMessageRunnable may not have added the sent message to
                                    // messages yet; without it the replaced list would lose the user's own text.
                                    if (!forwardMessages.contains(msg)) {
                                        forwardMessages.add(msg);
                                    }
                                    // Merging new rows into the current list can break the order,
                                    // so the combined list is re-sorted with
                                    // MessageDetailComparator before chat times are set.
                                    if (forwardMessages.size() > 1) {
                                        Collections.sort(forwardMessages, new MessageDetailComparator());
                                    }
                                }
                                setChatTimes(forwardMessages);
                                if (isPost) {
                                    // This pads the elapsed time to 2000 ms. For example, a 500 ms
                                    // request sleeps another 1500 ms.
                                    long costTime = Math.abs(System.currentTimeMillis() - t);
                                    if (costTime < 2000) {
                                        SystemClock.sleep(2000 - costTime);
                                    }
                                }
                                // RefreshListRunnable receives the merged list and insertFlag.
                                // When nothing new was inserted, forwardMessages is empty and
                                // insertFlag is false.
                                messageHandler.post(new RefreshListRunnable(this, forwardSize, forwardMessages, insertFlag));
                                return;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                LogUtil.logException(e);
            }
            // Reached after any exception, a non-zero code, an empty result or an unparsable Room.
            // The message is marked failed (3), stored and broadcast.
            msg.setSend_status(3);
            long update = messageDb.updateMessageDetail(drawableId, msg);
            MessageObserverRegistry.getInstance().notifyOthers(this, MessageEvent.ofDetail(msg));
            if (update > 0) {
                if (isPost) {
                    long costTime = Math.abs(System.currentTimeMillis() - t);
                    if (costTime < 2000) {
                        SystemClock.sleep(2000 - costTime);
                    }
                }
                // The adapter is refreshed on the UI thread only when the failed status was
                // actually written.
                runOnUi(new NotifyAdapterRunnable(this));
            }
        }
    }

    private void postMessage(UserMessageBean.UserMessage msg) {
        if (null != msg) {
            // Saving the summary runs on TaskExecutor.
            TaskExecutor.execute(new MessageSaveTask(this, msg));
        }
    }

    private boolean uploadPendingImage(MessageDetail msg) {
        String content = msg.getContent();
        if (null != content && content.startsWith("[img]file://") && content.endsWith("[/img]")) {
            String filePathStr = content.substring("[img]file://".length(), content.length() - "[/img]".length());
            String imgUrl = uploadImage(new File(filePathStr));
            if (TextUtils.isEmpty(imgUrl)) {
                msg.setSend_status(3);
                messageDb.updateMessageDetail(msg.getRowid(), msg);
                runOnUi(new RefreshAdapterTask(this));
                return true;
            } else {
                content = "[img]" + imgUrl + "[/img]";
                msg.setContent(content);
            }
        }
        return false;
    }

    @Override
    public void onResult(int token, List<MessageDetail> datas) {
        // This is the single footer row added to the selection offset when the adapter shows a
        // load-more row.
        final int oldMessagesSize = 1;
        if (token == 1) {
            if (null != datas) {
                // The query is newest first, so index 0 is the newest message. initRoom uses it
                // before the list is reversed to oldest first.
                initRoom(datas.isEmpty() ? null : datas.get(0));
                updateLoadMoreFooter();
                Collections.reverse(datas);
                setChatTimes(datas);
                messages.addAll(datas);
                messageAdapter.notifyDataSetChanged();
                // Token 1 appends the first page to the still-empty list.
                loadingIndicator.showLoading();
            }
        } else if (token == 2) {
            String id;
            if (null != datas && !datas.isEmpty()) {
                MessageDetail detail = datas.get(0);
                if (null != detail) {
                    // The newest stored id becomes the fetch cursor, or an empty string when
                    // nothing is stored. FetchMessagesTask runs off the UI thread.
                    id = detail.getId() + "";
                } else {
                    id = "";
                }
            } else {
                id = "";
            }
            TaskExecutor.execute(new FetchMessagesTask(this, id));
        } else if (token == 4) {
            if (null != datas) {
                updateLoadMoreFooter();
                // Token 4 replaces the whole list and forwards the newest message as the
                // conversation summary.
                messages.clear();
                Collections.reverse(datas);
                setChatTimes(datas);
                messages.addAll(datas);
                if (messages.size() > 0) {
                    forwardMessage(messages.get(messages.size() - 1));
                }
                messageAdapter.notifyDataSetChanged();
                loadingIndicator.showLoading();
            }
            onRefreshComplete();
        } else if (token == 5) {
            if (null != datas) {
                // A full page of 20 suggests more may exist, and a shorter page ends paging.
                hasMoreMessages = datas.size() == 20;
                Collections.reverse(datas);
                // Older rows are prepended. Chat times are recomputed over the whole list, because
                // the row after the join may gain or lose its time label.
                messages.addAll(0, datas);
                setChatTimes(messages);
                final ListView listView = this.listView;
                final int firstVisible = listView.getFirstVisiblePosition();
                boolean hasMore = messageAdapter.hasLoadMore();
                // The flag is cleared before notifying, so the jump back to the old position is
                // not replaced by a scroll to the bottom.
                scrollToBottomOnLoad = false;
                messageAdapter.notifyDataSetChanged();
                // Keeps the previously visible row on screen. For example, first visible 0, 20 new
                // rows and a load-more row give selection 21.
                listView.setSelection(firstVisible + datas.size() + (hasMore ? oldMessagesSize : 0));
                listView.post(new ListScrollTask(this, listView));
                loadingIndicator.showLoading();
            } else {
                hasMoreMessages = false;
                messageAdapter.notifyDataSetChanged();
            }
            if (null != loadMoreHelper) {
                // The controller is reset whether or not rows arrived, so a later page load can
                // start.
                loadMoreHelper.reset();
            }
        }
    }

    /**
     * The footer becomes clickable and shows its progress view only while loadMoreEnabled is true
     * and both views exist.
     */
    final void updateLoadMoreFooter() {
        if (loadMoreEnabled && loadMoreView != null && footerView != null) {
            loadMoreView.setOnClickListener(this);
            View pb = footerView.findViewById(R.id.vb);
            pb.setVisibility(View.VISIBLE);
        }
    }

    final void onRefreshComplete() {

    }

    final void onLoadComplete() {

    }

    final void loadMoreMessages() {
        // The older page is fetched from pendingId off the UI thread. Without a cursor, paging
        // ends and the footer redraws.
        if (pendingId != -1) {
            TaskExecutor.execute(new LoadOlderMessagesTask(this, pendingId));
        } else {
            hasMoreMessages = false;
            messageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * After a message is deleted the conversation row shows the newest message left, or a row
     * without content when none is left.
     */
    static void onMessageDeleted(ChatFragment fragment, MessageDetail deleted) {
        // A copy is edited so fragment.messages is untouched. remove relies on
        // MessageDetail.equals to find the deleted entry.
        List<MessageDetail> left = new ArrayList<MessageDetail>(fragment.messages);
        left.remove(deleted);
        if (left.isEmpty()) {
            MessageDetail cleared = new MessageDetail();
            // The cleared row keeps the deleted message's ids and names, so the summary stays tied
            // to this conversation.
            cleared.copyFrom(deleted);
            cleared.setContent(null);
            cleared.setCreate_time(null);
            fragment.forwardMessage(cleared);
        } else {
            fragment.forwardMessage(left.get(left.size() - 1));
        }
    }

    /**
     * The list must be ordered oldest first. The first message always gets a label, and each later
     * one is labelled only when it comes more than 5 minutes after the previous one. For example,
     * 10:00, 10:03 and 10:10 label the first and third.
     */
    void setChatTimes(List<MessageDetail> datas) {
        if (null != datas && !datas.isEmpty()) {
            final int size = datas.size();
            long now = System.currentTimeMillis();
            MessageDetail messageDetail = datas.get(0);
            String time = CommonUtils.formatChatTime(now, CommonUtils.parseTime(messageDetail.getCreate_time()), messageDetail.getCreate_time());
            messageDetail.setChatTime(time);
            if (size > 1) {
                long chatSeperateTime = TimeUnit.MINUTES.toMillis(5);
                for (int i = 1; i < datas.size(); i++) {
                    MessageDetail message = datas.get(i - 1);
                    MessageDetail next = datas.get(i);
                    // Stale labels from an earlier pass are cleared first, since lists are
                    // re-labelled after merges.
                    next.setChatTime(null);
                    time = next.getCreate_time();
                    long prev = CommonUtils.parseTime(message.getCreate_time());
                    long cur = CommonUtils.parseTime(time);
                    if (cur - prev > chatSeperateTime) {
                        time = CommonUtils.formatChatTime(now, cur, time);
                        next.setChatTime(time);
                    }
                }
            }
        }
    }

    @Override
    protected void onIdsLoaded(List<String> ids) {
        super.onIdsLoaded(ids);
        // Deletes the loaded ids from the local store asynchronously, and DeleteLogCallback2 gets
        // the outcome.
        messageDb.deleteMessageDetailsByIdsAsync(0, ids, new DeleteLogCallback2(this));
    }

    final void onActivityReady() {
        FragmentActivity activity = getActivity();
        if (null != activity) {
            // Skipped when the fragment has no activity. Otherwise RefreshPanelTask runs on the UI
            // thread.
            activity.runOnUiThread(new RefreshPanelTask(this));
        }
    }

    private void initRoom(MessageDetail detail) {
        // Only fills a missing room, copying display fields from the given message, so a Room
        // already set by the server is never replaced.
        if (null == room && null != detail) {
            room = new Room();
            room.setName(detail.getName());
            room.setOther_user_name(detail.getOther_user_name());
            room.setOther_user_avatar(detail.getOther_user_avatar());
            room.setOther_user_type(detail.getOther_user_type());
        }
    }

    final void startRefreshTimer() {
        if (refreshTimer == null) {
            refreshTimer = new Timer();
            // Created at most once. It first fires after 60000 ms and then every 60000 ms until
            // onDestroy cancels it.
            refreshTimer.scheduleAtFixedRate(createRefreshTask(), 1000 * 60 * 1, 1000 * 60 * 1);
        }
    }

    public void setRoom(Room room) {
        // The first non-null Room wins, and later calls are ignored.
        if (null == this.room && room != null) {
            this.room = room;
        }
    }

    /**
     * 创建定时Task
     */
    public TimerTask createRefreshTask() {
        return new PollTimerTask(this);
    }

    public void requestUserInfo() {
        String userInfoUrl = UrlBuilder.getUserInfoUrl(String.valueOf(userId));
        // SendResultCallback handles the asynchronous response.
        requestManager.loadAsync(RequestType.ACT, 7001, userInfoUrl, BdwxResponse.class, null, null, new SendResultCallback(this), true);
    }

    public void unblockUser() {
        String userStatusUrl = UrlBuilder.getUserStatusUrl(String.valueOf(userId));
        // DeleteResultCallback handles the asynchronous response.
        requestManager.loadAsync(RequestType.ACT, 7001, userStatusUrl, BdwxResponse.class, null, null, new DeleteResultCallback(this), true);
    }

    ActionCallback createListCallback(List<MessageDetail> moreList) {
        return new MessageListLoadCallback(this, moreList);
    }

    public com.baidu.shucheng91.common.view.TouchEventListener createTouchListener() {
        return new ParentTouchListener(this);
    }

    void scrollOnDataChanged(boolean extantScroll) {
        // Every call registers a fresh ScrollOnceObserver, and none of them is unregistered in
        // onDestroy.
        messageAdapter.registerDataSetObserver(new ScrollOnceObserver(this, extantScroll));
    }

    void scrollToBottom(boolean toggle) {
        final ListView listView = this.listView;
        if (listView != null) {
            // Selecting the last index puts the end of the list in view. When toggle is set,
            // ToggleFlagTask runs after that layout pass.
            listView.setSelection(listView.getCount() - 1);
            if (toggle) {
                listView.post(new ToggleFlagTask(this));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The registry entry goes first, then markAllRead counts rows through TrimCallback, then
        // the timer and adapterObserver are released.
        MessageObserverRegistry.getInstance().removeObserver(this);
        markAllRead();
        if (null != refreshTimer) {
            refreshTimer.cancel();
        }
        if (messageAdapter != null) {
            messageAdapter.unregisterDataSetObserver(adapterObserver);
        }
    }

    private void markAllRead() {
        // Counts the non-deleted rows of this conversation asynchronously for TrimCallback.
        messageDb.countMessageDetailsAsync(0,
                "is_delete=? and other_user_id=?", new String[]{"0", String.valueOf(userId)},
                null, new TrimCallback(this));
    }

    public static ChatFragment newInstance(int userId, String userName) {
        Bundle args = new Bundle();
        // The conversation partner's id and display name are stored under "user_id" and
        // "user_name".
        args.putInt("user_id", userId);
        args.putString("user_name", userName);
        ChatFragment fragment = new ChatFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onMessage(MessageEvent event) {
        FragmentActivity activity = getActivity();
        // Events are ignored without an activity, and any exception thrown while handling one is
        // printed, not rethrown.
        if (activity != null) {
            try {
                handleMessageEvent(event, activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void handleMessageEvent(MessageEvent event, FragmentActivity activity) {
        // Only type 2 events carrying a MessageDetail are handled. Matching is by rowid, and the
        // matching list entry takes all of the event's fields.
        if (null != event && event.type == 2
                && (event.data instanceof MessageDetail)) {
            MessageDetail eventDetail = (MessageDetail) event.data;
            List<MessageDetail> messageDetailList = this.messages;
            if (messageDetailList != null && !messageDetailList.isEmpty()) {
                int size = messageDetailList.size();
                for (int j = 0; j < size; j++) {
                    MessageDetail message = messageDetailList.get(j);
                    long rowid = eventDetail.getRowid();
                    long messageRowid = message.getRowid();
                    if (rowid == messageRowid) {
                        message.copyFrom(eventDetail);
                        ListView listView = this.listView;
                        if (listView != null) {
                            // getCount spans all rows, but getChildAt returns only on-screen
                            // children and null beyond them. An off-screen message is therefore
                            // updated in data only, without a bubble.
                            final int childCount = listView.getCount();
                            for (int k = 0; k < childCount; k++) {
                                View child = listView.getChildAt(k);
                                if (null != child) {
                                    View v = child.findViewById(R.id.tu);
                                    if (matchesRow(message, v)) {
                                        // The bubble is shown on the UI thread for the first
                                        // visible row that matches.
                                        activity.runOnUiThread(new ShowBubbleTask(this, message, v, child));
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * A row matches when the view tagged under R.id.k holds a MessageDetail with the same rowid.
     * An untagged or null view never matches.
     */
    public boolean matchesRow(MessageDetail message, View view) {
        if (null != view) {
            Object tag = view.getTag(R.id.k);
            if (tag instanceof MessageDetail) {
                return ((MessageDetail) tag).getRowid() == message.getRowid();
            }
        }
        return false;
    }

}
