/*
 * Holds the reader's predefined themes and builds user-custom ones. Static tables of full themes,
 * font-only themes and background-only themes are created once at class load, and findByKey
 * indexes them all by key on first use, falling back to the day or night default. Kind 1 themes
 * set both font and background, kind 2 set one of the two, and only kind 3 themes accept color
 * changes afterwards. merge combines the font part of one theme with the background part of
 * another.
 */
package com.baidu.shucheng.setting.theme;

import android.text.TextUtils;

import com.baidu.shucheng91.setting.SettingPrefs;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.storage.StoragePaths;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class Theme
{
  public static boolean enabled = true;
  /**
   * Every light entry is kind 1 and sets font and background together. Two use a bundled drawable
   * with an explicit font override, and the other three use a pair of background colors.
   */
  public static final Theme[] lightThemes = { createDrawableColorTheme("@white_gray", -6518709, -13421773, -7829368, "white_gray_1.jpg", R.drawable.lf), createColorTheme("@light_green", -6518709, -13421773, -1314605, -2173251), createColorTheme("@light_blue", -6518709, -13421773, -2297868, -3216911), createColorTheme("@light_pink", -6518709, -13421773, -464921, -599334), createDrawableColorTheme("@kraft_paper", -6518709, -11389151, -5929876, "kraft_paper_new.jpg", R.drawable.ld) };

  /**
   * All dark entries are kind 1 color themes without a font override, so getEffectiveFontColor
   * derives their font color.
   */
  public static final Theme[] darkThemes = { createColorTheme("@black_white", -1381654, -3224115, -14013910, -13882324), createColorTheme("@black_gray", -9802901, -11711155, -15592942, -15592942), createColorTheme("@dark_gold", -9806774, -10661571, -14277857, -14014686), createColorTheme("@glow_blue", -10389620, -12297613, -15260881, -15260881), createColorTheme("@dark_fairy", -8542298, -10715770, -13287357, -13287357) };
  public static final Theme defaultDay;
  public static final Theme defaultNight;
  public static final Theme customTheme;
  public static final Theme[] fontColors;
  public static final Theme[] dayBackgrounds;
  public static final Theme[] nightBackgrounds;
  /**
   * Index from key to theme, left empty until the first findByKey call fills it.
   */
  private static final Map<String, Theme> themeMap;
  /**
   * Set to 1 for full themes, 2 for font-only or background-only entries and 3 for custom themes;
   * merge leaves it at 0.
   */
  private int kind;
  private String key;
  private int fontColorValue;
  /**
   * Every path that sets a font color also sets this field. ThemeStore.writeTheme treats a nonzero
   * value as the mark of a font theme, and getEffectiveFontColor takes its RGB.
   */
  private int backColorValue;
  private BackgroundType type;
  private int bgColor;
  private int bgColorAlt;
  /**
   * Zero means no override. Only createDrawableColorTheme sets it, and merge does not copy it.
   */
  private int fontColorOverride;
  private int drawableResId;
  private String drawablePath;

  public static String coverPath(String name)
  {
    return StoragePaths.getWritableFilePath("/covers/" + name);
  }

  public static String backgroundPath(String name) {
    return "background/" + name;
  }

  /** Returns the custom background path, moving a file stored under the old name there first. */
  public static String migrateCustomBackground(String mode)
  {
    String target = coverPath("custom_background_" + mode);
    String legacy = coverPath("custom_" + mode + ".png");
    File old = new File(legacy);
    if (old.exists()) {
      old.renameTo(new File(target));
    }
    return target;
  }

  public static boolean hasCustomBackground(String mode) {
    // The path goes through migrateCustomBackground, so a file stored under the old name is moved
    // before the existence test.
    File f = new File(migrateCustomBackground(mode));
    return f.exists();
  }

  public static boolean isDefaultName(String key) {
    if (TextUtils.isEmpty(key)) {
      return false;
    }
    // Both comparisons go through migration, so checking a name can also rename files. Case is
    // ignored when comparing.
    return (key.equalsIgnoreCase(migrateCustomBackground("day"))) || (key.equalsIgnoreCase(migrateCustomBackground("night")));
  }

  public static Theme findByKey(String key)
  {
    // The second size check inside the lock keeps two threads from both filling the map. A later
    // array replaces earlier entries that share a key, and customTheme has no key, so it is stored
    // under null and findByKey(null) returns it.
    if (themeMap.size() == 0) {
      synchronized (Theme.class) {
        if (themeMap.size() == 0) {
          registerAll(themeMap, lightThemes);
          registerAll(themeMap, darkThemes);
          registerAll(themeMap, fontColors);
          registerAll(themeMap, dayBackgrounds);
          registerAll(themeMap, nightBackgrounds);
        }
      }
    }
    Theme theme = themeMap.get(key);
    // An unknown key falls back according to the current day-mode setting, not according to the
    // mode the caller is loading.
    if (theme == null) {
      if (SettingPrefs.isDayMode())
        theme = defaultDay;
      else {
        theme = defaultNight;
      }
    }

    return theme;
  }

  private static void registerAll(Map<String, Theme> themeMap, Theme[] themes) {
    for (Theme theme : themes)
      themeMap.put(theme.key, theme);
  }

  /**
   * The background comes from the drawable, and the font override fixes getEffectiveFontColor
   * instead of letting it be derived.
   */
  private static Theme createDrawableColorTheme(String key, int fontColor, int backColor, int fontOverride, String path, int resId) {
    Theme theme = new Theme(1, key);
    theme.fontColorValue = fontColor;
    theme.backColorValue = backColor;
    theme.fontColorOverride = fontOverride;
    theme.setDrawable(path, resId);
    return theme;
  }

  private static Theme createColorTheme(String key, int fontColor, int backColor, int colorA, int colorB) {
    Theme theme = new Theme(1, key);
    theme.fontColorValue = fontColor;
    theme.backColorValue = backColor;
    theme.setColors(colorA, colorB);
    return theme;
  }

  private static Theme createFontTheme(String key, int color) {
    // The color is appended in hex, so createFontTheme("@font_", -1) gets the key
    // "@font_@#ffffffff", because a negative int prints in its two's-complement form.
    key = String.format("%s@#%x", new Object[] { key, Integer.valueOf(color) });
    Theme theme = new Theme(2, key);
    theme.fontColorValue = color;
    // Giving backColorValue the same color marks this as a font theme for ThemeStore.writeTheme
    // and supplies the RGB for getEffectiveFontColor.
    theme.backColorValue = color;
    return theme;
  }

  private static Theme createBackTheme(String key, int color) {
    key = String.format("%s@#%x", new Object[] { key, Integer.valueOf(color) });
    Theme theme = new Theme(2, key);
    // backColorValue is left at 0, which is how ThemeStore.writeTheme tells a background theme
    // apart from a font theme.
    theme.setColor(color);
    return theme;
  }

  private static Theme createDrawableTheme(String key, String path, int resId) {
    Theme theme = new Theme(2, key);
    theme.setDrawable(path, resId);
    return theme;
  }

  private static Theme createCustomTheme() {
    // The key-less constructor is used, so the custom theme's key is null.
    Theme theme = new Theme();
    theme.kind = 3;
    theme.applyCustomDrawable();
    return theme;
  }

  /**
   * Unlike customTheme, a new custom theme has no background type until setBgColor or
   * applyCustomDrawable is called.
   */
  public static Theme newCustomTheme() {
    Theme theme = new Theme();
    theme.kind = 3;
    return theme;
  }

  public static Theme merge(Theme font, Theme back)
  {
    // The result has kind 0, a null key and no font override. It cannot be found by key, and its
    // effective font color is derived from the font theme's backColorValue.
    Theme theme = new Theme();
    theme.fontColorValue = font.fontColorValue;
    theme.backColorValue = font.backColorValue;
    theme.type = back.type;
    theme.bgColor = back.bgColor;
    theme.bgColorAlt = back.bgColorAlt;
    theme.drawablePath = back.drawablePath;
    theme.drawableResId = back.drawableResId;
    return theme;
  }

  private Theme()
  {
  }

  private Theme(int kind, String key)
  {
    this.kind = kind;
    this.key = key;
  }

  private void setColor(int color) {
    this.type = BackgroundType.color;
    this.bgColor = color;
    this.bgColorAlt = color;
  }

  private void setColors(int colorA, int colorB) {
    this.type = BackgroundType.color;
    this.bgColor = colorA;
    this.bgColorAlt = colorB;
  }

  private void setDrawable(String path, int resId) {
    this.type = BackgroundType.drawable;
    this.drawablePath = path;
    this.drawableResId = resId;
  }

  public int getKind() {
    return this.kind;
  }

  public String getKey() {
    return this.key;
  }

  public int getFontColorValue() {
    return this.fontColorValue;
  }

  public int getBackColorValue() {
    return this.backColorValue;
  }

  /** Falls back to the color at half opacity when no explicit override is set. */
  public int getEffectiveFontColor() {
    // For example, a backColorValue of 0xFF336699 gives 0x80336699: the mask keeps the RGB, and &
    // binds before |.
    return this.fontColorOverride != 0 ? this.fontColorOverride : 
      0x80000000 | this.backColorValue & 0xFFFFFF;
  }

  public BackgroundType getType() {
    return this.type;
  }

  public int getBgColor() {
    return this.bgColor;
  }

  public int getBgColorAlt() {
    return this.bgColorAlt;
  }

  public int getDrawableResId() {
    return this.drawableResId;
  }

  public String getDrawablePath() {
    return this.drawablePath;
  }

  public void setBgColor(int color) {
    if (this.kind != 3) {
      // Only kind 3 themes accept new colors. Predefined themes throw, which keeps the shared
      // static instances unchanged.
      throw new UnsupportedOperationException("不支持既定主题设置背景色");
    }
    this.bgColor = color;
    this.type = BackgroundType.color;
  }

  public void applyCustomDrawable() {
    if (this.kind != 3) {
      throw new UnsupportedOperationException("不支持既定主题设置背景色");
    }
    this.type = BackgroundType.custom_drawable;
  }

  public void setFontColorValue(int color) {
    if (this.kind != 3) {
      throw new UnsupportedOperationException("不支持既定主题设置字体色");
    }
    this.fontColorValue = color;
    // Both fields get the color, so writeTheme recognizes a saved custom font theme by its nonzero
    // backColorValue.
    this.backColorValue = color;
  }

  static
  {
    // The field initializers above run before this block, so lightThemes and darkThemes already
    // exist here.
    defaultDay = lightThemes[0];
    defaultNight = darkThemes[1];
    // A single customTheme instance is shared as the last entry of both background tables.
    customTheme = createCustomTheme();
    fontColors = new Theme[] { 
      createFontTheme("@font_", -3881788), 
      createFontTheme("@font_", -10526881), 
      createFontTheme("@font_", -7834246), 
      createFontTheme("@font_", -7175275), 
      createFontTheme("@font_", -10715770), 
      createFontTheme("@font_", -9535898), 
      createFontTheme("@font_", -12297613), 
      createFontTheme("@font_", -9348555), 
      createFontTheme("@font_", -10336719), 
      createFontTheme("@font_", -11321012), 
      createFontTheme("@font_", -13287357), 
      createFontTheme("@font_", -12564676) };

    dayBackgrounds = new Theme[] { 
      createBackTheme("@day_back_", -134945), 
      createBackTheme("@day_back_", -923143), 
      createBackTheme("@day_back_", -3152676), 
      createBackTheme("@day_back_", -2298633), 
      createBackTheme("@day_back_", -599334), 
      createDrawableTheme("@background_dandelion", "dandelion.jpg", R.drawable.ia), 
      createDrawableTheme("@background_butterfly", "butterfly.jpg", R.drawable.i_), 
      createDrawableTheme("@background_kraft_paper", "kraft_paper.jpg", R.drawable.le), 
      createBackTheme("@day_back_", -7175275), 
      createBackTheme("@day_back_", -7834246), 
      createBackTheme("@day_back_", -9535898), 
      customTheme };

    nightBackgrounds = new Theme[] { 
      createBackTheme("@night_back_", -12305338), 
      createBackTheme("@night_back_", -12173764), 
      createBackTheme("@night_back_", -12564676), 
      createBackTheme("@night_back_", -13882324), 
      createBackTheme("@night_back_", -15592942), 
      createBackTheme("@night_back_", -14014686), 
      createBackTheme("@night_back_", -15260881), 
      createBackTheme("@night_back_", -13287357), 
      createBackTheme("@night_back_", -14470868), 
      createDrawableTheme("@background_leather", "leather.jpg", R.drawable.ib), 
      createDrawableTheme("@background_alone", "alone.jpg", R.drawable.i9), 
      customTheme };

    // Created after every table it will index; findByKey fills it later.
    themeMap = new HashMap<>();
  }
}
