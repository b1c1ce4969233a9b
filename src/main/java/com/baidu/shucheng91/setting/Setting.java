/*
 * Runs the settings screen: it binds toggle rows to values in SettingPrefs, starts a background
 * cache-size calculation, and sends asynchronous requests whose callbacks update the sign-reminder
 * checkbox. The checkboxes are not clickable themselves; their parent rows route taps to
 * SettingClickListener, and dialogs and callbacks in this package reach back through
 * package-private fields such as signRemindCheck and changed. onCreate binds the views once and
 * registers a local close receiver that onDestroy removes, onResume re-reads preferences through
 * refreshAll, and onPause notifies the bookshelf when changed is set.
 */
package com.baidu.shucheng91.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.baidu.shucheng.api.UrlBuilder;
import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng.common.TaskExecutor;
import com.baidu.shucheng.ui.bookshelf.BookshelfManager;
import com.baidu.shucheng.ui.login.UserSession;
import com.baidu.shucheng91.SlidingBackActivity;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.common.file.DataLoader;
import com.baidu.shucheng91.common.file.RequestType;
import com.baidu.shucheng91.common.widget.dialog.CommonDialog;
import com.baidu.shucheng91.common.widget.dialog.DialogBuilder;
import com.baidu.shucheng91.download.DownloadManager;
import com.baidu.shucheng91.zone.account.LoginManager;
import com.nd.android.pandareader.dudu.R;

import cn.stats.agent.StatsAgent;

@SuppressWarnings("deprecation")
public class Setting extends SlidingBackActivity
{
    TextView modeText;
    CheckBox pageTurnNextCheck;
    CheckBox keepOneLineCheck;
    CheckBox openLastReadCheck;
    private TextView accountText;
    CheckBox signRemindCheck;
    private TextView syncText;
    /**
     * volatile, so writes are visible across threads; it is set true each time a cache-size task
     * is queued.
     */
    volatile boolean loading;
    /**
     * Set by refreshAll on every resume and by ModeChoiceClickListener; onPause sends message 110
     * while it is true, and nothing shown here clears it.
     */
    boolean changed;
    BroadcastReceiver closeReceiver = new SettingFinishReceiver(this);
    private View.OnClickListener onClickListener = new SettingClickListener(this);
    private View.OnClickListener accountClickListener = new RapidClickListener(this);
    public static long lastCheck = 0;

    /**
     * Clear-data confirmation dialog, built on first use by showChoiceDialog and reused
     * afterwards.
     */
    private CommonDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ab);
        setDecorBackgroundColor(0);
        // Registers the close receiver; onDestroy unregisters it, so the two calls must stay
        // paired.
        resetResults();

        TextView titleView = (TextView) findViewById(R.id.qu);
        titleView.setText(R.string.fs);

        findViewById(R.id.eu).setOnClickListener(accountClickListener);

        TextView moreView = (TextView) findViewById(R.id.e9);
        moreView.setText(R.string.tk);
        moreView.setVisibility(View.VISIBLE);
        moreView.setOnClickListener(onClickListener);

        findViewById(R.id.qs).setVisibility(View.GONE);
        View backButton = findViewById(R.id.qr);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(onClickListener);

        // Binds every setting row and starts the first cache-size calculation.
        onLoginSuccess();

        View topView = findViewById(R.id.ch);
        // -1 as an ARGB int is opaque white.
        topView.setBackgroundColor(-1);
        updateTopView(topView);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        refreshAll();
    }

    private void onLoginSuccess()
    {
        pageTurnNextCheck = (CheckBox) findViewById(R.id.f2);
        pageTurnNextCheck.setChecked(SettingPrefs.isPageTurnAlwaysNext());
        // Each checkbox is made non-clickable so that taps land on its parent row and go to
        // onClickListener.
        pageTurnNextCheck.setClickable(false);
        findViewById(R.id.f1).setOnClickListener(onClickListener);

        keepOneLineCheck = (CheckBox) findViewById(R.id.f4);
        keepOneLineCheck.setChecked(SettingPrefs.isKeepOneLine());
        keepOneLineCheck.setClickable(false);
        findViewById(R.id.f3).setOnClickListener(onClickListener);

        openLastReadCheck = (CheckBox) findViewById(R.id.f6);
        openLastReadCheck.setChecked(SettingPrefs.isNeedOpenLastRead());
        openLastReadCheck.setClickable(false);
        findViewById(R.id.f5).setOnClickListener(onClickListener);

        accountText = (TextView) findViewById(R.id.f9);

        findViewById(R.id.f7).setOnClickListener(onClickListener);
        modeText = (TextView) findViewById(R.id.fb);

        signRemindCheck = (CheckBox) findViewById(R.id.f0);
        signRemindCheck.setClickable(false);

        // Values 1 and 2 match the states submitConfig sends for enabled and disabled; any other
        // value leaves the checkbox as the layout set it.
        switch (SettingPrefs.getSignAlarmState())
        {
            case -1:
                // state not known yet, ask the server
                signRemindCheck.setChecked(false);
                requestUserConfig();
                break;
            case 1:
                signRemindCheck.setChecked(true);
                break;
            case 2:
                signRemindCheck.setChecked(false);
                break;
        }

        syncText = (TextView) findViewById(R.id.fg);

        syncText.setOnClickListener(onClickListener);
        findViewById(R.id.f_).setOnClickListener(onClickListener);
        findViewById(R.id.fc).setOnClickListener(onClickListener);
        findViewById(R.id.ey).setOnClickListener(onClickListener);
        findViewById(R.id.ez).setOnClickListener(onClickListener);
        findViewById(R.id.ew).setOnClickListener(onClickListener);
        findViewById(R.id.ff).setOnClickListener(onClickListener);
        onFileOperationFinished();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 reruns the cache-size calculation and request 150 closes this screen; other
        // codes, or results other than RESULT_OK, are ignored.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK)
        {
            onFileOperationFinished();
        }
        else if (requestCode == 150 && resultCode == Activity.RESULT_OK)
        {
            finishBySuper();
        }
    }

    private void resetResults()
    {
        IntentFilter filter = new IntentFilter("action.baidu.wx.close.setting");
        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver, filter);
    }

    private void onFileOperationFinished()
    {
        // Marks a calculation as in progress and puts the placeholder string into the size row
        // before the task is queued.
        loading = true;
        ((TextView) findViewById(R.id.fe)).setText(R.string.dv);
        TaskExecutor.execute(new CacheSizeTask(this));
    }

    private void requestUserConfig()
    {
        // Request code 7001 is used by every request this screen makes; UserConfigPullListener
        // handles the reply and updates the sign-reminder checkbox.
        String url = UrlBuilder.getFavoriteIdsUrl(1, new String[0]);
        new DataLoader().loadAsync(RequestType.QT, 7001, url, BdwxResponse.class, null, null, new UserConfigPullListener(this), true);
    }

    final void showChoiceDialog()
    {
        if (null == dialog)
        {

            DialogBuilder builder = new DialogBuilder(this);
            builder.setTitle(getString(R.string.b7));
            builder.setMessage(R.string.b6);
            builder.setPositiveButton(getString(R.string.fj), new ClearDataClickListener(this));
            builder.setNegativeButton(getString(R.string.e3), new NoopClickListener(this));
            dialog = builder.create();
        }
        dialog.show();
    }

    final void refreshAll()
    {
        // Re-reads preferences into the bound views, then shows or hides the sync rows for the
        // current login state.
        updateViews();
        updateSyncVisibility(UserSession.isLoggedIn());
        // Re-enables the fc row on each resume.
        findViewById(R.id.fc).setClickable(true);
        changed = true;
    }

    private void updateSyncVisibility(boolean isLogin)
    {
        // When logged in, the ez and ey rows are shown with the y6 label; when logged out they are
        // set to GONE, so they take no space, and sf is shown.
        if (isLogin)
        {
            syncText.setText(R.string.y6);
            findViewById(R.id.ez).setVisibility(View.VISIBLE);
            findViewById(R.id.ey).setVisibility(View.VISIBLE);
        }
        else
        {
            syncText.setText(R.string.sf);
            findViewById(R.id.ez).setVisibility(View.GONE);
            findViewById(R.id.ey).setVisibility(View.GONE);
        }
    }

    private void updateViews()
    {
        if (modeText != null)
        {
            // The stored preference is used directly as an index into the ae array, so it must
            // stay within 0 to length-1; for example, a stored 1 shows the second entry.
            // onCreateDialog's single-choice list uses the same array and index.
            modeText.setText(getResources().getStringArray(R.array.ae)[SettingPrefs.getEyestrainCumulate()]);
        }
        if (openLastReadCheck != null)
        {
            openLastReadCheck.setChecked(SettingPrefs.isNeedOpenLastRead());
        }
        if (pageTurnNextCheck != null)
        {
            pageTurnNextCheck.setChecked(SettingPrefs.isPageTurnAlwaysNext());
        }
        if (keepOneLineCheck != null)
        {
            keepOneLineCheck.setChecked(SettingPrefs.isKeepOneLine());
        }
        updateAccountText();
    }

    final void updateAccountText()
    {
        if (accountText != null)
        {
            // Chooses between two labels based on isNeedLastRead; ModeChoiceClickListener calls
            // this after storing a new value.
            accountText.setText(SettingPrefs.isNeedLastRead() ? R.string.tf : R.string.es);
        }
    }

    final void switchAccount()
    {
        StatsAgent.onEvent(this, "setting_switch_account");
        // SettingLoginCallback receives the login result.
        LoginManager.getInstance().login(this, new SettingLoginCallback(this));
    }

    final void syncCloud()
    {
        // Without a network the request is not sent, and a short toast is shown instead.
        if (!DownloadManager.isNetworkAvailable())
        {
            ToastHelper.showShortResId(R.string.fy);
            return;
        }

        // The waiting indicator is shown before the request goes out; BindPromptCallback handles
        // the response.
        showWaiting(false, 0);
        new DataLoader().loadAsync(RequestType.ACT, 7001, UrlBuilder.getSettingsUrl(), BdwxResponse.class, null, null, new BindPromptCallback(this), true);
    }

    final void showAccountChoiceDialog()
    {
        // A new dialog is built on every call, so the selection always starts from the stored
        // preference.
        DialogBuilder builder = new DialogBuilder(this);
        builder.setTitle(R.string.db);
        View view = getLayoutInflater().inflate(R.layout.dw, null);
        View normal = view.findViewById(R.id.xo);
        View recently = view.findViewById(R.id.xm);
        View hisoty = view.findViewById(R.id.xn);
        View mode = view.findViewById(R.id.xl);

        // The listener takes normal, hisoty and recently in that order, so normal and hisoty share
        // the first branch and recently gets the third.
        SelectionClickListener clickListener = new SelectionClickListener(this, normal, hisoty, recently);
        normal.setOnClickListener(clickListener);
        recently.setOnClickListener(clickListener);
        hisoty.setOnClickListener(clickListener);
        mode.setOnClickListener(clickListener);

        // true preselects recently and false preselects normal; ModeChoiceClickListener later
        // reads normal's selection to decide the stored value.
        if (SettingPrefs.isNeedLastRead())
        {
            recently.setSelected(true);
            normal.setSelected(false);
        }
        else
        {
            normal.setSelected(true);
            recently.setSelected(false);
        }

        builder.setView(view);
        builder.setPositiveButton(R.string.fj, new ModeChoiceClickListener(this, normal, recently));
        // The negative button gets no listener.
        builder.setNegativeButton(R.string.e3, null);
        builder.create().show();
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog dialog = null;
        switch (id)
        {
            // Dialog id 2 lists the ae array as single choice with the stored index checked;
            // ChoiceClickListener handles a pick and DialogCancelListener handles the negative
            // button. Other ids return null.
            case 2:
                DialogBuilder builder = new DialogBuilder(this);
                dialog = builder.setTitle(R.string.vp).setTitleColor(getResources().getColor(R.color.b7))
                        .setSingleChoiceItems(R.array.ae, SettingPrefs.getEyestrainCumulate(), new ChoiceClickListener(this))
                        .setNegativeButton(R.string.e3, new DialogCancelListener(this)).create();
                break;
            default:
                break;
        }

        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog)
    {
        switch (id)
        {
            case 2:
                // Listeners are attached every time dialog 2 is about to show, and each is given
                // the dialog id.
                dialog.setOnDismissListener(new DismissDialogListener(this, id));
                dialog.setOnCancelListener(new CancelDialogListener(this, id));
                break;
            default:
                super.onPrepareDialog(id, dialog);
                break;
        }
    }

    final void submitConfig(boolean enable)
    {
        showWaiting(0);
        // 1 means enabled and 2 means disabled, the same values that onLoginSuccess and
        // UserConfigPullListener interpret.
        int state = enable ? 1 : 2;
        String url = UrlBuilder.getOperationUrl(1, state, new String[0]);
        // Both the state and the boolean go to SwitchPullListener, which stores the state and sets
        // the checkbox only if the server answers with code 0.
        new DataLoader().loadAsync(RequestType.QT, 7001, url, BdwxResponse.class, null, null, new SwitchPullListener(this, state, enable), true);
    }

    @Override
    protected void onDestroy()
    {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
        super.onDestroy();
    }

    public static void start(Context context)
    {
        context.startActivity(new Intent(context, Setting.class));
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        if (changed)
        {
            // The bookshelf handler may be null, in which case message 110 is not sent.
            Handler handler = BookshelfManager.getInstance().getHandler();
            if (null != handler)
            {
                handler.sendEmptyMessage(110);
            }
        }
    }
}
