/*
 * Popup panel for reading brightness, with a seek bar, minus and plus buttons, and auto-light,
 * eye-protect dimming and keep-screen-on toggles. bindViews attaches each control to a listener
 * class, and those listeners call back into the package-private methods here, so a change to one
 * of those methods affects several listeners. A manual change runs in a fixed order:
 * restoreAutoLight switches off system-following brightness, saveBrightness stores the value, and
 * applyBrightness updates the buttons, the percent label and the window brightness. show() reloads
 * every control from the stored settings each time the popup opens.
 */
package com.baidu.shucheng.setting.popupmenu;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ActionMode;
import android.view.View;
import android.view.animation.Animation;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.shucheng91.menu.AbsPopupMenu;
import com.baidu.shucheng91.menu.Dismissable;
import com.baidu.shucheng91.setting.SettingPrefs;
import com.baidu.shucheng91.setting.power.SavePower;
import com.baidu.shucheng91.setting.power.BrightnessHelper;
import com.nd.android.pandareader.dudu.R;

public class BrightnessPopupMenu extends AbsPopupMenu {
  /**
   * Package-private so the listener classes can read and move the bar; its progress is used
   * directly as the brightness value.
   */
  SeekBar brightnessBar;
  TextView percentText;
  View percentPanel;
  View dimmingToggle;
  View keepOnToggle;
  private View maxButton;
  private View minButton;
  private View panel;
  private TextView autoLightToggle;
  /**
   * Bound to the main looper, so the delayed message posted by scheduleHide is handled on the UI
   * thread.
   */
  private Handler hideHandler = new HideHandler(this, Looper.getMainLooper());



  public BrightnessPopupMenu(final Activity activity, PopupListener listener) {
    super(activity);
    setContentLayout(R.layout.gt);
    bindViews(activity, listener);
  }

  private void bindViews(final Activity activity, final PopupListener listener) {
    panel = findView(R.id.a73);
    panel.setVisibility(View.GONE);
    findView(R.id.a7_).setOnClickListener(new CloseClickListener(this));

    minButton = findView(R.id.a74);
    brightnessBar = (SeekBar) findView(R.id.a75);
    brightnessBar.setOnSeekBarChangeListener(new BrightnessSeekListener(this, activity));
    minButton.setOnClickListener(new BrightnessMinusClickListener(this, activity));
    maxButton = findView(R.id.a76);
    maxButton.setOnClickListener(new BrightnessPlusClickListener(this, activity));
    percentText = (TextView) findView(R.id.ke);
    autoLightToggle = (TextView) findView(R.id.a77);
    autoLightToggle.setOnClickListener(new AutoLightClickListener(this, activity));
    autoLightToggle.setSelected(SettingPrefs.isFollowSystemBrightness());
    percentPanel = findView(R.id.a72);
    dimmingToggle = findView(R.id.a78);
    dimmingToggle.setOnClickListener(new AutoToggleClickListener(this, listener));
    keepOnToggle = findView(R.id.a79);
    keepOnToggle.setOnClickListener(new KeepScreenOnClickListener(this, listener));
  }

  /**
   * If brightness follows the system, this turns that off so a manual value can take effect; every
   * manual control calls it before changing brightness. It uses the BrightnessHelper from the
   * common package, not the power package one imported in this file.
   */
  void restoreAutoLight(Activity activity) {
    if (SettingPrefs.isFollowSystemBrightness()) {
      autoLightToggle.setSelected(false);
      SettingPrefs.setFollowSystemBrightness(false);
      com.baidu.shucheng91.common.BrightnessHelper.applyScreenPowerMode(activity, false);
    }
  }

  @Override
  public void onDismiss(Dismissable dismissable) {

  }

  @Override
  protected void onShow() {
    panel.setVisibility(View.VISIBLE);
    Animation slide = slideInFromBottom();
    panel.startAnimation(slide);
  }

  @Override
  protected void onHide() {
    panel.setVisibility(View.GONE);
    Animation slideOut = slideOutToBottom();
    panel.startAnimation(slideOut);
  }

  @Override
  public void show() {
    super.show();
    // The secondary progress follows the same rule as AutoLightClickListener: 0 when following the
    // system, otherwise the current brightness.
    boolean autoLight = SettingPrefs.isFollowSystemBrightness();
    autoLightToggle.setSelected(autoLight);
    int brightness = getCurrentBrightness();
    brightnessBar.setProgress(brightness);
    if (autoLight) {
      brightnessBar.setSecondaryProgress(0);
    } else {
      brightnessBar.setSecondaryProgress(brightness);
    }

    dimmingToggle.setSelected(SettingPrefs.isEyeProtect());

    int flags = BrightnessHelper.getKeepScreenOnMode();
    // mode 3 keeps the screen on
    keepOnToggle.setSelected(flags == 3);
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

  /**
   * Reads the brightness for the active profile. In save-power mode it takes the SavePower slot
   * chosen by the current mode (0 first, 1 second, 3 third, any other value first); otherwise it
   * returns the global screen brightness from SettingPrefs. saveBrightness uses the same mapping,
   * so a value read here is written back to the same slot.
   */
  final int getCurrentBrightness() {
    int brightness;

    if (SettingPrefs.getMode() == SavePower.SAVE_POWER_MODE) {
      switch (SavePower.getInstance().getCurrentMode()) {
        case 0:
          brightness = SavePower.getInstance().getFirstBrightness();
          break;
        case 1:
          brightness = SavePower.getInstance().getSecondBrightness();
          break;
        case 3:
          brightness = SavePower.getInstance().getThirdBrightness();
          break;
        default:
          brightness = SavePower.getInstance().getFirstBrightness();
          break;
      }
    } else {
      brightness = SettingPrefs.getScreenBrightness();
    }
    return brightness;
  }

  void saveBrightness(int brightness) {
    if (SettingPrefs.getMode() == SavePower.SAVE_POWER_MODE) {
      switch (SavePower.getInstance().getCurrentMode()) {
        case 0:
          SavePower.getInstance().setFirstBrightness(brightness);
          break;
        case 1:
          SavePower.getInstance().setSecondBrightness(brightness);
          break;
        case 3:
          SavePower.getInstance().setThirdBrightness(brightness);
          break;
        default:
          SavePower.getInstance().setFirstBrightness(brightness);
          break;
      }
      // Persists SavePower after the slot is updated so the new value is kept.
      SavePower.getInstance().save();
    } else {
      SettingPrefs.setScreenBrightness(brightness);
    }
  }

  /**
   * Does nothing unless both buttons were found. It disables the minus button at 0 and the plus
   * button at 255 and re-enables both in between, then shows the percentage, applies the level to
   * the activity window and restarts the hide timer.
   */
  void applyBrightness(Activity activity, int brightness) {
    if (maxButton != null && minButton != null) {
      if (brightness <= 0) {
        minButton.setSelected(true);
        minButton.setEnabled(false);
      } else if (brightness >= 255) {
        maxButton.setSelected(true);
        maxButton.setEnabled(false);
      } else {
        maxButton.setSelected(false);
        maxButton.setEnabled(true);
        minButton.setSelected(false);
        minButton.setEnabled(true);
      }
      percentPanel.setVisibility(View.VISIBLE);
      // The percentage is truncated: 128 gives 128/255.0*100 = 50.19, shown as 50%, and 255 gives
      // 100%.
      percentText.setText((int) (brightness / 255.0 * 100) + "%");
      com.baidu.shucheng91.common.BrightnessHelper.setActivityBrightness(activity, brightness);
      scheduleHide();
    }
  }

  /**
   * Debounces: any pending message 1635 is dropped and a new one is posted 1000 ms later, so only
   * the last change in a burst reaches HideHandler.
   */
  final void scheduleHide() {
    if (hideHandler.hasMessages(1635)) {
      hideHandler.removeMessages(1635);
    }
    hideHandler.sendEmptyMessageDelayed(1635, 1000);
  }

}
