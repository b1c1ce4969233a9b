/*
 * Hosts the share menu as a dialog over a full-screen activity with no title bar. onCreate takes
 * ShareData from the "shareData" extra, or a blank one, and calls showDialog(0), which makes
 * onCreateDialog build a CommonDialog around the menu layout. Every menu item shares
 * menuClickListener. Two items appear only when their flag is set and AdaptConfig's
 * isChinaMobileMmEnabled() is false. The other methods serve the listener and callback classes:
 * SMS sending, cover loading, edits to text and suffix, a network check, and a lazily created
 * LoadingWindow that closeMenu and onDestroy hide.
 */
package com.baidu.shucheng91.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.baidu.shucheng91.AdaptConfig;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.common.file.DrawableLoader;
import com.baidu.shucheng91.common.widget.dialog.CommonDialog;
import com.baidu.shucheng91.common.widget.dialog.DialogBuilder;
import com.baidu.shucheng91.download.DownloadManager;
import com.baidu.shucheng91.share.weibo.ShareData;
import com.baidu.shucheng91.share.weibo.WeiboShare;
import com.baidu.shucheng91.tips.ITip;
import com.baidu.shucheng91.tips.TipFactory;
import com.baidu.shucheng91.tips.TipType;
import com.baidu.shucheng91.util.LoadingWindow;
import com.baidu.shucheng91.wechat.WXAvailability;
import com.nd.android.pandareader.dudu.R;

public class ShareMenuActivity extends Activity {

    /**
     * Both flags are read once per activity instance, from WXAvailability's isSupported() and
     * supportsTimeline().
     */
    private boolean weiboShareEnabled = WXAvailability.getInstance().isSupported();
    private boolean qqShareEnabled = WXAvailability.getInstance().supportsTimeline();
    private LoadingWindow waitingHelper;

    ShareData shareData;
    CommonDialog menuDialog;

    private View.OnClickListener menuClickListener = new ShareMenuClickListener2(this);
    private Handler handler = new ShareMenuHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features and flags are set before super.onCreate, ahead of any content, since
        // features cannot be requested after content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        shareData = (ShareData) getIntent().getSerializableExtra("shareData");
        if (shareData == null) {
            shareData = new ShareData();
        }
        // With Android's managed dialogs, onCreateDialog runs on the first showDialog for an id,
        // and the result is reused afterwards.
        showDialog(0);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // The id is ignored, so any id builds the same menu. Keeping the dialog in menuDialog lets
        // shareBySms and closeMenu dismiss it.
        menuDialog = new DialogBuilder(this)
                .setTitle(R.string.qa)
                .setNegativeButton(R.string.e3, new ShareMenuCancelListener(this))
                .create();
        menuDialog.setView(createMenuView(), 0, 0, 0, 0);
        menuDialog.setOnKeyListener(new ShareMenuKeyListener(this));
        return menuDialog;
    }

    private View createMenuView() {
        View view = View.inflate(this, R.layout.f4, null);
        view.findViewById(R.id.a1m).setOnClickListener(menuClickListener);
        view.findViewById(R.id.a1n).setOnClickListener(menuClickListener);

        view.findViewById(R.id.a1o).setOnClickListener(menuClickListener);
        view.findViewById(R.id.a1p).setOnClickListener(menuClickListener);

        // The item and view a1q become visible together. When the condition fails, the item stays
        // as the layout defines it and gets no click listener.
        if (weiboShareEnabled && !AdaptConfig.getInstance().isChinaMobileMmEnabled()) {

            LinearLayout weiboMenu = (LinearLayout)view.findViewById(R.id.a1r);
            weiboMenu.setVisibility(View.VISIBLE);
            weiboMenu.setOnClickListener(menuClickListener);

            view.findViewById(R.id.a1q).setVisibility(View.VISIBLE);
        }

        if (qqShareEnabled && !AdaptConfig.getInstance().isChinaMobileMmEnabled()) {

            LinearLayout qqMenu = (LinearLayout) view.findViewById(R.id.a1t);
            qqMenu.setVisibility(View.VISIBLE);
            qqMenu.setOnClickListener(menuClickListener);

            view.findViewById(R.id.a1s).setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * When the SMS tip wants a prompt, the menu is dismissed first and ShareMenuCallback takes
     * over. Otherwise the SMS app opens at once.
     */
    final void shareBySms() {
        TipFactory tipFactory = new TipFactory(this);
        tipFactory.setType(TipType.SMS);
        ITip tip = tipFactory.create();
        if (tip.isPromptEnabled()) {
            if (menuDialog != null) {
                menuDialog.dismiss();
            }
            tip.show(new ShareMenuCallback(this));
        } else {
            launchSmsApp();
        }
    }

    final void launchSmsApp() {
        // Called before the body is read, so a non-empty image path is already appended to the
        // text. "smsto:" without a number leaves the recipient to the user. finish then closes
        // this menu activity.
        appendExtraInfo(shareData);
        Uri uri = Uri.parse("smsto:");
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra("sms_body", shareData.getText());
        startActivity(intent);
        finish();
    }

    void pullCoverImage(ShareData shareData, int channel) {
        DrawableLoader loader = new DrawableLoader();
        // The drawable to load is addressed by shareData.getDescription(). ShareMenuImageCallback
        // receives the result together with the same shareData and channel.
        loader.loadDrawable(0, null, shareData.getDescription(), 0, new ShareMenuImageCallback(this, shareData, channel));
    }

    /**
     * 在分享链接后追加内容
     */
    void appendToTitle(ShareData shareData, String ext) {
        // The share URL, not a title, is extended and stored as the suffix. For example, URL "u"
        // with ext "x" gives suffix "ux". A null or empty URL leaves the suffix unchanged.
        String title = shareData.getShareUrl();
        if (!TextUtils.isEmpty(title)) {
            title += ext;
            shareData.setSuffix(title);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is forwarded to the static ssoHandler when one is set, so a Weibo SSO
        // authorization can complete its callback through this activity.
        if (WeiboShare.ssoHandler != null) {
            WeiboShare.ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }


    /**
     * When offline it shows a toast, hides the waiting window so the window does not stay up, and
     * returns false so the caller stops.
     */
    final boolean checkNetwork() {
        if (!DownloadManager.isNetworkAvailable()) {
            ToastHelper.showShort(getString(R.string.fy));
            hideWaiting();
            return false;
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog and the waiting window before the activity is torn down by
        // super.onDestroy.
        closeMenu();
        super.onDestroy();
    }

    public void closeMenu() {
        if (menuDialog != null) {
            menuDialog.dismiss();
        }
        hideWaiting();
    }

    public LoadingWindow getWaiting() {
        // Created on first use. Because isWaiting goes through here, even a status check creates
        // the window.
        if (waitingHelper == null) {
            waitingHelper = new LoadingWindow(this);
        }
        return waitingHelper;
    }

    public void showWaiting(boolean showNow, int requestCode) {
        // A second call while the window is already showing does nothing, so showNow and
        // requestCode from that call are ignored.
        if (!isWaiting()) {
            getWaiting().setTopmost(showNow).show(requestCode);
        }
    }

    public void hideWaiting() {
        if (isWaiting()) {
            getWaiting().hide();
        }
    }

    public boolean isWaiting() {
        return getWaiting().isShowing();
    }

    /**
     * Null data or an empty image path leaves the text unchanged. Text "abc" with path "p" becomes
     * "abc p", and null text becomes "null p". Each call appends the path again.
     */
    final void appendExtraInfo(ShareData shareData) {
        if (shareData == null) {
            return;
        }
        String extra = shareData.getImagePath();
        if (TextUtils.isEmpty(extra)) {
            return;
        }
        extra = shareData.getText() + " " + extra;
        shareData.setText(extra);
    }
}
