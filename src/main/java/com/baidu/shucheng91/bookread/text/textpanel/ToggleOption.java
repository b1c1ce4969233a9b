/*
 * Contract for an option that can be switched on or off and queried for its current state.
 */
package com.baidu.shucheng91.bookread.text.textpanel;

public interface ToggleOption{
    void setEnabled(boolean bEnable);
    boolean isEnabled();
}
