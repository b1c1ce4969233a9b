/*
 * Popup with a 0–99 progress bar whose value is stored as the roll speed, plus minus and plus
 * buttons, a percent label, a scan-mode radio group and confirm and close buttons. The constructor
 * attaches helper listener classes that call back into applyProgress, showProgress and setScanMode
 * here and report to the ProgressCallback. A ProgressHandler runs two timers: the percent label
 * hides 1000 ms after its last update, and the menu dismisses itself 5000 ms after show() unless a
 * touch is in progress.
 */
package com.baidu.shucheng.setting.popupmenu;

import android.app.Activity;
import android.view.ActionMode;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.shucheng.ui.view.radiobutton.NestRadioGroup;
import com.baidu.shucheng.ui.view.radiobutton.RadioGroupCheckedListener;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.menu.AbsPopupMenu;
import com.baidu.shucheng91.menu.Dismissable;
import com.baidu.shucheng91.setting.SettingPrefs;
import com.nd.android.pandareader.dudu.R;

public class ReadProgressMenu extends AbsPopupMenu {
  ProgressCallback listener;
  private TextView percentText;
  ProgressHandler progressHandler;
  SeekBar progressBar;
  private NestRadioGroup modeGroup;
  private View progressPanel;

  public ReadProgressMenu(final Activity activity, ProgressCallback callback) {
    super(activity, !SettingPrefs.isScreenControl());
    setContentLayout(R.layout.gs);
    listener = callback;
    animateShow();
  }

  private void animateShow() {

    ((TouchLayout) findView(R.id.a6q))
        .setOnGetTouchEvent(new ProgressTouchListener(this));
    progressPanel = findView(R.id.a6s);
    progressPanel.setVisibility(View.GONE);

    // Must exist before any listener below can fire, because showProgress and the touch listener
    // both use it.
    progressHandler = new ProgressHandler(this);
    findView(R.id.a6r).setOnClickListener(new DismissClickListener2(this));
    percentText = (TextView) findView(R.id.a72);
    progressBar = (SeekBar) findView(R.id.a6u);
    // The maximum is 99; PlusClickListener clamps to the same bound, and showProgress displays 99
    // as 100.
    progressBar.setMax(99);
    progressBar.setProgress(SettingPrefs.getRollSpeedValue());
    progressBar.setOnSeekBarChangeListener(new ProgressSeekListener(this));
    modeGroup = (NestRadioGroup) findView(R.id.a6w);
    modeGroup.setOnCheckedChangeListener(new ScanModeCheckListener(this));
    findView(R.id.a71).setOnClickListener(new ConfirmClickListener2(this));

    findView(R.id.a6t).setOnClickListener(new MinusClickListener(this));

    findView(R.id.a6v).setOnClickListener(new PlusClickListener(this));
  }

  /**
   * Sets, saves and displays a value between onProgressStart and onProgressEnd. The setProgress
   * call fires ProgressSeekListener with fromUser false, so the callback also gets
   * onProgressChanged inside that bracket.
   */
  void applyProgress(int value) {
    if (listener != null) {
      listener.onProgressStart();
    }
    progressBar.setProgress(value);
    SettingPrefs.setRollSpeed(value);
    showProgress(value);
    if (listener != null) {
      listener.onProgressEnd();
    }
  }

  /**
   * Checks the radio for the stored style (0 a6x, 1 a6z, 2 a6y), the reverse of
   * ScanModeCheckListener; any other value leaves the group unchanged.
   */
  private void selectCurrentMode() {
    switch (SettingPrefs.getPageTurnStyle()) {
      case 0:
        checkRadio(modeGroup, R.id.a6x);
        break;
      case 1:
        checkRadio(modeGroup, R.id.a6z);
        break;
      case 2:
        checkRadio(modeGroup, R.id.a6y);
        break;
    }
  }

  /**
   * Detaches the checked-change listener while checking, so syncing the UI neither calls
   * setScanMode nor logs a statistic.
   */
  private void checkRadio(NestRadioGroup radioGroup, int id) {
    RadioGroupCheckedListener checkedListener = radioGroup.getOnCheckedChangeListener();
    radioGroup.setOnCheckedChangeListener(null);
    ((RadioButton)radioGroup.findViewById(id)).setChecked(true);
    radioGroup.setOnCheckedChangeListener(checkedListener);
  }

  /**
   * Does nothing when the mode is unchanged. Otherwise it saves the mode, notifies the callback
   * and reloads the bar from the stored roll speed value.
   */
  final void setScanMode(int newMode) {
    if (SettingPrefs.getPageTurnStyle() != newMode) {
      SettingPrefs.setPageTurnStyle(newMode);
      if (listener != null) {
        listener.onScanModeChanged(newMode);
      }
      progressBar.setProgress(SettingPrefs.getRollSpeedValue());
    }
  }

  @Override
  public void onDismiss(Dismissable dismissable) {
  }

  @Override
  protected void onShow() {
    progressPanel.setVisibility(View.VISIBLE);
    Animation slide = slideInFromBottom();
    progressPanel.startAnimation(slide);
  }

  @Override
  protected void onHide() {
    progressPanel.setVisibility(View.GONE);
    Animation slideOut = slideOutToBottom();
    progressPanel.startAnimation(slideOut);
  }

  @Override
  public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
    return null;
  }

  @Override
  public void onActionModeStarted(ActionMode mode) {

  }

  @Override
  public void onActionModeFinished(ActionMode mode) {

  }

  final void hidePercentText() {
    if (percentText != null) {
      percentText.setVisibility(View.INVISIBLE);
    }
  }

  final void showProgress(int progress) {
    if (progressHandler.hasMessages(ProgressHandler.MSG_HIDE_PERCENTAGE)) {
      progressHandler.removeMessages(ProgressHandler.MSG_HIDE_PERCENTAGE);
    }
    // Values outside 1–100 leave the label as it is, but the hide timer is still restarted. 99,
    // the bar maximum, is displayed as 100, and 42 is shown as 42.
    if (percentText != null && progress > 0 && progress <= 100) {
      String text = (progress == 99 ? 100 : progress) + "";
      percentText.setText(text);
      percentText.setVisibility(View.VISIBLE);
    }
    progressHandler.sendEmptyMessageDelayed(ProgressHandler.MSG_HIDE_PERCENTAGE, 1000);
  }

  @Override
  public void dismiss() {
    // Removes the pending auto-dismiss so it cannot fire after a manual close.
    progressHandler.removeMessages(ProgressHandler.MSG_DISMISS);
    super.dismiss();
  }

  @Override
  public void show() {
    // Syncs the radio group before showing; the 5000 ms auto-dismiss timer starts only after
    // super.show().
    if (modeGroup != null) {
      selectCurrentMode();
    }
    super.show();
    progressHandler.sendEmptyMessageDelayed(ProgressHandler.MSG_DISMISS, 5000);
  }

  /**
   * Shows a short toast chosen by the stored page-turn style 0, 1 or 2; any other style shows
   * nothing.
   */
  public static void finishDismiss() {
    switch (SettingPrefs.getPageTurnStyle()) {
      case 0:
        ToastHelper.showShortResId(R.string.ic);
        break;
      case 1:
        ToastHelper.showShortResId(R.string.id);
        break;
      case 2:
        ToastHelper.showShortResId(R.string.ie);
        break;
    }
  }
}
