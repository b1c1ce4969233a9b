/*
 * Drives the reader's main menu. The constructor finds every view, sends all listed buttons to
 * onClick, hooks the page slider and progress panel to helper listeners, and builds three alpha
 * animations. show resets the immerse, hint, progress and dim state before the base class shows
 * the menu, and onShow then brings in the top bar and posts the bottom panel's entrance. Immerse
 * mode swaps both bars for the floating back icon through chained animation listeners. Slider
 * moves ask the callback for a chapter name, and a refused jump resets the slider.
 */
package com.baidu.shucheng.setting.popupmenu;

import android.app.Activity;
import android.view.ActionMode;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.shucheng91.menu.AbsPopupMenu;
import com.baidu.shucheng91.menu.Dismissable;
import com.baidu.shucheng91.setting.SettingPrefs;
import com.baidu.shucheng91.zone.loder.LoadListener;
import com.nd.android.pandareader.dudu.R;

/**
 * The reader's main menu: a top bar (back, bookmark, search, share, delete), a bottom panel with the
 * page slider, chapter steps and the reader buttons, and an immerse mode in which both bars give
 * way to a floating back icon. Every button goes to the ReaderMenuCallback.
 */
public class ReaderMainPopupMenu extends AbsPopupMenu implements View.OnClickListener {

    /**
     * Receives every button press, the slider's jump and the chapter names shown in the bubble.
     */
    final ReaderMenuCallback callback;
    View topPanel;
    View mainPanel;
    View backIcon;
    View hintView;
    View progressPanel;
    TextView progressText;
    View immerseToggle;
    View tipLayout;
    TextView tipText;
    private View dimView;
    private View freeView;
    private SeekBar pageBar;
    private TextView pageText;
    /**
     * True while the bars are replaced by the back icon; show always resets it to false.
     */
    boolean immerse;
    /**
     * Set on each show as the inverse of SettingPrefs.isDayMode.
     */
    boolean nightMode;
    /**
     * These animations are made once in the constructor; the helper listeners and runnables get
     * this menu and can reach these package-private fields.
     */
    Animation slideInAnim;
    Animation slideOutAnim;
    Animation fadeInAnim;
    final PageNavigator navigator = new PageNavigator();
    /**
     * currentPage and pageTotal feed only updatePageText.
     */
    private int currentPage;
    private int pageTotal;
    /**
     * Built with this menu, so the loader's callbacks can fill tipLayout and tipText.
     */
    private final LoadListener loadListener = new PageLoadCallback(this);

    /**
     * Each id here sends its clicks to onClick; an id that onClick does not test does nothing.
     */
    private static final int[] BUTTON_IDS = {R.id.rmm_back, R.id.rmm_bookmark, R.id.rmm_search,
            R.id.rmm_share, R.id.rmm_delete, R.id.rmm_comment, R.id.rmm_price, R.id.rmm_online,
            R.id.rmm_prev, R.id.rmm_next, R.id.rmm_catalogue, R.id.rmm_day_night, R.id.rmm_setting,
            R.id.rmm_bright, R.id.rmm_auto_read, R.id.rmm_listen, R.id.rmm_jump, R.id.rmm_immerse,
            R.id.rmm_back_icon, R.id.rmm_outside};

    public ReaderMainPopupMenu(Activity activity, ReaderMenuCallback callback) {
        super(activity);
        this.callback = callback;
        setContentLayout(R.layout.reader_main_menu);
        topPanel = findView(R.id.rmm_top);
        mainPanel = findView(R.id.rmm_bottom);
        backIcon = findView(R.id.rmm_back_icon);
        hintView = findView(R.id.rmm_hint);
        progressPanel = findView(R.id.rmm_progress_panel);
        progressText = (TextView) findView(R.id.rmm_progress_text);
        immerseToggle = findView(R.id.rmm_immerse);
        tipLayout = findView(R.id.rmm_tip);
        tipText = (TextView) findView(R.id.rmm_tip_text);
        dimView = findView(R.id.rmm_dim);
        freeView = findView(R.id.rmm_free);
        pageText = (TextView) findView(R.id.rmm_page);
        pageBar = (SeekBar) findView(R.id.rmm_seek);
        pageBar.setOnSeekBarChangeListener(new SeekBarListener(this));
        for (int id : BUTTON_IDS) {
            findView(id).setOnClickListener(this);
        }
        // The progress panel has its own listener instead of onClick, so it is not in BUTTON_IDS.
        progressPanel.setOnClickListener(new ClickAnimListener(this));

        // slideInAnim fades from 0.4 to 1 in 200 ms, slideOutAnim from 1 to 0 in 200 ms with
        // HideOnAnimEndListener at its end, and fadeInAnim from 0 to 1 in 300 ms.
        slideInAnim = new AlphaAnimation(0.4f, 1f);
        slideInAnim.setDuration(200);
        slideOutAnim = new AlphaAnimation(1f, 0f);
        slideOutAnim.setDuration(200);
        slideOutAnim.setAnimationListener(new HideOnAnimEndListener(this));
        fadeInAnim = new AlphaAnimation(0f, 1f);
        fadeInAnim.setDuration(300);
    }

    /**
     * The listener that fills the chapter-loading tip; the reader registers it with its loader.
     */
    public LoadListener getLoadListener() {
        return loadListener;
    }

    @Override
    public void show() {
        // The state is reset before super.show, so each opening starts out of immerse mode with
        // the hint, bubble and dim view hidden.
        nightMode = !SettingPrefs.isDayMode();
        immerse = false;
        immerseToggle.setSelected(false);
        backIcon.setVisibility(View.GONE);
        hintView.setVisibility(View.GONE);
        progressPanel.setVisibility(View.GONE);
        dimView.setVisibility(View.GONE);
        // The slider maximum is read again from the callback on each show, and setPageProgress
        // divides by it.
        pageBar.setMax(callback.getJumpMax());
        super.show();
    }

    @Override
    protected void onShow() {
        topPanel.setVisibility(View.VISIBLE);
        topPanel.startAnimation(slideInFromTop());
        // INVISIBLE keeps the bottom panel laid out but not drawn; the posted runnable starts its
        // slide-in later, from the main thread's queue.
        mainPanel.setVisibility(View.INVISIBLE);
        post(new ShowViewRunnable(this, slideInFromBottom()));
    }

    @Override
    protected void onHide() {
        topPanel.setVisibility(View.GONE);
        topPanel.startAnimation(slideOutToTop());
        mainPanel.setVisibility(View.GONE);
        mainPanel.startAnimation(slideOutToBottom());
    }

    @Override
    public void onDismiss(Dismissable dismissable) {
        // Closing the menu this way asks the reader for no page reload.
        callback.onDismissed(false);
    }

    public void setCurrentPage(int page) {
        currentPage = page;
        updatePageText();
    }

    public void setPageTotal(int total) {
        pageTotal = total;
        updatePageText();
    }

    private void updatePageText() {
        // Page 3 of 10 reads "3 / 10"; with a total of 0 the text is empty.
        pageText.setText(pageTotal > 0 ? (currentPage + " / " + pageTotal) : "");
    }

    /**
     * Puts the slider back after a refused jump and closes the chapter bubble.
     */
    public void resetProgress() {
        // Moves the slider back to 0 and hides the progress panel through the navigator.
        pageBar.setProgress(0);
        navigator.close();
    }

    /**
     * Closes at once, without the slide-out.
     */
    public void finishDismiss() {
        hideMenuWithoutAnimation();
    }

    /**
     * While the slider moves, the bubble names the chapter under it.
     */
    void setPageProgress(int progress) {
        // Without a chapter name, progress 50 on a slider with a maximum of 200 shows 50*100/200 =
        // "25%". Math.max keeps a maximum of 0 from dividing by zero.
        String name = callback.getChapterName(progress);
        progressText.setText(name != null && name.length() > 0 ? name
                : (progress * 100 / Math.max(1, pageBar.getMax())) + "%");
    }

    void applyProgress(int progress) {
        // A false result means the callback refused the jump.
        if (!callback.onLocalJumpClicked(progress)) {
            resetProgress();
        }
    }

    void updateFreeState(boolean free) {
        freeView.setVisibility(free ? View.VISIBLE : View.GONE);
    }

    void addDimView() {
        dimView.setVisibility(View.VISIBLE);
    }

    private void setImmerse(boolean on) {
        immerse = on;
        immerseToggle.setSelected(on);
        if (on) {
            // The bars leave; the back icon (and, by day, the hint) fade in when they are gone.
            Animation out = slideOutToBottom();
            // ShowOnAnimEndListener runs once the bottom panel's exit animation ends.
            out.setAnimationListener(new ShowOnAnimEndListener(this));
            mainPanel.setVisibility(View.GONE);
            mainPanel.startAnimation(out);
            topPanel.setVisibility(View.GONE);
            dimView.setVisibility(View.GONE);
        } else {
            // The icon fades; the dim view comes back and then the icon slides out.
            Animation fade = new AlphaAnimation(1f, 0.5f);
            fade.setDuration(150);
            // AnimationChainListener continues the sequence after the 150 ms half fade of the back
            // icon.
            fade.setAnimationListener(new AnimationChainListener(this));
            backIcon.startAnimation(fade);
            // The top bar returns at once, and the bottom panel's slide-in is posted as in onShow.
            topPanel.setVisibility(View.VISIBLE);
            post(new ShowViewRunnable(this, slideInFromBottom()));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The back button and the outside area both close the menu.
        if (id == R.id.rmm_back || id == R.id.rmm_outside) {
            dismiss();
        } else if (id == R.id.rmm_immerse) {
            // The toggle flips immerse mode, while the floating back icon can only leave it.
            setImmerse(!immerse);
        } else if (id == R.id.rmm_back_icon) {
            setImmerse(false);
        } else if (id == R.id.rmm_bookmark) {
            callback.onBookmarkClicked();
        } else if (id == R.id.rmm_search) {
            callback.onSearchClicked();
        } else if (id == R.id.rmm_share) {
            callback.onShareClicked();
        } else if (id == R.id.rmm_delete) {
            callback.onDeleteClicked();
        } else if (id == R.id.rmm_comment) {
            callback.onCommentClicked();
        } else if (id == R.id.rmm_price) {
            callback.onBookPriceClicked();
        } else if (id == R.id.rmm_online) {
            callback.onReadOnlineClicked();
        } else if (id == R.id.rmm_prev) {
            callback.onPreviousChapterClicked();
        } else if (id == R.id.rmm_next) {
            callback.onNextChapterClicked();
        } else if (id == R.id.rmm_catalogue) {
            callback.onCatalogueClicked();
        } else if (id == R.id.rmm_day_night) {
            callback.onDayNightClicked();
        } else if (id == R.id.rmm_setting) {
            callback.onSettingClicked();
        } else if (id == R.id.rmm_bright) {
            callback.onBrightClicked();
        } else if (id == R.id.rmm_auto_read) {
            callback.onAutoReadClicked();
        } else if (id == R.id.rmm_listen) {
            callback.onListenClicked();
        } else if (id == R.id.rmm_jump) {
            callback.onLocalJumpOpened();
        }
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
     * The slider's target check and the chapter bubble.
     */
    final class PageNavigator {
        /**
         * Hides the chapter bubble.
         */
        void close() {
            progressPanel.setVisibility(View.GONE);
        }

        /**
         * The range is inclusive: with a maximum of 200, both 0 and 200 pass and 201 fails.
         */
        boolean isValidPage(int progress) {
            return progress >= 0 && progress <= pageBar.getMax();
        }
    }
}
