/*
 * Singleton ReadStyle whose values mostly come from SettingPrefs and the current theme, read on
 * every call rather than cached. Size getters convert stored dp or sp to pixels with the display
 * density. The layout setters write the setting back and call onStyleChanged(MODE_ONE), which
 * makes observers relayout. The only stored state is the context and densities, the two footer
 * sizes converted once in the constructor, and the last loaded typeface.
 */
package com.baidu.shucheng91.bookread.text.textpanel;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.baidu.pandareader.engine.layout.style.ReadStyle;
import com.baidu.shucheng.setting.theme.ThemeStore;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.setting.SettingPrefs;
import com.baidu.shucheng91.setting.Typeface.TypefaceLoadException;
import com.baidu.shucheng91.setting.Typeface.TypefaceManager;

public class ReaderConfig extends ReadStyle{

    /**
     * Created eagerly when the class loads, so ApplicationInit.appContext must already be set: the
     * field initializers below read its resources before the constructor runs.
     */
    private static final ReaderConfig INSTANCE = new ReaderConfig();

    // Given in dp here, converted to pixels in the constructor
    private int minPadding = 15;
    private int maxPadding = 35;
    protected Context context = ApplicationInit.appContext;
    /**
     * density converts dp and scaledDensity converts sp to pixels, the latter including the user's
     * font scale; both are read once and never updated here.
     */
    protected float density = context.getResources().getDisplayMetrics().density;
    protected float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;

    public static ReaderConfig getInstance(){
        return INSTANCE;
    }

    private ReaderConfig(){
        // At density 2.0, the 15 and 35 dp become 30 and 70 px; they are returned later as footer
        // height and footer spacing.
        minPadding = Math.round(minPadding * density);
        maxPadding = Math.round(maxPadding * density);
        // applyPaints runs here and again after every super.initPaints, so the paints carry this
        // class's values both at construction and after each base-class reset.
        applyPaints();
    }

    @Override
    public void initPaints() {
        super.initPaints();

        applyPaints();
    }

    @Override
    public int getMarginRight() {
        // Stored padding is in dp, so 16 at density 3.0 gives 48 px; it is read per call, so a
        // changed setting applies on the next layout.
        return Math.round(SettingPrefs.getLeftRightPadding() * density);
    }

    @Override
    public int getMarginLeft() {
        // Margins are symmetric: left always equals right.
        return getMarginRight();
    }

    @Override
    public int getMarginTop() {
        return Math.round(SettingPrefs.getTopPadding() * density);
    }

    @Override
    public int getMarginBottom() {
        return Math.round(SettingPrefs.getBottomPadding() * density);
    }

    @Override
    public int getFooterHeight() {
        return minPadding;
    }

    @Override
    public int getFooterSpacing() {
        return maxPadding;
    }

    @Override
    public int getColumnCount() {
        return 3;
    }

    @Override
    public void setSideMargin(int sideMargin) {
        // Stores the customised padding, then signals MODE_ONE; the other layout setters below
        // follow the same write-then-notify order.
        SettingPrefs.setCustomizedLeftRightPadding(sideMargin);
        onStyleChanged(MODE_ONE);
    }

    @Override
    public void setTopBottomMargin(int topBottomMargin) {
        SettingPrefs.setCustomizedTopBottomPadding(topBottomMargin);
        onStyleChanged(MODE_ONE);
    }

    @Override
    public boolean isBold() {
        return false;
    }

    @Override
    public boolean isItalic() {
        return false;
    }

    @Override
    public int getPaddingLeft() {
        return 2;
    }

    @Override
    public int getFirstLineIndent() {
        return SettingPrefs.isFirstLineIndent() ? 2 : 0;
    }

    @Override
    public int getLetterSpacing() {
        return SettingPrefs.getEffectiveHSpace();
    }

    @Override
    public void setLetterSpacing(int horizontalSpace) {
        SettingPrefs.setCustomizedHSpace(horizontalSpace);
        onStyleChanged(MODE_ONE);
    }

    @Override
    public int getLineSpacing() {
        return SettingPrefs.getLineSpacing();
    }

    @Override
    public void setLineSpacing(int verticalSpace) {
        SettingPrefs.setCustomizedVSpace(verticalSpace);
        onStyleChanged(MODE_ONE);
    }

    @Override
    public int getParagraphSpacing() {
        return SettingPrefs.getParagraphSpace();
    }

    @Override
    public void setParagraphSpacing(int paragraphSpace) {
        SettingPrefs.setCustomizedParagraphSpace(paragraphSpace);
        onStyleChanged(MODE_ONE);
    }

    @Override
    public int getTextSize() {
        // Font size is stored in sp: 20 at scaledDensity 2.0 gives 40 px.
        return Math.round(((float) SettingPrefs.getFontSize()) * scaledDensity);
    }

    @Override
    public void setFontSize(int fontSize) {
        SettingPrefs.setFontSize(fontSize);
        onStyleChanged(MODE_ONE);
    }

    @Override
    public int getBaseFontSize() {
        // A fixed 18 sp in pixels, used as the base for the font scale below.
        return Math.round(18 * scaledDensity);
    }

    @Override
    public float getFontScale() {
        // Ratio of the current size to the 18 sp base, e.g. 27 sp gives 1.5; both use
        // scaledDensity, so only rounding depends on the screen.
        return ((float) getTextSize()) / ((float) getBaseFontSize());
    }

    @Override
    public int getFooterTextSize() {
        return Math.round(SettingPrefs.getLargerFontSize() * scaledDensity);
    }

    /**
     * Cache for getTypeface: the name last loaded and the Typeface built from it, both null at
     * first.
     */
    private String typefaceName;
    private Typeface typeface;
    @Override
    public Typeface getTypeface() {
        String storedName = SettingPrefs.getTypefaceName();
        // Reloads only when the stored name differs from the cached one; TextUtils.equals treats
        // two nulls as equal, so a null stored name on the first call loads nothing and returns
        // null.
        if(!TextUtils.equals(storedName,this.typefaceName)){
            typefaceName = storedName;
            try {
                typeface = TypefaceManager.loadTypeface(typefaceName);
            } catch (TypefaceLoadException e) {
                e.printStackTrace();
                // A failed load falls back to Typeface.DEFAULT; because typefaceName was already
                // updated, the same name is not retried until the setting changes.
                typeface = Typeface.DEFAULT;
            }
        }
        return typeface;
    }

    @Override
    public int getTextColor() {
        return ThemeStore.getCurrentTheme().getBackColorValue();
    }

    @Override
    public int getBottomTextColor() {
        return ThemeStore.getCurrentTheme().getEffectiveFontColor();
    }

    @Override
    public float getTextSkewX() {
        return 0;
    }

    @Override
    public boolean isFakeBold() {
        return false;
    }

    @Override
    public int getMode() {
        return SettingPrefs.getPageTurningMode();
    }

    @Override
    public boolean isKeepOneLine() {
        return SettingPrefs.isKeepOneLine();
    }

    @Override
    public boolean isDefaultBgOnEpub() {
        return SettingPrefs.isDefaultBgOnEpub();
    }

    @Override
    public void setDefaultBgOnEpub(boolean defaultBgOnEpub) {
        // Unlike the layout setters, this writes the preference without calling onStyleChanged, so
        // no relayout follows.
        SettingPrefs.setDefaultBgOnEpub(defaultBgOnEpub);
    }
}
