/*
 * Decides, once per helper, whether to show the bookshelf gift or old-user operation popup. The
 * decision starts only after both setState and onResume have run, in either order. A non-1 state
 * runs an update check, and its result starts or restarts BenefitManager through
 * UpdateStateCallback. With ShelfStateCallback attached, result 2 requests old-user data, which
 * flows through OldUserDataCallback and OpPicCallback back into createOpView and createOpDialog.
 * Clicks on the popup close it or start a login.
 */
package com.baidu.shucheng.ui.bookshelf.helper;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.shucheng.api.UrlBuilder;
import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng.ui.dialog.FullScreenDialog;
import com.baidu.shucheng.ui.bookshelf.benefit.BenefitManager;
import com.baidu.shucheng.ui.bookshelf.benefit.ShelfFlagHelper;
import com.baidu.shucheng.updatemgr.UpdateManager;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.common.file.DataLoader;
import com.baidu.shucheng91.common.file.DrawableLoader;
import com.baidu.shucheng91.common.file.RequestType;
import com.baidu.shucheng91.util.StatHelper;
import com.baidu.shucheng91.zone.account.LoginManager;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.CommonUtils;
import com.nd.android.pandareaderlib.util.Logger;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class OperationHelper implements View.OnClickListener {

    BenefitManager benefitManager;//运营组件
    /**
     * Weak reference: each use re-reads it and returns early once the activity has been collected.
     */
    final WeakReference<Activity> activityRef;
    private boolean resumed,//页面是否切回onResume状态
            stateReady,//是否已设置状态标志
            requesting;//页面是否已进入请求

    /**
     * Value given to setState; tryShowDialog compares it with 1, and clearPendingState compares it
     * with 2.
     */
    private int state;

    FullScreenDialog dialog; //老用户运营弹窗
    /**
     * jumpUrl and picUrl are filled by saveOldUserData, and both must be non-empty before the
     * picture is loaded.
     */
    String jumpUrl;
    private String picUrl;

    public OperationHelper(Activity activity) {
        activityRef = new WeakReference<>(activity);
        benefitManager = BenefitManager.attach(activity);
    }

    /**
     * 设置状态标志，页面已恢复时尝试弹窗
     */
    public void setState(int state) {
        // For example, setState(1) before onResume only records the state; tryShowDialog then runs
        // when onResume arrives.
        this.state = state;
        stateReady = true;
        if (resumed) tryShowDialog();
    }

    /**
     * 活动切到前台
     */
    public void onResume() {
        resumed = true;
        if (stateReady) tryShowDialog();
    }

    /**
     * 触发弹窗尝试
     */
    private void tryShowDialog() {

        Activity activity = activityRef.get();
        // A collected activity returns before requesting is set, so a later call can still try.
        // Once set, requesting is never cleared here, so every later setState or onResume on this
        // instance does nothing.
        if (activity == null || requesting) return;
        requesting = true;//确保此状态的逻辑只被进入一次

        int state = ShelfFlagHelper.getFlag();
        // Local state is the shelf flag, this.state is the setState value. State 1 resets the flag
        // and restarts the benefits; otherwise a flag of 1 shows the gift view before the update
        // check.
        if (this.state == 1) {
            ShelfFlagHelper.setFlag(0);
            restartBenefits();
        } else {
            if (state == 1) {
                benefitManager.showGiftView();
            }
            checkUpdate(activity);
        }
    }

    //更新检查
    private void checkUpdate(Activity activity) {
        // The result reaches UpdateStateCallback, which moves to the UI thread before starting or
        // restarting the benefits.
        UpdateManager.applyPatchAsync(activity, new UpdateStateCallback(this, activity));
    }

    /**
     * 状态为2且标志为-1时，复位标志
     */
    final void clearPendingState() {
        // Only the pair state 2 and flag -1 resets the flag; state 2 with flag 1, for example,
        // keeps it.
        if (state == 2 && ShelfFlagHelper.getFlag() == -1) {
            ShelfFlagHelper.setFlag(0);
        }
    }

    final void startBenefits() {
        // ShelfStateCallback later triggers the old-user data request on result 2.
        benefitManager.start(new ShelfStateCallback(this));
    }

    final void restartBenefits() {
        benefitManager.reset();
    }

    //请求老用户运营数据
    final void requestOldUserData() {
        // The request uses the main looper, so OldUserDataCallback can touch helper fields and
        // views.
        new DataLoader(Looper.getMainLooper())
                .loadAsync(RequestType.ACT, 7001, UrlBuilder.getAuthUrl(), BdwxResponse.class, null, null, new OldUserDataCallback(this), true);
    }

    //保存老用户运营数据
    void saveOldUserData(BdwxResponse rsp) {
        try {
            String data = rsp.getResult();
            Logger.debug(data);
            if (!TextUtils.isEmpty(data)) {
                JSONObject dataJson = new JSONObject(data);
                // A missing or non-string key throws and is caught below, and the fields already
                // assigned stay as they are. For example, a missing pic leaves the new jumpUrl set
                // and picUrl unchanged.
                jumpUrl = (String) dataJson.get("url");
                picUrl = (String) dataJson.get("pic");
            }
        } catch (Exception e) {
            Logger.debugException(e);
        }
    }

    //加载老用户运营图片
    final void loadOldUserPic() {
        // If either field is empty, no picture loads, so no popup appears.
        if (TextUtils.isEmpty(picUrl) || TextUtils.isEmpty(jumpUrl)) return;//url pic不能为空
        new DrawableLoader().loadDrawable(-1, null, picUrl, 0, 0, new OpPicCallback(this));
    }

    //创建dialog上的运营view
    View createOpView(Activity activity, Drawable bg) {
        View view = View.inflate(activity, R.layout.bq, null);
        // The close control mg and the image mh both route to onClick below.
        view.findViewById(R.id.mg).setOnClickListener(this);
        ImageView imageView = (ImageView) view.findViewById(R.id.mh);
        imageView.setOnClickListener(this);
        imageView.setImageDrawable(bg);
        int width = CommonUtils.getScreenWidth(activity);
        int height = CommonUtils.getScreenHeight(activity);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Size is based on the shorter screen side at a 3:4 ratio. For example, 1080x1920 gives
        // width (int)(0.84*1080)=907 and height (int)(907.2*4/3)=1209.
        if (height > width)
            height = width;
        params.width = (int) (0.84 * height);
        params.height = (int) (0.84 * height * 4.0 / 3.0);
        imageView.setLayoutParams(params);
        return view;
    }

    //创建运营dialog
    FullScreenDialog createOpDialog(Activity activity, View opView) {
        return new OpDialog(this, activity, opView);
    }

    @Override
    public void onClick(View view) {

        // mg only closes the popup. mh starts the login, records the click, then closes the popup
        // at once, so the login callback runs without the dialog.
        switch (view.getId()) {
            case R.id.mg:
                dismissOpDialog();
                break;
            case R.id.mh:
                openLogin();
                StatHelper.trackClick(ApplicationInit.appContext, "clickOpWindow", "opWindow", "button");
                dismissOpDialog();
                break;
        }
    }

    final void dismissOpDialog() {
        // Repeated calls are harmless; the field is cleared only when a showing dialog is
        // dismissed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    //打开登陆页面
    private void openLogin() {
        Activity activity = activityRef.get();
        if (activity == null) return;
        LoginManager.getInstance().login(activity, new OpLoginCallback(this, activity));
    }
}
