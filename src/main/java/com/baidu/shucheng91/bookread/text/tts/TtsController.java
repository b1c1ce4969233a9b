/*
 * Drives text-to-speech reading of the open book. It owns two players, playerA (a MixedTtsPlayer)
 * and playerB (an OnlineTtsPlayer), picks currentPlayer from the stored play mode, and routes
 * speed, voice and state queries to it. play() checks that the chosen player is available and
 * falls back to the other one; startReading() then fills readingCursor from textDrawer and hands
 * its text to currentPlayer. Player callbacks arrive in TtsEventListener, which highlights text
 * and calls back here. Message 1 on delayHandler is a shared 2-second waiting timeout, and
 * savedMode()/releaseState() pair to force and then restore keep-screen-on mode.
 */
package com.baidu.shucheng91.bookread.text.tts;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.bookread.EyestrainManager;
import com.baidu.shucheng91.bookread.text.ReadingTimer;
import com.baidu.shucheng91.bookread.text.TextViewerActivity;
import com.baidu.shucheng91.bookread.text.base.BaseTextEntry;
import com.baidu.shucheng91.bookread.text.textpanel.TextDraw;
import com.baidu.shucheng91.bookread.text.textpanel.endpage.ReadPanel;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.common.file.DrawableLoader;
import com.baidu.shucheng91.common.widget.dialog.CommonDialog;
import com.baidu.shucheng91.download.DownloadManager;
import com.baidu.shucheng91.home.AdConfig;
import com.baidu.shucheng91.setting.tts.TtsSettingCallback;
import com.baidu.shucheng91.setting.tts.popup.TtsTimerPopupMenu;
import com.baidu.shucheng91.util.StatHelper;
import com.nd.android.pandareader.audio.AudioFocusHelper;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.Logger;
import com.melritix.player.BaseTtsPlayer;
import com.baidu.shucheng91.setting.power.BrightnessHelper;
import com.melritix.player.MixedTtsPlayer;
import com.melritix.player.PlayerHook;
import com.melritix.player.PlayerObserver;
import com.melritix.player.Speaker;
import com.melritix.player.TtsConstants;
import com.melritix.player.TtsSettings;
import com.melritix.player.iflytek.synth.PlayerCallback;
import com.melritix.player.online.OnlineTtsPlayer;

import java.util.List;

public final class TtsController extends BaseTextEntry implements TtsConstants {
  private static final PlayerHook offlineEngine = new PlayerEventStub();
  private static final PlayerHook engineListener = new PlayerEventSink();

  CommonDialog confirmDialog;
  CommonDialog promptDialog;
  TtsTimerPopupMenu settingsDialog;
  CommonDialog noticeDialog;
  private final int initialState;

  private BaseTtsPlayer playerA;
  /**
   * Always playerA or playerB; every speed, voice and state query goes through this reference.
   */
  BaseTtsPlayer currentPlayer;
  /**
   * Set by stopPlayback and cleared by a successful start in play(); read back through
   * isSettingsReady().
   */
  private boolean stopped;
  private SleepTimer sleepTimer;
  /**
   * Buffer of page text segments being spoken; TtsEventListener maps progress positions into it
   * for highlighting.
   */
  final SpeechTextBuffer readingCursor;
  private Handler mainHandler;
  final Activity activity;
  final TextDraw textDrawer;
  final TtsReaderCallback textController;
  /**
   * When true, the next play() only shows the settings panel instead of speaking, then clears the
   * flag.
   */
  private boolean showPanelOnStart;
  /**
   * Keep-screen-on mode saved before mode 2 was forced, or -99999 when nothing is saved.
   */
  private int savedMode;
  private PlayerObserver playerListener;
  private BaseTtsPlayer playerB;
  /**
   * Its message 1 is the pending waiting timeout; isBusy() checks for it.
   */
  private Handler delayHandler;
  private KeyEventListener keyListener;
  private PlayerCallback engineConfig;
  private final DrawableLoader resourcePool;
  private final TtsSettingCallback settings;
  private TtsEventListener ttsListener;
  private View overlayView;

  public TtsController(Activity activity, TextDraw drawer,
      TtsSettingCallback callback, TtsReaderCallback delegate,
      PlayerCallback configListener) {
    initialState = 1;
    showPanelOnStart = false;
    savedMode = -99999;
    playerListener = new TtsPlayerListener(this);
    delayHandler = new TtsHandler(this, Looper.getMainLooper());
    keyListener = new TtsKeyListener(this);
    ttsListener = new TtsEventListener(this);
    this.activity = activity;
    textDrawer = drawer;
    settings = callback;
    textController = delegate;
    engineConfig = configListener;
    resourcePool = new DrawableLoader();
    readingCursor = new SpeechTextBuffer();
    readingCursor.clear();
    TtsSettings.initPlayMode(this.activity);

    initPlayers();
    // True only when checkFirstInit returns true, no download is running and playerA is not
    // available.
    this.showPanelOnStart = !(!TtsSettings.checkFirstInit(this.activity)
        || DownloadManager.isDownloading()
        || isCloudPlaying());
  }

  /**
   * Returns true when the player state is 0 or 3, or when a headset-hook press was held over 400
   * ms. Otherwise a short hook press toggles between pause and resume, and false is returned for
   * every key.
   */
  boolean handleMenuKey(int keyCode, KeyEvent event) {
    boolean handled = true;
    if (this.getPlayerState() != 3 && this.getPlayerState() != 0) {
      // A headset-hook press held over 400 ms is ignored and reported as handled.
      if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK) {
        if (event.getEventTime() - event.getDownTime() > 400L) {
          return handled;
        }

        if (this.isSpeaking()) {
          this.togglePause();
        } else {
          resumePlayback();
        }
      }

      handled = false;
    }

    return handled;
  }

  /**
   * Creates each player only while it is null, so repeated calls from play() keep the existing
   * instances. It then reselects currentPlayer from the stored mode: book mode picks playerB,
   * otherwise playerA. mainHandler is bound to the looper of the thread that makes the first call.
   */
  private void initPlayers() {
    if (playerA == null) {
      String ttsDir = TtsPackageDownloader.getDefaultDir();
      playerA = new MixedTtsPlayer(ApplicationInit.appContext, ttsDir,
          AdConfig.isXfyunEnabled(), engineConfig);
      playerA.addObserver(playerListener);
      playerA.setHook(engineListener);
      playerA.setListener(ttsListener);
    }

    if (playerB == null) {
      playerB = new OnlineTtsPlayer(activity);
      playerB.setHook(offlineEngine);
      playerB.setListener(ttsListener);
    }

    if (isLocalEngine()) {
      currentPlayer = playerB;
    } else {
      currentPlayer = playerA;
    }

    if (mainHandler == null) {
      mainHandler = new Handler();
    }
  }

  public boolean isLocalEngine() {
    return TtsSettings.isBookMode(activity);
  }

  public void pauseIfPlaying() {
    if (getPlayerState() != 0) {
      pauseAndRefresh(false, true);
    }
  }

  /**
   * Drops every pending mainHandler callback before posting one DelayedPlayTask, so a burst of
   * calls leads to a single play() about 300 ms after the last one.
   */
  public void scheduleNextPage() {
    mainHandler.removeCallbacksAndMessages(null);
    readingCursor.setPaused(true);
    mainHandler.postDelayed(new DelayedPlayTask(this), 300L);
  }

  public boolean isCloudPlaying() {
    return isPlayerActive(playerA);
  }

  /** True while the engine in use (online or local) can speak. */
  public boolean isActive() {
    return isPlayerActive(currentPlayer);
  }

  public boolean isSettingsShowing() {
    return settingsDialog != null && settingsDialog.isShowing();
  }

  /**
   * The panel is built once; its online mode is set from showPanelOnStart at that moment and not
   * updated later.
   */
  public void showSettings() {
    if (settingsDialog == null) {
      settingsDialog = new TtsTimerPopupMenu(activity, this, settings);
      settingsDialog.setOnlineMode(!showPanelOnStart);
    }

    settingsDialog.show();
  }

  public void dismissSettings() {
    if (settingsDialog != null) {
      settingsDialog.dismiss();
    }

  }

  final void refreshSettings() {
    if (settingsDialog != null) {
      settingsDialog.finishDismiss();
    }

  }

  public void refreshSettingsPanel() {
    if (settingsDialog != null && settingsDialog.isShowing()) {
      settingsDialog.animateShow();
    }

  }

  public int getProgress() {
    return currentPlayer.getSpeed();
  }

  public void setSpeed(int speed) {
    currentPlayer.setSpeed(speed);
  }

  public int getMaxSpeed() {
    return currentPlayer.getMaxSpeed();
  }

  public int getCurrentIndex() {
    return currentPlayer.getCount();
  }

  public void playFrom(int index) {
    this.pauseIfPlaying();
    currentPlayer.onPositionChanged(index);
    this.scheduleNextPage();
  }

  public List<Speaker> getPlayList() {
    return currentPlayer.getVoices();
  }

  public boolean isStopped() {
    return currentPlayer.isStreaming();
  }

  /**
   * Replaces any running timer and shows the full duration at once; with 1800000 the label gets
   * 1800000 now and its next update comes near 1740000.
   */
  public void startSleepTimer(long millis) {
    cancelSleepTimer();
    updateSleepLabel(millis);
    sleepTimer = new SleepTimer(this, millis, 60000L);
    sleepTimer.start();
  }

  public void cancelSleepTimer() {
    if (sleepTimer != null) {
      sleepTimer.cancel();
      sleepTimer = null;
    }

  }

  private void stopAndHide() {
    cancelSleepTimer();
    if (settingsDialog != null) {
      settingsDialog.finishDismiss();
    }

  }

  void updateSleepLabel(long millis) {
    if (settingsDialog != null) {
      settingsDialog.updateTimeText(millis);
    }

  }

  /**
   * Pauses first, then makes the chosen player current and stores the play mode only when it
   * changed. Playback is rescheduled (300 ms later) only when the new current player is available,
   * so an unavailable target leaves reading paused.
   */
  public void switchEngine(boolean useLocal) {
    pauseIfPlaying();
    BaseTtsPlayer target;
    if (useLocal) {
      target = playerB;
    } else {
      target = playerA;
    }

    if (currentPlayer != target) {
      if (useLocal) {
        target = playerB;
      } else {
        target = playerA;
      }

      currentPlayer = target;
      TtsSettings.setPlayMode(activity, useLocal);
    }

    if (currentPlayer.isAvailable()) {
      scheduleNextPage();
    }

  }

  /**
   * Does nothing if textDrawer is null or the activity is finishing. After closing any open prompt
   * it either shows the settings panel for first use, or checks the player for the stored mode. An
   * unavailable player falls back to the other one through switchEngine, which reschedules play();
   * with neither available it shows a toast and stops with TTS hidden.
   */
  public void play(boolean playNow, boolean interrupt) {
    if (textDrawer != null && !activity.isFinishing()) {
      if (promptDialog != null && promptDialog.isShowing()) {
        promptDialog.dismiss();
      }

      if (confirmDialog != null && confirmDialog.isShowing()) {
        confirmDialog.dismiss();
      }

      if (showPanelOnStart) {
        textDrawer.setTtsShow(true);
        showSettings();
        showPanelOnStart = false;
      } else {
        initPlayers();
        if (!isLocalEngine() && !playerA.isAvailable()) {
          if (playerB.isAvailable()) {
            switchEngine(true);
          } else {
            ToastHelper.showShortResId(R.string.a1s);
            pauseAndRefresh(true, true);
          }
        } else if (isLocalEngine() && !playerB.isAvailable()) {
          if (playerA.isAvailable()) {
            switchEngine(false);
          } else {
            ToastHelper.showShortResId(R.string.a1s);
            pauseAndRefresh(true, true);
          }
        } else {
          // Stopping the player first resets it before the new text is handed over.
          startPlayer(currentPlayer);
          // Nothing started at the book's end means reading is over, so the reader is told it
          // finished.
          if (!startReading(playNow, interrupt, null)
              && textDrawer.isEnd()
              && textController != null) {
            textController.onReadFinished(true);
          }

          stopped = false;
          // Removing before adding keeps a single registration of the key listener across repeated
          // starts.
          if (keyListener != null) {
            KeyEventDispatcher.getInstance().removeListener(keyListener);
          }
          KeyEventDispatcher.getInstance().addListener(keyListener);

          // Audio focus is requested and the media-button receiver is unregistered and registered
          // again on each successful start.
          AudioFocusHelper.requestAudioFocus();
          ComponentName receiver = new ComponentName(
              ApplicationInit.packageName,
              MediaButtonReceiver.class.getName());
          AudioFocusHelper.unregisterMediaButton(receiver);
          AudioFocusHelper.registerMediaButton(receiver);
        }
      }
    }
  }

  /**
   * Restores the screen mode first. While waiting on the engine (isBusy) the player is stopped and
   * the highlight cleared instead of being paused.
   */
  public void togglePause() {
    releaseState();
    if (isBusy()) {
      pauseAndRefresh(false, true);
    } else {
      currentPlayer.onPaused();
    }
  }

  public void resumePlayback() {
    // Forces keep-screen-on mode again before the player resumes.
    savedMode();
    currentPlayer.onResumed();
  }

  public boolean isSettingsReady() {
    return stopped;
  }

  /**
   * Ends a reading session: it flags stopped, clears the waiting indicator, buffer and highlight,
   * notifies the reader, finishes currentPlayer, cancels the sleep timer and closes the panel.
   */
  void stopPlayback(boolean showDialog) {
    stopped = true;
    if (isBusy()) {
      cancelTimeoutCheck();
    }

    releaseState();
    textDrawer.setTtsShow(false);
    textDrawer.setWaiting(false);
    readingCursor.clear();
    // With showDialog false and a non-zero state, pauseAndRefresh also leaves TTS mode; otherwise
    // only a lingering highlight is cleared.
    if (getPlayerState() != 0 && !showDialog) {
      pauseAndRefresh(true, true);
    } else if (textDrawer.hasTtsHighlight()) {
      textDrawer.clearTtsHighlight();
      textDrawer.invalidate();
    }

    textController.onSpeakStopped();
    textController.resetSpeakState();
    currentPlayer.onFinished();
    StatHelper.onTtsExit(activity);
    stopAndHide();
  }

  public void stop() {
    stopPlayback(false);
  }

  /**
   * Resets the timer choice and stops. It then restores the viewer's read state and menu, and with
   * confirm shows a toast and sets the player state to 0. Finally it unregisters keys and resumes
   * the reading timer.
   */
  public void closeTts(boolean confirm) {
    if (settingsDialog != null) {
      settingsDialog.resetTimerSelection();
    }

    if (sleepTimer != null) {
      sleepTimer.cancel();
      sleepTimer = null;
    }

    stop();
    if (activity instanceof TextViewerActivity) {
      textDrawer.restoreReadState(((TextViewerActivity) activity).getReadState());
      ((TextViewerActivity) activity).refreshMenu();
    }

    if (confirm) {
      ToastHelper.showShortResId(R.string.zl);
      setPosition(0);
    }

    if (keyListener != null) {
      KeyEventDispatcher.getInstance().removeListener(keyListener);
    }

    ReadingTimer.getInstance().resume();
  }

  /**
   * Starts a TtsPackageDownloader for playerA's name and code; TtsSettingsCallback shows progress
   * in the panel and may reschedule reading when the download succeeds.
   */
  public void showSleepDialog() {
    (new TtsPackageDownloader(playerA.getName(), playerA.getCode(),
        new TtsSettingsCallback(this))).download();
  }

  /**
   * Stops currentPlayer and clears the timeout, waiting indicator and highlight. hideTts also
   * leaves TTS mode, and notify restarts the eye-strain check that reading paused.
   */
  private void pauseAndRefresh(boolean hideTts, boolean notify) {
    cancelTimeoutCheck();
    textDrawer.setWaiting(false);
    currentPlayer.onStopped();
    textDrawer.clearTtsHighlight();
    if (hideTts) {
      textDrawer.setTtsShow(false);
    }

    textDrawer.invalidate();
    textController.resetSpeakState();
    if (notify) {
      EyestrainManager.scheduleCheck();
      EyestrainManager.setPaused(false);
    }

  }

  /**
   * Returns true when speech or a page turn was started. With isFuseEnded, if other audio is
   * playing while the state is neither 1 nor 2, it waits 200 ms on the calling thread. If the
   * music is still active, it asks the reader to show its dialog and returns false.
   */
  final boolean startReading(boolean isFuseEnded, boolean waitIfBusy,
      TextRange range) {
    boolean started = false;
    if (isFuseEnded) {
      AudioManager audioManager = (AudioManager) ApplicationInit.appContext
          .getSystemService("audio");
      if (audioManager.isMusicActive()
          && getPlayerState() != 1
          && getPlayerState() != 2) {
        try {
          Thread.sleep(200L);
        } catch (InterruptedException e) {
          Logger.e(e);
        }

        // Another app is still playing audio, so reading is not started
        if (audioManager.isMusicActive()) {
          textController.showSpeakDialog();
          return started;
        }
      }
    }

    // The screen is held on before any branch, including the ones that return false.
    savedMode();
    // An EPUB page without text is skipped: the next page is shown and play() is retried after 300
    // ms.
    if (textDrawer.isEpubPageWithoutText()) {
      textDrawer.clearTtsHighlight();
      textDrawer.postShowNext();
      mainHandler.postDelayed(new DelayedPlayTask(this), 300L);
      started = true;
    } else if (textDrawer.isEpub() && textDrawer.isCurrentPageEmpty()) {
      textDrawer.setIsEnd(true);
    } else if (textDrawer.isCurrentPageEmpty()) {
      textController.onReadFinished(true);
      started = true;
    } else {
      // With no buffered segments there is nothing to re-send, so waitIfBusy is cleared and the
      // page text must be loaded fresh.
      if (!readingCursor.hasSegments()) {
        textController.onSpeakStarted();
        waitIfBusy = false;
      }

      if (!textDrawer.isCurrentPageEmpty()
          && !(textDrawer
          .getCurrentPage() instanceof ReadPanel)) {
        ttsListener.suppressAutoPlay = false;
        // A true waitIfBusy re-sends the current buffer without refilling it; otherwise
        // fillTtsText loads page text into it, starting from range when one is given.
        if (waitIfBusy || textDrawer.fillTtsText(readingCursor, range)) {
          // The 2-second timeout is queued only when none is pending.
          if (!isBusy()) {
            scheduleTimeoutCheck();
            textDrawer.setWaiting(true);
          }

          textDrawer.setTtsShow(true);
          // Reset so that the first progress callback for the new text always highlights.
          ttsListener.resetPosition();
          currentPlayer.onSourceSet(readingCursor.getText());
          textController.onSpeakStarted();
          EyestrainManager.stopTimer();
          EyestrainManager.setPaused(true);
          setSettingsProgress(1);
          started = true;
        } else if (textDrawer.isEnd()) {
          textDrawer.setTtsShow(false);
        } else {
          EyestrainManager.stopTimer();
          EyestrainManager.setPaused(true);
          setSettingsProgress(1);
        }
      } else {
        ToastHelper.showShortResId(R.string.xt);
        stop();
      }
    }

    return started;
  }

  /**
   * Progress is the chapter position over the chapter count, e.g. 3 of 12 gives 0.25; it stays 0
   * when the count is 0 or the title is empty. The voice name is looked up only when the current
   * index is below the list size.
   */
  public void shareReadingStatus() {
    if (textController != null) {
      String chapterTitle = textController.getChapterName();
      String chapterUrl = textController.getChapterChecksum();
      String bookId = textController.getBookId();
      String bookUrl = textController.getBookName();
      int chapterOffset = textController.getChapterPosition();
      int chapterBase = textController.getChapterCount();
      float progress = 0.0F;
      if (chapterBase != 0 && !TextUtils.isEmpty(chapterTitle)) {
        progress = chapterOffset * 1.0F / chapterBase;
      }

      String engineType = isLocalEngine() ? "online" : "offline";
      int currentVoice = currentPlayer.getCount();
      List<Speaker> voices = currentPlayer.getVoices();

      String voiceName = null;
      if (currentVoice < voices.size()) {
        voiceName = voices.get(currentVoice).name;
      }

      int speed = currentPlayer.getSpeed();
      String speedId = String.valueOf(speed);
      StatHelper.reportTtsStatus(activity, chapterTitle, chapterUrl, bookId, bookUrl, voiceName, engineType, speedId, progress);
    }

  }

  final void setSettingsProgress(int setting) {
    if (settingsDialog != null) {
      settingsDialog.onProgress(setting);
    }

  }

  public boolean isSettingsShowingReady() {
    return settingsDialog != null && settingsDialog.addDimView();
  }

  // -99999 marks that no previous mode has been saved
  private synchronized void savedMode() {
    // Saves the current mode and forces mode 2 only once until releaseState() runs; if the mode is
    // already 2, nothing is saved and the marker stays.
    if (savedMode == -99999) {
      int mode = BrightnessHelper.getKeepScreenOnMode();
      if (mode != 2) {
        savedMode = mode;
        BrightnessHelper.saveKeepScreenOnMode(2);
      }
    }

  }

  /**
   * Puts back the saved mode and resets the marker; it does nothing when savedMode() saved
   * nothing.
   */
  private synchronized void releaseState() {
    if (savedMode != -99999) {
      BrightnessHelper.saveKeepScreenOnMode(savedMode);
      savedMode = -99999;
    }

  }

  /**
   * The field is cleared in finally, so a failed removal is not attempted again.
   */
  public void removeOverlayView() {
    if (overlayView != null) {
      try {
        WindowManager windowManager = (WindowManager) activity.getApplication()
            .getSystemService("window");
        windowManager.removeViewImmediate(overlayView);
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        overlayView = null;
      }

    }
  }

  /**
   * Adds a 1x1 view at the top-left with a zero background colour; if adding fails the field goes
   * back to null, so removeOverlayView then does nothing.
   */
  public void addOverlayView() {
    Application application = activity.getApplication();
    WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    params.type = 2002;
    params.format = 1;
    params.flags = 8;
    params.gravity = Gravity.LEFT | Gravity.TOP;
    params.x = 0;
    params.y = 0;
    params.width = 1;
    params.height = 1;
    overlayView = new View(application);
    overlayView.measure(0, 0);
    overlayView.setBackgroundColor(0);
    WindowManager windowManager = (WindowManager) application.getSystemService("window");

    try {
      windowManager.addView(overlayView, params);
    } catch (Exception e) {
      e.printStackTrace();
      overlayView = null;
    }

  }

  /**
   * Stops reading, then ends, releases and detaches each player before dropping it. It also clears
   * the drawable pool and pending mainHandler callbacks. delayHandler and the listeners are nulled
   * afterwards, so isBusy() and the timeout methods must not be called later.
   */
  public void release() {
    stop();
    if (keyListener != null) {
      KeyEventDispatcher.getInstance().removeListener(keyListener);
    }

    if (playerB != null) {
      playerB.onFinished();
      playerB.release();
      playerB.setListener(null);
      playerB = null;
    }

    if (playerA != null) {
      playerA.onFinished();
      playerA.release();
      playerA.setListener(null);
      playerA = null;
    }

    if (resourcePool != null) {
      resourcePool.release();
      resourcePool.clearCache();
      resourcePool.cancelAll();
    }

    if (mainHandler != null) {
      mainHandler.removeCallbacksAndMessages(null);
    }

    keyListener = null;
    delayHandler = null;
    playerListener = null;
    ttsListener = null;

  }

  /**
   * Closes TTS; the toast and the reset of the player state happen only while TTS is showing.
   */
  public void stopAtReadPosition() {
    closeTts(textDrawer.isTtsShow());
  }

  public boolean handleBackKey(int keyCode, KeyEvent event) {
    boolean handled;
    // The back key is consumed only in TTS mode, and only when the state is not 3.
    if (getPlayerState() != 3 && keyCode == KeyEvent.KEYCODE_BACK && textDrawer.isTtsShow()) {
      stopAtReadPosition();
      handled = true;
    } else {
      handled = false;
    }

    return handled;
  }

  final boolean isBusy() {
    // True while the reader shows its waiting state or the 2-second timeout message is still
    // queued.
    return textController != null && textController.isWaiting()
        || delayHandler.hasMessages(1);
  }

  final void scheduleTimeoutCheck() {
    // After 2000 ms TtsHandler asks the reader to show its waiting state, unless
    // cancelTimeoutCheck removes the message first.
    delayHandler.sendEmptyMessageDelayed(1, 2000);
  }

  final void cancelTimeoutCheck() {
    delayHandler.removeMessages(1);
    if (textController != null) {
      textController.hideWaiting();
    }

  }

  private boolean isPlayerActive(BaseTtsPlayer engine) {
    return engine != null && engine.isAvailable();
  }

  private void startPlayer(BaseTtsPlayer engine) {
    if (engine != null) {
      engine.stop();
    }

  }

  public int getPlayerState() {
    return currentPlayer.getPlayState();
  }

  public void setPosition(int position) {
    currentPlayer.setPlayState(position);
  }

  public boolean isSpeaking() {
    return getPlayerState() == 1;
  }
}
