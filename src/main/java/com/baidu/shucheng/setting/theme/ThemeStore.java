/*
 * Saves and loads the reader's font and background choices separately for day and night mode in
 * the "theme" SharedPreferences. Each mode and part pair keeps a selection value (a theme key
 * starting with "@", "custom" or "custom_bg"), a custom color stored as hex, and a location string
 * of three floats. getTheme loads the font and background selections and merges them unless both
 * resolve to the same Theme instance. A custom color takes effect only when both the color and a
 * "custom" selection are stored.
 */
package com.baidu.shucheng.setting.theme;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;

import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.setting.SettingPrefs;

import java.util.Locale;

public class ThemeStore
{
  /**
   * Read once when the class loads, so ApplicationInit.appContext must be set before any method
   * here is first used.
   */
  private static SharedPreferences prefs = ApplicationInit.appContext.getSharedPreferences("theme", Context.MODE_PRIVATE);

  public static String getCurrentThemeName() {
    return SettingPrefs.isDayMode() ? "day" : "night";
  }

  public static Theme getCurrentTheme() {
    return getTheme(SettingPrefs.isDayMode());
  }

  public static Theme getTheme(boolean day) {
    Theme font = getFontTheme(day);
    Theme back = getBackTheme(day);

    // A kind 1 theme is saved under both keys, so both loads return the same instance from
    // findByKey. That instance is returned whole, keeping its key and font override.
    return font != back ? Theme.merge(font, back) : font;
  }

  public static Theme getCurrentFontTheme() {
    return getFontTheme(SettingPrefs.isDayMode());
  }

  public static Theme getFontTheme(boolean day) {
    return day ? loadTheme("day", "font") : loadTheme("night", "font");
  }

  public static Theme getCurrentBackTheme() {
    return getBackTheme(SettingPrefs.isDayMode());
  }

  public static Theme getBackTheme(boolean day) {
    return day ? loadTheme("day", "back") : loadTheme("night", "back");
  }

  private static Theme loadTheme(String themeId, String kind) {
    // For example, themeId "night" with kind "back" reads the key "night_back_theme_value".
    String key = String.format("%s_%s_theme_value", new Object[] { themeId, kind });
    String value = prefs.getString(key, "");
    Theme theme = null;

    if (!TextUtils.isEmpty(value)) {
      // findByKey already falls back for unknown "@" keys, so theme is never null after this
      // branch.
      if (value.startsWith("@"))
        theme = Theme.findByKey(value);
      else if ("custom".equals(value)) {
        int color = loadCustomColor(themeId, kind);
        theme = Theme.newCustomTheme();
        if ("back".equals(kind))
          theme.setBgColor(color);
        else
          theme.setFontColorValue(color);
      }
      else if (("custom_bg".equals(value)) && 
        (Theme.hasCustomBackground(themeId))) {
        theme = Theme.customTheme;
      }
    }
    if (theme == null) {
      if ("night".equals(themeId)) {
        theme = Theme.defaultNight;
      }
      else {
        theme = Theme.defaultDay;
      }

    }

    return theme;
  }

  public static void saveTheme(Theme theme, boolean dayOrNight) {
    if (dayOrNight)
      writeTheme(theme, "day");
    else
      writeTheme(theme, "night");
  }

  private static void writeTheme(Theme theme, String themeId)
  {
    SharedPreferences.Editor editor = prefs.edit();
    int kind = theme.getKind();
    String font_key = String.format("%s_%s_theme_value", new Object[] { themeId, "font" });
    String back_key = String.format("%s_%s_theme_value", new Object[] { themeId, "back" });
    if (kind == 1) {
      editor.putString(font_key, theme.getKey());
      editor.putString(back_key, theme.getKey());
    }
    else if (kind == 2) {
      if (theme.getBackColorValue() != 0)
        editor.putString(font_key, theme.getKey());
      else {
        editor.putString(back_key, theme.getKey());
      }
    }
    else if (theme.getBackColorValue() != 0)
      editor.putString(font_key, "custom");
    else if (theme.getBgColor() != 0)
      editor.putString(back_key, "custom");
    else if (theme.getType() == BackgroundType.custom_drawable) {
      editor.putString(back_key, "custom_bg");
    }

    editor.apply();
  }

  private static int loadCustomColor(String theme, String kind) {
    int color = 0;
    String key = String.format("%s_%s_custom_value", new Object[] { theme, kind });
    String value = prefs.getString(key, "");
    if (!TextUtils.isEmpty(value)) {
      try {
        // A parse failure is logged and then, like a stored 0, replaced by the mode's default
        // color.
        color = Color.parseColor(value);
      } catch (Exception e) {
        e.printStackTrace();
      }

    }

    // For example, a night background with nothing stored uses defaultColor("night", "back").
    if (color == 0) {
      color = defaultColor(theme, kind);
    }

    return color;
  }

  private static int defaultColor(String themeId, String kind) {
    if ("night".equals(themeId)) {
      return "back".equals(kind) ? -15592942 : 
        -11711155;
    }
    return "back".equals(kind) ? -3355444 : 
      -13421773;
  }

  public static void setFontColor(boolean dayOrNight, int value) {
    if (dayOrNight)
      saveCustomColor("day", "font", value);
    else
      saveCustomColor("night", "font", value);
  }

  public static void setBackColor(boolean dayOrNight, int value)
  {
    if (dayOrNight)
      saveCustomColor("day", "back", value);
    else
      saveCustomColor("night", "back", value);
  }

  private static void saveCustomColor(String theme, String kind, int color)
  {
    String key = String.format("%s_%s_custom_value", new Object[] { theme, kind });
    SharedPreferences.Editor editor = prefs.edit();
    // The color is stored as lowercase hex, so 0xFF336699 becomes "#ff336699", which
    // Color.parseColor reads back as #AARRGGBB.
    editor.putString(key, String.format("#%x", new Object[] { Integer.valueOf(color) }));
    editor.apply();
  }

  public static float[] getFontLocation(boolean dayOrNight) {
    return dayOrNight ? loadCustomLocation("day", "font") : 
      loadCustomLocation("night", "font");
  }

  public static float[] getBackLocation(boolean dayOrNight) {
    return dayOrNight ? loadCustomLocation("day", "back") : 
      loadCustomLocation("night", "back");
  }

  private static float[] loadCustomLocation(String theme, String kind) {
    String key = String.format("%s_%s_custom_location", new Object[] { theme, kind });
    String value = prefs.getString(key, "");
    float[] location = null;
    if (TextUtils.isEmpty(value)) {
      location = new float[] { 0.0F, 0.0F, 0.0F };
    }
    else {
      location = new float[3];
      String[] values = value.split(";");
      // Fewer than three parts leave the remaining entries at 0, and an unparseable part becomes 0
      // after being logged.
      for (int i = 0; i < values.length; ++i) {
        try {
          location[i] = Float.valueOf(values[i]).floatValue();
        } catch (Exception e) {
          location[i] = 0.0F;
          e.printStackTrace();
        }
      }

    }

    return location;
  }

  public static void setFontLocation(boolean dayOrNight, float[] location) {
    if (dayOrNight)
      saveCustomLocation("day", "font", location);
    else
      saveCustomLocation("night", "font", location);
  }

  public static void setBackLocation(boolean dayOrNight, float[] location)
  {
    if (dayOrNight)
      saveCustomLocation("day", "back", location);
    else
      saveCustomLocation("night", "back", location);
  }

  private static void saveCustomLocation(String theme, String kind, float[] location)
  {
    String key = String.format("%s_%s_custom_location", new Object[] { theme, kind });
    SharedPreferences.Editor editor = prefs.edit();
    // Locale.US keeps the decimal point as '.', matching Float.valueOf on load. For example, {0.5,
    // 1, 0} becomes "0.500000;1.000000;0.000000". The array needs at least three entries.
    editor.putString(key, String.format(Locale.US, "%f;%f;%f", new Object[] { Float.valueOf(location[0]), Float.valueOf(location[1]), Float.valueOf(location[2]) }));
    editor.apply();
  }

  public static int getCurrentFontColor() {
    // A custom font theme has no override, so this returns the chosen color at 0x80 alpha.
    return getCurrentFontTheme().getEffectiveFontColor();
  }

  public static void resetTheme() {
    SharedPreferences.Editor editor = prefs.edit();
    // Only selections and locations are removed, so stored custom colors remain. The night keys
    // stay unset, so night loads fall back to defaultNight, while the day keys are rewritten with
    // defaultDay below.
    editor.remove(String.format("%s_%s_theme_value", new Object[] { "day", "font" }));
    editor.remove(String.format("%s_%s_theme_value", new Object[] { "night", "font" }));
    editor.remove(String.format("%s_%s_theme_value", new Object[] { "day", "back" }));
    editor.remove(String.format("%s_%s_theme_value", new Object[] { "night", "back" }));
    editor.remove(String.format("%s_%s_custom_location", new Object[] { "day", "font" }));
    editor.remove(String.format("%s_%s_custom_location", new Object[] { "night", "font" }));
    editor.remove(String.format("%s_%s_custom_location", new Object[] { "day", "back" }));
    editor.remove(String.format("%s_%s_custom_location", new Object[] { "night", "back" }));
    editor.apply();
    saveTheme(Theme.defaultDay, true);
  }

  public static void applyDefaultIfUnset(boolean dayOrNight) {
    String key = String.format("%s_%s_theme_value", new Object[] { "day", "back" });
    // Only the day background key is checked, and both branches write to the day keys. The flag
    // only chooses between lightThemes[4] and defaultDay.
    if (!prefs.contains(key))
      if (dayOrNight)
        saveTheme(Theme.lightThemes[4], true);
      else
        saveTheme(Theme.defaultDay, true);
  }
}
