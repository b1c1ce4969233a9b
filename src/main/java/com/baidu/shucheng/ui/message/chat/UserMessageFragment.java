/*
 * Fragment for a conversation with one user, identified by the user_id and user_name arguments.
 * onCreate reads those arguments, and the view setup wires a close button and the title. sendReply
 * posts a request whose success goes through IdsLoadCallback back to the onIdsLoaded hook, which
 * does nothing here. setTitle needs onViewCreated to have run first, since it writes to the title
 * view set up there.
 */
package com.baidu.shucheng.ui.message.chat;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.netprotocol.UserInfoBean;
import com.baidu.shucheng.api.UrlBuilder;
import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng.ui.account.AccountManager;
import com.baidu.shucheng.ui.login.UserSession;
import com.baidu.shucheng.ui.base.BaseFragment;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.common.file.DataLoader;
import com.baidu.shucheng91.common.file.RequestType;
import com.baidu.shucheng91.download.DownloadManager;

import java.util.List;

public class UserMessageFragment extends BaseFragment {
    private String userName;
    private TextView titleView;
    private DataLoader request;
    protected int userId;

    public UserMessageFragment() {
        // One loader is created per instance and reused for every reply sent.
        request = new DataLoader();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // A missing key reads as -1, so only a present, non-negative user_id is accepted.
        // Otherwise a toast is shown and the activity is finished, which leaves userId at 0 and
        // userName null.
        if (bundle != null && bundle.getInt("user_id", -1) >= 0) {
            userId = bundle.getInt("user_id");
            userName = bundle.getString("user_name");
        } else {
            ToastHelper.showShort("抱歉，没有找到该记录");
            getActivity().finish();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        View closeView = view.findViewById(com.nd.android.pandareader.dudu.R.id.dh);
        closeView.setOnClickListener(new CloseClickListener(this));
        closeView.setVisibility(View.VISIBLE);
        titleView = (TextView) view.findViewById(com.nd.android.pandareader.dudu.R.id.bf);
        // userName comes from the arguments and is null when user_name was not supplied.
        titleView.setText(userName);
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void sendReply(String content) {
        // Null or empty content sends nothing.
        if (!TextUtils.isEmpty(content)) {
            String roomUrl = UrlBuilder.getQueryUrl(String.valueOf(userId), content);
            // The content string also serves as the callback's ids, so a success splits the sent
            // text on commas.
            IdsLoadCallback callback = new IdsLoadCallback(this, content);
            request.loadAsync(RequestType.ACT, 7001, roomUrl, BdwxResponse.class, null, null, callback, true);
        }
    }

    /**
     * Empty hook that a subclass overrides to react once a reply succeeds.
     */
    protected void onIdsLoaded(List<String> list) {

    }

    public boolean isNetworkAvailable() {
        final boolean networkConnected = DownloadManager.isNetworkConnected();
        // When offline, a short toast is shown before false is returned, so callers need not tell
        // the user themselves.
        if (!networkConnected) {
            ToastHelper.showShortResId(com.nd.android.pandareader.dudu.R.string.fy);
        }
        return networkConnected;
    }

    /**
     * Returns the signed-in account, not the userId field taken from the arguments.
     */
    protected String getUserId() {
        // The signed-in user's id, the same key that MessageActivity opens the message database
        // with; empty when nobody is signed in.
        return UserSession.getUid();
    }
}
