/*
 * Bottom popup that lets the user pick reading backgrounds and font colors on a two-page pager,
 * kept in step with two radio buttons. Page 0 lists backgrounds and can take a gallery image,
 * which runs a pick-then-crop round trip through handleActivityResult and ends with the image
 * saved as the custom theme. Page 1 lists font colors. Changes are pushed through applyStyle to
 * the ReadStyle and listener given by setReadStyle and setListener, and each show() rereads the
 * mode and resets the selections.
 */
package com.baidu.shucheng.setting.popupmenu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.RadioButton;

import com.baidu.pandareader.engine.layout.style.ReadStyle;
import com.baidu.shucheng.image.ImageHelper;
import com.baidu.shucheng.setting.theme.BackgroundType;
import com.baidu.shucheng.setting.theme.Theme;
import com.baidu.shucheng.setting.theme.ThemeStore;
import com.baidu.shucheng91.bookread.text.textpanel.ReaderConfig;
import com.baidu.shucheng91.bookread.text.textpanel.pagecache.BackgroundDrawer;
import com.baidu.shucheng91.menu.AbsPopupMenu;
import com.baidu.shucheng91.menu.Dismissable;
import com.baidu.shucheng91.setting.SettingPrefs;
import com.nd.android.pandareaderlib.util.ScreenUtils;
import com.nd.android.pandareader.dudu.R;

public class ThemePopupMenu
  extends AbsPopupMenu
  implements View.OnClickListener, CompoundButton.OnCheckedChangeListener
{
  private final int PAGE_DAY = 0;
  private final int PAGE_NIGHT = 1;
  Activity activity;
  RadioButton dayRadio;
  View dayGridView;
  View dayPage;
  private View nightToggle;
  RadioButton nightRadio;
  View nightGridView;
  View nightPage;
  ViewPager pager;
  boolean nightMode;
  private ThemeAdapter themeAdapter;
  private ThemeAdapter nightAdapter;
  String themeName;
  /**
   * Set when this menu starts the gallery pick or the crop, and cleared by show() and
   * handleActivityResult. While false, activity results are not consumed here.
   */
  boolean waitingForResult;
  private View panel;
  private ReadStyle readStyle;
  private ReaderActionListener2 listener;
  /**
   * Uri returned by cropImage, kept so access to it can be revoked when the crop result returns.
   */
  private Uri tempImageUri;
  
  public ThemePopupMenu(Context context)
  {
    super(context);
    this.activity = ((Activity)context);
    this.nightMode = SettingPrefs.isDayMode();
    this.themeName = Theme.migrateCustomBackground("day");
    setContentLayout(R.layout.he);
    findView(R.id.a9t).setOnClickListener(this);
    this.panel = findView(R.id.a9u);
    this.dayRadio = ((RadioButton)findView(R.id.a9v));
    this.nightRadio = ((RadioButton)findView(R.id.a9w));
    this.dayRadio.setOnCheckedChangeListener(this);
    this.nightRadio.setOnCheckedChangeListener(this);
    this.pager = ((ViewPager)findView(R.id.a98));
    // Both pages inflate the same layout, so they hold the same view ids. onClick switches only on
    // id, so a click on a9z from either page takes the same branch.
    this.dayPage = LayoutInflater.from(this.activity).inflate(R.layout.hf, this.pager, false);
    this.nightPage = LayoutInflater.from(this.activity).inflate(R.layout.hf, this.pager, false);
    this.pager.setAdapter(new ThemePagerAdapter(this));
    this.pager.addOnPageChangeListener(new PopupPageListener(this));
    setupDayPage();
    setupNightPage();
  }
  
  /**
   * setReadStyle and setListener must have been called first, because both are used here without a
   * null check. The same holds for readStyle in onClick's a_1 branch.
   */
  final void applyStyle()
  {
    this.readStyle.onStyleChanged(ReadStyle.MODE_TWO);
    this.listener.onSettingChanged();
  }
  
  /**
   * Applies the chosen style, then closes the menu.
   */
  final void animateDismiss()
  {
    applyStyle();
    dismiss();
  }
  
  private void cropWallpaper(Uri uri)
  {
    if (this.activity != null)
    {
      int screenWidth = ScreenUtils.getScreenWidth(this.activity);
      int screenHeight = ScreenUtils.getScreenHeight(this.activity);
      // Unless the requested orientation is 0 (landscape), width and height are swapped. On a
      // 1080x1920 portrait screen, screenWidth becomes 1920 and screenHeight 1080, so cropImage
      // receives 1080 and then 1920.
      if (this.activity.getRequestedOrientation() != 0)
      {
        int swap = screenHeight;
        screenHeight = screenWidth;
        screenWidth = swap;
      }
      this.tempImageUri = ImageHelper.cropImage(this.activity, uri, screenHeight, screenWidth, this.themeName);
      // Re-armed so the crop result is still accepted, because handleActivityResult clears the
      // flag before calling here.
      this.waitingForResult = true;
    }
  }
  
  private void refreshSelections()
  {
    Theme backTheme = ThemeStore.getBackTheme(this.nightMode);
    // A kind-3 theme that is not custom_drawable marks dayGridView as selected and clears the grid
    // selection. Any other theme is highlighted in the grid instead. The font theme follows the
    // same pattern without the type test.
    if ((backTheme.getKind() == 3) && (backTheme.getType() != BackgroundType.custom_drawable))
    {
      this.dayGridView.setSelected(true);
      this.themeAdapter.setSelectedTheme(null);
    }
    else
    {
      this.dayGridView.setSelected(false);
      this.themeAdapter.setSelectedTheme(backTheme);
    }
    Theme fontTheme = ThemeStore.getFontTheme(this.nightMode);
    if (fontTheme.getKind() == 3)
    {
      this.nightGridView.setSelected(true);
      this.nightAdapter.setSelectedTheme(null);
    }
    else
    {
      this.nightGridView.setSelected(false);
      this.nightAdapter.setSelectedTheme(fontTheme);
    }
  }
  
  private void resetTheme()
  {
    ThemeStore.saveTheme(Theme.customTheme, this.nightMode);
    this.themeAdapter.setSelectedTheme(Theme.customTheme);
    postDelayed(new PopupRefreshTask(this), 100L);
  }
  
  private void setupDayPage()
  {
    GridView gridView = (GridView)this.dayPage.findViewById(R.id.a9x);
    // true takes dayBackgrounds and false takes nightBackgrounds. show() rebinds the list by the
    // same rule because nightMode can change between shows.
    this.themeAdapter = new ThemeAdapter(this, this.nightMode ? Theme.dayBackgrounds : Theme.nightBackgrounds, true);
    gridView.setAdapter(this.themeAdapter);
    gridView.setOnItemClickListener(new ThemeItemClickListener(this, this.themeAdapter));
    this.dayPage.findViewById(R.id.a9y).setOnClickListener(this);
    this.dayGridView = this.dayPage.findViewById(R.id.a9z);
    this.nightToggle = this.dayPage.findViewById(R.id.a_1);
    if (this.dayGridView != null) {
      this.dayGridView.setOnClickListener(this);
    }
    if (this.nightToggle != null) {
      this.nightToggle.setOnClickListener(this);
    }
  }
  
  private void setupNightPage()
  {
    GridView gridView = (GridView)this.nightPage.findViewById(R.id.a9x);
    this.nightAdapter = new ThemeAdapter(this, Theme.fontColors, false);
    gridView.setAdapter(this.nightAdapter);
    gridView.setOnItemClickListener(new ThemeItemClickListener(this, this.nightAdapter));
    // The night page's copy of the layout also contains the gallery button and the epub toggle.
    // Hiding them leaves those actions on page 0 only.
    this.nightPage.findViewById(R.id.a9y).setVisibility(View.GONE);
    this.nightPage.findViewById(R.id.a_1).setVisibility(View.GONE);
    this.nightGridView = this.nightPage.findViewById(R.id.a9z);
    this.nightGridView.setOnClickListener(this);
  }
  
  public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
  {
    boolean handled = false;
    // The flag is cleared before the result is checked, so a cancelled or empty result also ends
    // the wait and a later result is ignored.
    if (this.waitingForResult)
    {
      this.waitingForResult = false;
      if ((resultCode == Activity.RESULT_OK) && (data != null))
      {
        // 1: image picked from the gallery, 2: cropped image returned
        if (requestCode == ImageHelper.REQUEST_PICK)
        {
          cropWallpaper(data.getData());
        }
        else if (requestCode == ImageHelper.REQUEST_CROP)
        {
          ImageHelper.revokeCropAccess(this.activity, this.tempImageUri);
          resetTheme();
          BackgroundDrawer.clearBackground();
        }
        // Any OK result with data counts as handled while waiting, even when its request code
        // matches neither branch.
        handled = true;
      }
    }
    return handled;
  }
  
  @Override
  protected void onHide()
  {
    this.panel.setVisibility(View.GONE);
    this.panel.startAnimation(slideOutToBottom());
  }
  
  @Override
  protected void onShow()
  {
    this.panel.setVisibility(View.VISIBLE);
    this.panel.startAnimation(slideInFromBottom());
  }
  
  @Override
  public void onActionModeFinished(ActionMode mode) {}
  
  @Override
  public void onActionModeStarted(ActionMode mode) {}
  
  @Override
  public void onCheckedChanged(CompoundButton button, boolean checked)
  {
    // A radio pair reports the button that lost its check as well. Only the newly checked button
    // moves the pager, and only when the pager is not already on that page.
    if (!checked) {
      return;
    }
    switch (button.getId())
    {
    default: 
      return;
    case R.id.a9v: 
      if (this.pager.getCurrentItem() != 0) {
        this.pager.setCurrentItem(0);
      }
      return;
    case R.id.a9w: 
      if (this.pager.getCurrentItem() != 1) {
        this.pager.setCurrentItem(1);
      }
      return;
    }
  }
  
  @Override
  public void onClick(View view)
  {
    switch (view.getId())
    {
    default: 
      return;
    case R.id.a9t: 
      dismiss();
      return;
    case R.id.a9y: 
      ImageHelper.pickFromGallery(this.activity);
      this.waitingForResult = true;
      return;
    case R.id.a9z: 
      if (this.listener != null)
      {
        // The second argument is true when the background page (0) is showing. The menu closes
        // whether or not a listener is set.
        boolean onFirstPage = this.pager.getCurrentItem() == 0;
        this.listener.onConfirm(this.nightMode, onFirstPage);
      }
      dismiss();
      return;
    case R.id.a_1: 
      // Flips the epub default-background flag on readStyle, mirrors it on the toggle and applies
      // the style at once, leaving the menu open.
      boolean selected = !this.readStyle.isDefaultBgOnEpub();
      this.readStyle.setDefaultBgOnEpub(selected);
      if (this.nightToggle != null) {
        this.nightToggle.setSelected(selected);
      }
      applyStyle();
      return;
    }
  }
  
  @Override
  public void onDismiss(Dismissable dismissable) {}
  
  @Override
  public ActionMode onWindowStartingActionMode(ActionMode.Callback callback)
  {
    return null;
  }
  
  public void setListener(ReaderActionListener2 listener)
  {
    this.listener = listener;
  }
  
  /**
   * Requires an a_1 view on the day page and, when visible is true, a readStyle. The toggle then
   * shows readStyle's current epub flag.
   */
  public void setNightToggleState(boolean visible)
  {
    if (visible)
    {
      this.nightToggle.setVisibility(View.VISIBLE);
      boolean selected = this.readStyle.isDefaultBgOnEpub();
      if (this.nightToggle != null) {
        this.nightToggle.setSelected(selected);
      }
    }
    else
    {
      this.nightToggle.setVisibility(View.GONE);
    }
  }
  
  public void setReadStyle(ReadStyle readStyle)
  {
    this.readStyle = readStyle;
  }
  
  @Override
  public void show()
  {
    super.show();
    this.waitingForResult = false;
    // Each show rereads the mode, rebinds the background list, migrates the custom background for
    // that mode, refreshes the grid selections and returns to page 0. The toggle state comes from
    // ReaderConfig, not readStyle.
    this.nightMode = SettingPrefs.isDayMode();
    this.themeAdapter.setThemes(this.nightMode ? Theme.dayBackgrounds : Theme.nightBackgrounds);
    this.themeName = Theme.migrateCustomBackground(this.nightMode ? "day" : "night");
    refreshSelections();
    this.pager.setCurrentItem(0);
    this.nightToggle.setSelected(ReaderConfig.getInstance().isDefaultBgOnEpub());
  }
}
