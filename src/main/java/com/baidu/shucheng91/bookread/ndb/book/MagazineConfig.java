/*
 * Keeps magazine display settings in the "magazine_config" preferences: a bit set under "flag",
 * cached in the flags field, plus separate "effect" and "speed" integers. Bits 1, 2 and 4 form the
 * main group (mask 7), and 8 and 16 the effect and shadow bits (mask 24). Flag setters go through
 * updateFlags, which merges new bits into the cache and writes only on change. Flag getters read
 * the cache, while effect and speed are read from preferences on every call. The cache is loaded
 * only in the constructor.
 */
package com.baidu.shucheng91.bookread.ndb.book;

import android.content.Context;
import android.content.SharedPreferences;

public class MagazineConfig
{

    public MagazineConfig(Context context)
    {
        this.context = context;
        // At this point flags is still 0, so this update merges zeros into zeros, reports no
        // change and writes nothing; the next line then loads the stored value.
        setMainFlags(false, false, false);
        // Defaults to 0, with every option off, when nothing has been stored.
        flags = getPrefs(context).getInt("flag", 0);
    }

    private static SharedPreferences.Editor getEditor(Context context)
    {
        return context.getSharedPreferences("magazine_config", Context.MODE_PRIVATE).edit();
    }

    /**
     * Keeps only the cached bits selected by mask. getMainFlags passes 7, so flags 0b11101 gives
     * 0b101.
     */
    private int getMaskedFlags(int mask)
    {
        return mask & flags;
    }

    private static SharedPreferences getPrefs(Context context)
    {
        return context.getSharedPreferences("magazine_config", Context.MODE_PRIVATE);
    }

    private boolean hasFlag(int mask)
    {
        // True only when every bit of mask is set, not just one.
        return (flags & mask) == mask;
    }

    private boolean updateFlags(int value, int mask)
    {
        int old = flags;
        // Bits inside mask come from value, all others keep the current value. Example:
        // old=0b1010, mask=7, value=0b0101 gives 0b1101.
        int updated = mask & value | (mask ^ 0xffffffff) & old;
        // When nothing changed, preferences are left untouched and the caller gets false.
        if ((old ^ updated) == 0)
        {
            return false;
        } else
        {
            SharedPreferences.Editor editor = getEditor(context);
            editor.putInt("flag", updated);
            // commit writes synchronously, so the value is stored before the cache is updated and
            // true is returned.
            editor.commit();
            flags = updated;
            return true;
        }
    }

    public int getEffect()
    {
        // Read straight from preferences on each call, default 0; it is separate from the effect
        // bit 8.
        return getPrefs(context).getInt("effect", 0);
    }

    public int getMainFlags()
    {
        return getMaskedFlags(7);
    }

    public int getSpeed()
    {
        return getPrefs(context).getInt("speed", 0);
    }

    public boolean isEffectOn()
    {
        return hasFlag(8);
    }

    public boolean isOptionFour()
    {
        return hasFlag(4);
    }

    public boolean isOptionOne()
    {
        return hasFlag(1);
    }

    public boolean isShadowOn()
    {
        return hasFlag(16);
    }

    public boolean isOptionTwo()
    {
        return hasFlag(2);
    }

    /**
     * Writes on every call, even when the value is unchanged.
     */
    public void setEffect(int effect)
    {
        android.content.SharedPreferences.Editor editor = getEditor(context);
        editor.putInt("effect", effect);
        editor.commit();
    }

    /**
     * Returns whether any stored bit changed.
     */
    public boolean setExtraFlags(boolean effectOn, boolean shadowOn)
    {
        // effectOn sets bit 8 and shadowOn bit 16; bits outside 24 keep their stored values.
        return updateFlags(((shadowOn ? 16 : 0) | (effectOn ? 8 : 0) | 0) & 0x18, 24);
    }

    /**
     * flag sets bit 1, flag1 bit 2 and flag2 bit 4, so (true, false, true) gives 5. Bits 8 and 16
     * are kept, and the result tells whether anything changed.
     */
    public boolean setMainFlags(boolean flag, boolean flag1, boolean flag2)
    {
        return updateFlags(((flag1 ? 2 : 0) | (flag ? 1 : 0) | 0) & 7 | (flag2 ? 4 : 0), 7);
    }

    public void setSpeed(int speed)
    {
        android.content.SharedPreferences.Editor editor = getEditor(context);
        editor.putInt("speed", speed);
        editor.commit();
    }

    private Context context;
    /**
     * Cached copy of the stored "flag" bits; only the constructor and updateFlags assign it.
     */
    private int flags;
}
