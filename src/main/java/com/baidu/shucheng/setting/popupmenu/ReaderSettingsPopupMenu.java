/*
 * The reader's two-page settings popup. The constructor inflates both pages, wires every control,
 * and installs SettingsPagerAdapter and IndicatorPageListener. Each show then reloads state from
 * SettingPrefs and ThemeStore. Page one holds font size, five layout buttons and the theme color
 * circles; page two holds a horizontal list fed by PageTurnerAdapter and toggles for screen,
 * volume paging, indent and cloud sync. Changes go straight to SettingPrefs, and font size, indent
 * and layout also restyle the ReadStyle from setConfig. Buttons that open another panel close this
 * one without animation and set switching, which show clears.
 */
package com.baidu.shucheng.setting.popupmenu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.pandareader.engine.layout.style.ReadStyle;
import com.baidu.pandareader.engine.util.EngineUtils;
import com.baidu.shucheng.setting.theme.BackgroundType;
import com.baidu.shucheng.setting.theme.Theme;
import com.baidu.shucheng.setting.theme.ThemeStore;
import com.baidu.shucheng91.bookread.text.textpanel.ToggleOption;
import com.baidu.shucheng91.common.guide.WizardManager;
import com.baidu.shucheng91.common.view.HorizontalListView;
import com.baidu.shucheng91.common.view.PagerIndicator;
import com.baidu.shucheng91.menu.AbsPopupMenu;
import com.baidu.shucheng91.menu.Dismissable;
import com.baidu.shucheng91.setting.SettingPrefs;
import com.baidu.shucheng91.util.CommonUtils;
import com.baidu.shucheng91.zone.account.LoginManager;
import com.baidu.shucheng91.zone.ndaction.NdActionRequest;
import com.nd.android.pandareader.dudu.R;
import com.brivirix.compat.obletec.ObleTecCompat;

public class ReaderSettingsPopupMenu extends AbsPopupMenu implements View.OnClickListener {
    /**
     * The size on screen, kept from 12 to 60 by changeFontSize and reloaded from SettingPrefs on
     * each show.
     */
    private int fontSize;
    private TextView fontSizeText;
    private View fontLargerView;
    private View fontSmallerView;
    private View horizontalScreenView;
    private View pagingToggle;
    private View indentToggle;
    private View mainView;
    /**
     * The package-private fields here are read and written by the listener and adapter classes of
     * this package.
     */
    ReaderActionListener2 listener;
    private ViewPager viewPager;
    View firstPage;
    View secondPage;
    private View cloudSyncView;
    View themeButtonsView;
    /**
     * The index into this array is the value stored with SettingPrefs.setFormatType, so show needs
     * getFormatType to return 0 to 4.
     */
    int[] themeIds = {R.id.a9g, R.id.a9h, R.id.a9i, R.id.a9j, R.id.a9k};
    /**
     * Until setOptionListener supplies it, refreshOptionStates leaves the cloud sync toggle's
     * selected state alone.
     */
    ToggleOption pageStyle;

    boolean nightMode;
    private boolean isCmlUrl = false;
    private boolean isLocal = false;

    /**
     * Filled by bindThemeColors; animateShow indexes it in step with the theme array, so that
     * array must be no longer than the number of views found.
     */
    private ThemeColorView[] colorViews;

    private View.OnClickListener themeClickListener = new ColorTabClickListener(this);

    /** 当前选中的背景 */
    ThemeColorView selectedColorView;

    /** 当前选中的排版方式下标 */
    int selectedBgIndex;


    HorizontalListView colorList;
    PageTurnerAdapter colorAdapter;

    private View.OnClickListener colorClickListener = new ThemeColorClickListener(this);
    private View guideView;

    /**
     * Set when the a9k layout button is clicked, cleared on each show, and reported by
     * finishDismiss.
     */
    boolean customColorChosen = false;
    Activity activity;
    ReadStyle engine;

    public void setConfig(ReadStyle engine) {
        this.engine = engine;
    }

    /**
     * Reports whether the custom layout button was clicked since the last show.
     */
    public boolean finishDismiss() {
        if (customColorChosen) {
            return true;
        }
        return false;
    }

    public ReaderSettingsPopupMenu(final Activity context,
                                   NdActionRequest request) {
        super(context);
        activity = context;
        // Read again in show before animateShow uses it, so this first value only matters until
        // the first show.
        nightMode = SettingPrefs.isDayMode();
        // A null request marks a local book. Otherwise ObleTecCompat checks the request string.
        // Either case disables cloud sync in bindPageOptions.
        if (request != null) {
            this.isCmlUrl = ObleTecCompat.isCMLReadUrl(request.toString());
        } else {
            isLocal = true;
        }
        setContentLayout(R.layout.hb);
        mainView = findView(R.id.a97);
        findView(R.id.a99).setOnClickListener(this);

        viewPager = (ViewPager) findView(R.id.a98);
        // Both pages are inflated once with the pager as parent, for layout parameters only, and
        // left unattached; SettingsPagerAdapter adds and removes these same views.
        firstPage = LayoutInflater.from(context).inflate(R.layout.hc, viewPager, false);
        secondPage = LayoutInflater.from(context).inflate(R.layout.hd, viewPager, false);
        // The bind calls must follow both inflations, since they look up views inside firstPage
        // and secondPage.
        bindFontSize();
        bindThemeButtons();
        bindThemeColors();
        bindColorList();
        bindPageOptions();
        viewPager.setAdapter(new SettingsPagerAdapter(this));
        PagerIndicator indicator = (PagerIndicator)findView(R.id.a2m);
        // The adapter always reports 2, so the indicator shows two dots.
        indicator.setCount(viewPager.getAdapter().getCount());
        indicator.setColor(context.getResources().getColor(R.color.bo),
                -12434878);
        indicator.setRadius(CommonUtils.dipToPixels(context, 5.5f));
        indicator.setSpace(CommonUtils.dipToPixels(context, 10));
        viewPager.setOnPageChangeListener(new IndicatorPageListener(this, indicator));
    }

    private void bindFontSize() {
        fontSmallerView = firstPage.findViewById(R.id.a9b);
        fontLargerView = firstPage.findViewById(R.id.a9d);
        fontSizeText = (TextView) firstPage.findViewById(R.id.a9c);
        fontSmallerView.setOnClickListener(this);
        fontLargerView.setOnClickListener(this);
        firstPage.findViewById(R.id.a9e).setOnClickListener(this);
    }

    private void bindThemeButtons() {
        themeButtonsView = firstPage.findViewById(R.id.a9f);
        for (int id : themeIds) {
            themeButtonsView.findViewById(id).setOnClickListener(themeClickListener);
        }
    }

    private void bindThemeColors() {
        firstPage.findViewById(R.id.a9m).setOnClickListener(this);

        // Children that are not ThemeColorView are skipped, and at most five views are taken;
        // slots with no matching child stay null.
        LinearLayout layout = (LinearLayout)firstPage.findViewById(R.id.a9l);
        colorViews = new ThemeColorView[5];
        int count = layout.getChildCount();
        int j = 0;
        for (int i = 0; i < count && j < colorViews.length; i++) {
            View v = layout.getChildAt(i);
            if (v instanceof ThemeColorView) {
                colorViews[j] = (ThemeColorView) v;
                colorViews[j].setOnClickListener(colorClickListener);
                j++;
            }
        }
    }

    /**
     * Clears the previous check, then fills each circle from the theme list for the current mode:
     * color themes show getBgColorAlt, the others a drawable. Each circle carries its Theme as its
     * tag. A circle is checked and remembered only when its theme is the same object as
     * ThemeStore's current theme, compared with == and not equals.
     */
    public void animateShow() {
        if (selectedColorView != null) {
            selectedColorView.setChecked(false);
            selectedColorView = null;
        }

        Theme currentTheme = ThemeStore.getTheme(nightMode);
        Theme[] themes = themesFor(nightMode);

        for (int i = 0; i < themes.length; i++) {
            Theme theme = themes[i];
            ThemeColorView circle = colorViews[i];
            if (theme.getType() == BackgroundType.color) {
                circle.setCircleBackgroundColor(theme.getBgColorAlt());
            } else {
                circle.setCircleBackgroundDrawable(theme.getDrawableResId());
            }
            circle.setTag(theme);
            if (theme == currentTheme) {
                circle.setChecked(true);
                selectedColorView = circle;
            }
        }
    }

    /**
     * Called from the constructor and again on every show, so each show builds a fresh
     * PageTurnerAdapter and new listeners on the same list.
     */
    private void bindColorList() {
        colorList = (HorizontalListView)secondPage.findViewById(R.id.a9n);
        colorAdapter = new PageTurnerAdapter(this);
        colorList.setAdapter(colorAdapter);
        Context context = getContext();
        colorList.setDividerWidth(EngineUtils.dpToPx(context, 10));
        colorList.setOnItemClickListener(new PageTurnerItemClickListener(this));
        colorList.setOnDispatchTouchEventListener(new TouchInterceptListener(this));
    }

    private void bindPageOptions() {
        horizontalScreenView = secondPage.findViewById(R.id.a9o);
        indentToggle = secondPage.findViewById(R.id.a9q);
        cloudSyncView = secondPage.findViewById(R.id.a9r);

        horizontalScreenView.setOnClickListener(this);
        indentToggle.setOnClickListener(this);
        // For local and CML books the cloud sync view is disabled and never gets a click listener.
        if (this.isCmlUrl || this.isLocal) {
            // 本地书籍和咪咕书籍不可用
            cloudSyncView.setEnabled(false);
        } else {
            cloudSyncView.setOnClickListener(this);
        }

        pagingToggle = secondPage.findViewById(R.id.a9p);
        pagingToggle.setOnClickListener(this);

        secondPage.findViewById(R.id.a9s).setOnClickListener(this);

        refreshOptionStates();
    }

    /**
     * Horizontal screen is shown selected only when the stored setting is 1. Cloud sync is
     * refreshed only after setOptionListener has supplied an option.
     */
    private void refreshOptionStates() {
        int screen = SettingPrefs.getReadScreenSet();
        horizontalScreenView.setSelected(screen == 1);
        pagingToggle.setSelected(SettingPrefs.isVolumeTurnPage());
        indentToggle.setSelected(SettingPrefs.isFirstLineIndent());
        if (pageStyle != null) {
            cloudSyncView.setSelected(pageStyle.isEnabled());
        }
    }

    @Override
    protected void onShow() {
        mainView.setVisibility(View.VISIBLE);
        Animation anim = slideInFromBottom();
        mainView.startAnimation(anim);
    }

    @Override
    protected void onHide() {
        mainView.setVisibility(View.GONE);
        Animation anim = slideOutToBottom();
        mainView.startAnimation(anim);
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

    @Override
    public void show() {
        super.show();
        // switching is reset after super.show, and the pager returns to page one.
        switching = false;
        viewPager.setCurrentItem(0);
        fontSize = SettingPrefs.getFontSize();
        updateFontSize(fontSize);
        selectedBgIndex = SettingPrefs.getFormatType();
        // All five are cleared first so that only the stored index ends selected.
        for (int id : themeIds) {
            themeButtonsView.findViewById(id).setSelected(false);
        }
        themeButtonsView.findViewById(themeIds[selectedBgIndex]).setSelected(true);

        // Must be refreshed before animateShow, which picks the theme list from it.
        nightMode = SettingPrefs.isDayMode();
        animateShow();
        // colorAdapter is replaced here, so the selection and scroll below act on the new adapter.
        bindColorList();

        refreshOptionStates();
        customColorChosen = false;
        int transType = SettingPrefs.getPageTurningMode();
        colorAdapter.selectByValue(transType);
        // scroll distance in dp: 72 per item, minus 216 so the selected item is not at the left edge
        int scroll = colorAdapter.getSelectedIndex() * 72;
        // For example, index 5 gives 360 − 216 = 144 dp, while indexes 0 to 3 give at most 216 and
        // clamp to 0.
        colorList.scrollToOffset(EngineUtils.dpToPx(getContext(), Math.max(0, scroll - 216)));
        scheduleGuide();
    }

    @Override
    public void onDismiss(Dismissable v) {
    }

    public void setListener(ReaderActionListener2 listener) {
        this.listener = listener;
    }

    public void setOptionListener(ToggleOption pageStyle) {
        this.pageStyle = pageStyle;
    }

    /** Set while the menu closes only to open another panel (typeface, advanced settings, menu). */
    private boolean switching;

    @Override
    public void hideMenuWithoutAnimation() {
        // Set before the superclass hides, so isSwitching is already true while the hide runs.
        switching = true;
        super.hideMenuWithoutAnimation();
    }

    /** The last close was a switch to another panel, not a real close (cleared on show). */
    public boolean isSwitching() {
        return switching;
    }

    @Override
    public void onClick(View v) {
        // a9b and a9d step the size by one and rely on changeFontSize to clamp it. a9e, a9s, a9m
        // and a9o close the menu even when listener is null.
        switch (v.getId()) {
            case R.id.a9b:
                changeFontSize(fontSize - 1);
                break;
            case R.id.a9e:
                cn.b.b.f.a(activity, "reader_popupMenu_selTypefaceBtn_click");
                hideMenuWithoutAnimation();
                if (listener != null) {
                    listener.onOpenTypeface();
                }
                break;
            case R.id.a9d:
                changeFontSize(fontSize + 1);
                break;
            case R.id.a99:
                dismiss();
                break;
            case R.id.a9p:
                // 音量键翻页开关按钮
                boolean selected = !v.isSelected();
                v.setSelected(selected);
                SettingPrefs.setVolumeTurnPage(selected);
                dismiss();
                break;
            case R.id.a9s:
                hideMenuWithoutAnimation();
                if (listener != null) {
                    listener.onOpenAdvancedSetting();
                }
                break;
            case R.id.a9m:
                hideMenuWithoutAnimation();
                if (listener != null) {
                    listener.onOpenMenu();
                }
                break;
            case R.id.a9o:
                // The menu closes even with a null listener, but the setting flips and the refresh
                // is posted only when a listener exists; a selected view (stored 1) stores 0,
                // otherwise 1.
                hideMenuWithoutAnimation();
                cn.b.b.f.a(getContext(), "readerAdvancedSetting_HorizontalScreenSel_click");
                if (listener != null) {
                    if (v.isSelected()) {
                        SettingPrefs.setReadScreenSet(0);
                    } else {
                        SettingPrefs.setReadScreenSet(1);
                    }
                    postDelayed(new ThemeRefreshRunnable(this), 100);
                }
                break;
            case R.id.a9r:
                // The toggle view goes to LoginToggleCallback; this method does not change its
                // state itself.
                LoginManager.getInstance().login(activity, new LoginToggleCallback(this, v));
                break;
            case R.id.a9q:
                cn.b.b.f.a(getContext(), "reader_first_line_indent");
                // This is the variable declared under the a9p case: switch cases share one scope,
                // and it is assigned here before use.
                selected = !v.isSelected();
                v.setSelected(selected);
                SettingPrefs.setFirstLineIndent(selected);
                // engine must have been set with setConfig before this click or any font size
                // change.
                engine.onStyleChanged(ReadStyle.MODE_ONE);
                break;
        }
    }

    @SuppressLint("SetTextI18n")
    private void updateFontSize(int size) {
        if (size == 12) {
            fontSmallerView.setEnabled(false);
        } else {
            fontSmallerView.setEnabled(true);
        }
        if (size == 60) {
            fontLargerView.setEnabled(false);
        } else {
            fontLargerView.setEnabled(true);
        }
        fontSizeText.setText(Integer.toString(size));
    }

    /**
     * Clamps before storing: 61 becomes 60 and 11 becomes 12. The result also goes to
     * engine.setFontSize.
     */
    private void changeFontSize(int newSize) {
        cn.b.b.f.a(getContext(), "reader_font");
        if (newSize > 60) {
            newSize = 60;
        } else if (newSize < 12) {
            newSize = 12;
        }
        fontSize = newSize;
        updateFontSize(fontSize);
        engine.setFontSize(fontSize);
    }

    private Theme[] themesFor(boolean nightMode) {
        return nightMode ? Theme.lightThemes : Theme.darkThemes;
    }

    /**
     * Back first closes an open guide and reports the key as handled. With no guide open, normal
     * handling runs.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && hideGuideView()) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * The guide is marked before posting, so the ViewRefreshRunnable is posted only while
     * WizardManager reports the menu guide as unmarked; it runs 200 ms later.
     */
    private void scheduleGuide() {
        if (!WizardManager.isMenuSenior()) {
            WizardManager.markMenuSenior();
            postDelayed(new ViewRefreshRunnable(this), 200);
        }
    }

    final void showPanelGuide() {
        if (!WizardManager.isMenuSeniorAutoRead()) {
            WizardManager.markMenuSeniorAutoRead();
            // Any guide already open is hidden first, so guideView always refers to the newest
            // one.
            hideGuideView();
            showGuideView(R.id.a9a);
        }
    }

    /**
     * When the stub is found, it is inflated and its aa5 child becomes guideView, made visible and
     * set to hide on click; when no view is found, nothing happens.
     */
    final void showGuideView(int id) {
        ViewStub vs = (ViewStub) findView(id);
        if (vs != null) {
            guideView = vs.inflate().findViewById(R.id.aa5);
            guideView.setVisibility(View.VISIBLE);
            guideView.setOnClickListener(new HideGuideClickListener(this));
        }
    }

    /**
     * Returns true only if a guide was showing; dispatchKeyEvent uses this to consume Back.
     */
    final boolean hideGuideView() {
        boolean consumed = false;
        if (guideView != null) {
            guideView.setVisibility(View.GONE);
            guideView = null;
            consumed = true;
        }
        return consumed;
    }

}
