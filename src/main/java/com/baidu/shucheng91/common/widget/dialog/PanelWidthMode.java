package com.baidu.shucheng91.common.widget.dialog;

/**
 * How wide a dialog panel is: DEFAULT takes 80% of the screen's short side, MATCH_SCREEN_WIDTH
 * the whole width (content kept to the short side), MATCH_SCREEN_WIDTH_COMPAT the whole width.
 */
public enum PanelWidthMode {
    DEFAULT, MATCH_SCREEN_WIDTH, MATCH_SCREEN_WIDTH_COMPAT
}
