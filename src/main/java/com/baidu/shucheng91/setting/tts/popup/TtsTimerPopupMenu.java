/*
 * Builds and drives the TTS popup over the reader. It holds a main panel with a speaker list, a
 * speed bar and timer and playback buttons, plus timer and offline panels that slide in and out.
 * The constructor inflates the layout and wires one listener object per control. Each listener
 * holds this menu and works on its package-private fields. Showing the menu toggles the
 * controller's pause state, then fills or greys the panels by onlineMode. A back action hides an
 * open sub-panel first; otherwise it sets closePending, so onDismiss picks stop, start or resume.
 */
package com.baidu.shucheng91.setting.tts.popup;

import android.content.Context;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.pandareader.engine.util.EngineUtils;
import com.baidu.shucheng91.bookread.text.tts.TtsController;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.common.view.HorizontalListView;
import com.baidu.shucheng91.menu.AbsPopupMenu;
import com.baidu.shucheng91.menu.ClearAnimationListener;
import com.baidu.shucheng91.menu.Dismissable;
import com.baidu.shucheng91.setting.tts.TtsSettingCallback;
import com.nd.android.pandareader.dudu.R;
import com.melritix.player.Speaker;
import com.melritix.player.TtsConstants;
import com.melritix.player.TtsSettings;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public class TtsTimerPopupMenu extends AbsPopupMenu implements TtsConstants {

    private View menuPanel;
    View normalPanel;
    View onlinePanel;
    private HorizontalListView chapterList;
    private View timerBar;
    private TextView timeText;
    private SeekBar progressBar;
    private View timerButton;
    private View openButton;
    private View closeButton;

    View timerPanel;
    private RadioGroup timerRadioGroup;

    View offlinePanel;

    /**
     * Only updateTimeText uses this formatter, and every instance of the menu shares it.
     */
    private static final SimpleDateFormat TIME_FORMAT =
            new SimpleDateFormat("HH:mm", Locale.getDefault());
    /**
     * This may be null, so it is checked before each use here and in the listeners.
     */
    final TtsController controller;
    TtsSettingCallback callback;

    TimingAdapter listAdapter;

    /**
     * setTimingInfo sets these two fields. The adapter footer reads them, and so does
     * ChapterItemClickListener.
     */
    int timingMinutes;
    boolean timingOn;
    boolean timerStarted = false;

    /**
     * A back action sets this flag, and onDismiss consumes it once with compareAndSet(true,
     * false).
     */
    final AtomicBoolean closePending = new AtomicBoolean(false);
    /**
     * Starts true, so the first show fills the panels from the controller.
     */
    final AtomicBoolean onlineMode = new AtomicBoolean(true);

    /**
     * Each listener receives this menu so it can reach the panels, controller, callback and
     * adapter directly.
     */
    private View.OnClickListener backListener = new BackClickListener(this);

    private View.OnClickListener timerListener = new TimingClickListener(this);

    private View.OnClickListener modeListener = new ModeSwitchClickListener(this);

    private AdapterView.OnItemClickListener itemListener = new ChapterItemClickListener(this);

    private SeekBar.OnSeekBarChangeListener seekListener = new ProgressChangeListener(this);

    private RadioGroup.OnCheckedChangeListener checkedListener = new TimingCheckedListener(this);

    private View.OnClickListener confirmListener = new ConfirmClickListener(this);

    private View.OnClickListener offlineListener = new OfflineClickListener(this);

    /**
     * The layout must be set before initViews, because the bind methods look views up in it and
     * fill the panel fields that the listeners dereference.
     */
    public TtsTimerPopupMenu(Context context, TtsController controller, TtsSettingCallback state) {
        super(context);
        this.controller = controller;
        this.callback = state;
        setContentLayout(R.layout.hh);
        initState();
        initViews();
    }

    private void initState() {
    }

    private void initViews() {
        findView(R.id.a_2).setOnClickListener(backListener);

        bindMainViews();
        bindTimerViews();
        bindOfflineViews();
    }

    private void bindMainViews() {

        menuPanel = findView(R.id.a__);
        normalPanel = findView(R.id.a_e);
        onlinePanel = findView(R.id.a_g);

        normalPanel.findViewById(R.id.a_f).setOnClickListener(modeListener);
        onlinePanel.findViewById(R.id.a_h).setOnClickListener(modeListener);

        chapterList = (HorizontalListView) findView(R.id.a_i);

        listAdapter = new TimingAdapter(this);
        chapterList.setAdapter(listAdapter);
        // Puts 12 dp, converted to pixels, between list items.
        chapterList.setDividerWidth(EngineUtils.dpToPx(getContext(), 12.0f));
        chapterList.setOnItemClickListener(itemListener);

        timerBar = findView(R.id.a_a);
        timerBar.setVisibility(View.VISIBLE);

        progressBar = (SeekBar) findView(R.id.a_b);
        progressBar.setOnSeekBarChangeListener(seekListener);

        timeText = (TextView) findView(R.id.a_d);

        timerButton = findView(R.id.a_c);
        timerButton.setOnClickListener(timerListener);

        // An argument of 0 shows the zf string instead of 00:00.
        updateTimeText(0);

        openButton = findView(R.id.a_j);
        openButton.setOnClickListener(timerListener);

        closeButton = findView(R.id.a_l);
        closeButton.setOnClickListener(timerListener);

        View exitButton = findView(R.id.a_k);
        exitButton.setOnClickListener(timerListener);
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

    private void bindTimerViews() {
        timerPanel = findView(R.id.a_3);

        timerRadioGroup = (RadioGroup) findView(R.id.a_4);

        // The check is cleared before the listener is attached, so this first clear never reaches
        // TimingCheckedListener.
        timerRadioGroup.clearCheck();
        timerRadioGroup.setOnCheckedChangeListener(checkedListener);

        findView(R.id.a_9).setOnClickListener(confirmListener);
    }

    private void bindOfflineViews() {
        offlinePanel = findView(R.id.a7h);
        View offlineOption = findView(R.id.a7i);
        offlineOption.setSelected(true);
        offlineOption.setOnClickListener(offlineListener);
    }

    // Intentionally a no-op.
    public void onProgress(int progress) {
    }

    /**
     * Parses midnight, adds time in milliseconds and formats the result as HH:mm. Parse and format
     * use the same zone, so 5,400,000 ms gives 01:30. Only hours and minutes show, so a day or
     * more wraps round. A time of 0 shows the zf string.
     */
    public void updateTimeText(long time) {
        try {
            Date dateTime = TIME_FORMAT.parse("00:00");
            dateTime = new Date(dateTime.getTime() + time);
            String text = TIME_FORMAT.format(dateTime);
            timeText.setText(time == 0 ? getContext().getString(R.string.zf) : text);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the sleep-timer choice and its label, as when TTS is closed.
     */
    public void resetTimerSelection() {
        timerRadioGroup.clearCheck();
        updateTimeText(0);
    }

    /**
     * Does the same reset as resetTimerSelection and also slides the timer panel out. The -1 that
     * clearCheck reports is ignored by the checked listener.
     */
    public void finishDismiss() {
        timerRadioGroup.clearCheck();
        updateTimeText(0);
        hidePanel(timerPanel);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Follows the back-tap order without the debounce and always consumes the back key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (timerPanel.getVisibility() == View.VISIBLE) {
                hidePanel(timerPanel);
                return true;
            } else if (offlinePanel.getVisibility() == View.VISIBLE) {
                hidePanel(offlinePanel);
                return true;
            } else {
                closePending.compareAndSet(false, true);
                onHide();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Clears timerStarted after every dismiss, so addDimView is false until a play button sets it
     * again.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        timerStarted = false;
    }

    @Override
    public void onDismiss(Dismissable window) {
        // Only a close marked by a back action reaches the playback decision, and only once per
        // mark. A null controller also ends it here.
        if (!closePending.compareAndSet(true, false) || controller == null) {
            return;
        }
        // If speech is already running, it is left as it is.
        if (controller.isSpeaking()) {
            return;
        }

        // When the host hook reports true, a short toast shows and playback stops at the read
        // position. Otherwise a stopped controller starts playing, and any other state resumes.
        if (callback != null && callback.isNetworkAvailable()) {
            ToastHelper.showShortResId(R.string.xt);
            controller.stopAtReadPosition();
        } else if (controller.isStopped()) {
            controller.play(true, false);
        } else {
            controller.resumePlayback();
        }

    }

    @Override
    public void show() {
        // Each show toggles the pause state. onDismiss later resumes or restarts playback when a
        // close was pending.
        if (controller != null) {
            controller.togglePause();
        }

        animateShow();
        super.show();
    }

    public void animateShow() {
        if (onlineMode.get()) {
            showOnlinePanel();
        } else {
            showOfflinePanel();
        }
    }

    /**
     * The book-mode setting picks which of the two panels shows. The list, speed bar and buttons
     * are then refilled from the controller and enabled.
     */
    final void showOnlinePanel() {
        if (isOfflineDownloaded()) {
            onlinePanel.setVisibility(View.VISIBLE);
            normalPanel.setVisibility(View.GONE);
        } else {
            onlinePanel.setVisibility(View.GONE);
            normalPanel.setVisibility(View.VISIBLE);
        }

        boolean isActive = isPlayerActive();
        int index = getCurrentIndex();

        chapterList.setEnabled(true);
        // The footer item is shown only while the player is active.
        listAdapter.setData(getChapterList(), isActive, index);
        // Assumes 69 dp per item, so index 2 scrolls 138 dp to bring the current speaker into
        // view.
        chapterList.scrollToOffset(EngineUtils.dpToPx(getContext(), index * 69));

        timerBar.setVisibility(View.VISIBLE);
        // The bar's range is the controller's maximum speed, and its position is the current
        // progress.
        progressBar.setMax(getMaxProgress());
        progressBar.setProgress(getProgress());
        progressBar.setEnabled(true);

        timerButton.setEnabled(true);
        openButton.setEnabled(true);
        closeButton.setEnabled(true);

        // The offline panel is dropped once cloud playback is running.
        if (offlinePanel.getVisibility() == View.VISIBLE && isTtsPlaying()) {
            offlinePanel.setVisibility(View.GONE);
        }
    }

    /**
     * The offline panel is visible exactly when online mode is off.
     */
    public void setOnlineMode(boolean online) {
        onlineMode.set(online);
        offlinePanel.setVisibility(onlineMode.get() ? View.GONE : View.VISIBLE);
    }

    /**
     * If onlineMode was false, it becomes true and the panels refill. The timer choice is then
     * reset and the timer panel hides.
     */
    public void animateDismiss() {
        if (onlineMode.compareAndSet(false, true)) {
            showOnlinePanel();
        }
        finishDismiss();
    }

    public boolean addDimView() {
        return timerStarted;
    }

    /**
     * notifyDataSetChanged makes the footer label redraw with the new values.
     */
    public void setTimingInfo(boolean timing, int minutes) {
        this.timingOn = timing;
        this.timingMinutes = minutes;
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Shows normalPanel while cloud playback runs and onlinePanel otherwise, then disables the
     * list, bar and buttons.
     */
    private void showOfflinePanel() {
        boolean played = isTtsPlaying();

        if (played) {
            onlinePanel.setVisibility(View.GONE);
            normalPanel.setVisibility(View.VISIBLE);
        } else {
            onlinePanel.setVisibility(View.VISIBLE);
            normalPanel.setVisibility(View.GONE);
        }
        chapterList.setEnabled(false);
        progressBar.setEnabled(false);
        // With a max of 0, the progress of 100 is clamped to 0, so the bar reads empty.
        progressBar.setMax(0);
        progressBar.setProgress(100);

        timerButton.setEnabled(false);
        openButton.setEnabled(false);
        closeButton.setEnabled(false);
    }

    final boolean isTtsPlaying() {
        return controller != null && controller.isCloudPlaying();
    }

    /**
     * Reads the book-mode flag from TtsSettings, and showOnlinePanel uses it to pick a panel.
     */
    private boolean isOfflineDownloaded() {
        return TtsSettings.isBookMode(getContext());
    }

    private boolean isPlayerActive() {
        return controller != null && controller.isActive();
    }

    private int getCurrentIndex() {
        return controller != null ? controller.getCurrentIndex() : -1;
    }

    private List<Speaker> getChapterList() {
        return controller != null ? controller.getPlayList() : Collections.emptyList();
    }

    /**
     * Without a controller, the speed bar falls back to -1 for both its position and its maximum.
     */
    private int getProgress() {
        return controller != null ? controller.getProgress() : -1;
    }

    private int getMaxProgress() {
        return controller != null ? controller.getMaxSpeed() : -1;
    }

    @Override
    protected void onShow() {
        timerRadioGroup.setEnabled(true);
        showPanel(menuPanel);
    }

    /**
     * The radio group is disabled while the menu slides out, before the dialog itself is
     * dismissed.
     */
    @Override
    protected void onHide() {
        timerRadioGroup.setEnabled(false);
        hidePanel(menuPanel);
        dismiss();
    }

    void showPanel(View panel) {
        panel.setVisibility(View.VISIBLE);
        Animation anim = slideInFromBottom();
        anim.setAnimationListener(new ClearAnimationListener(panel));
        panel.startAnimation(anim);
    }

    /**
     * Does nothing for a panel that is not visible, so repeated back actions don't restart the
     * animation.
     */
    void hidePanel(View panel) {
        if (panel.getVisibility() != View.VISIBLE) {
            return;
        }
        panel.setVisibility(View.GONE);
        Animation anim = slideOutToBottom();
        anim.setAnimationListener(new ClearAnimationListener(panel));
        panel.startAnimation(anim);

        // After 300 ms the runnable clears the slide-out animation and sets the panel GONE again.
        postDelayed(new HidePanelRunnable(this, panel), 300);
    }

}
