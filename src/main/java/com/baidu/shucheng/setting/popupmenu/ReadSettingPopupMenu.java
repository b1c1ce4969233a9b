package com.baidu.shucheng.setting.popupmenu;

import android.app.Activity;
import android.view.ActionMode;
import android.view.View;
import android.view.animation.Animation;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.pandareader.engine.layout.style.ReadStyle;
import com.baidu.shucheng91.menu.AbsPopupMenu;
import com.baidu.shucheng91.menu.Dismissable;
import com.baidu.shucheng91.setting.SettingPrefs;
import com.nd.android.pandareader.dudu.R;

/**
 * Custom composing popup of layout type 4: line spacing, paragraph spacing, side margins, top and
 * bottom margins and letter spacing, each on a slider. Values go to the reading style, which
 * stores them and lays the page out again. In MODE_DRAG a value is applied while the slider moves;
 * in MODE_RELEASE (scroll reading, where a relayout is costly) only when it is let go.
 */
public class ReadSettingPopupMenu extends AbsPopupMenu {

    public static final int MODE_RELEASE = 0;
    public static final int MODE_DRAG = 1;

    static final int LINE_SPACING = 0;
    static final int PARAGRAPH_SPACING = 1;
    static final int SIDE_MARGIN = 2;
    static final int TOP_BOTTOM_MARGIN = 3;
    static final int LETTER_SPACING = 4;

    private static final int[] BAR_IDS = {R.id.rsp_line_bar, R.id.rsp_paragraph_bar,
            R.id.rsp_side_bar, R.id.rsp_top_bottom_bar, R.id.rsp_indent_bar};
    private static final int[] VALUE_IDS = {R.id.rsp_line_value, R.id.rsp_paragraph_value,
            R.id.rsp_side_value, R.id.rsp_top_bottom_value, R.id.rsp_indent_value};
    /** Largest value of each slider, in the units SettingPrefs stores. */
    private static final int[] MAX_VALUES = {60, 60, 60, 60, 10};

    private final int mode;
    private final View panel;
    private final SeekBar[] bars = new SeekBar[BAR_IDS.length];
    private final TextView[] values = new TextView[VALUE_IDS.length];
    private ReadStyle style;

    public ReadSettingPopupMenu(Activity activity, int mode) {
        super(activity);
        this.mode = mode;
        setContentLayout(R.layout.gu);
        panel = findView(R.id.rsp_panel);
        findView(R.id.rsp_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        for (int i = 0; i < BAR_IDS.length; i++) {
            bars[i] = (SeekBar) findView(BAR_IDS[i]);
            bars[i].setMax(MAX_VALUES[i]);
            bars[i].setOnSeekBarChangeListener(new SpacingSeekListener(i));
            values[i] = (TextView) findView(VALUE_IDS[i]);
        }
    }

    public void setListener(ReadStyle style) {
        this.style = style;
    }

    /**
     * Every show reloads the sliders from the stored custom values.
     */
    @Override
    public void show() {
        super.show();
        setBar(LINE_SPACING, SettingPrefs.getCustomizedVSpace());
        setBar(PARAGRAPH_SPACING, SettingPrefs.getCustomizedParagraphSpace());
        setBar(SIDE_MARGIN, SettingPrefs.getCustomizedLeftRightPadding());
        setBar(TOP_BOTTOM_MARGIN, SettingPrefs.getCustomizedTopBottomPadding());
        setBar(LETTER_SPACING, SettingPrefs.getCustomizedHSpace());
    }

    private void setBar(int index, int value) {
        bars[index].setProgress(value);
        values[index].setText(Integer.toString(value));
    }

    /**
     * Hands one value to the reading style; with no style set nothing is stored.
     */
    void apply(int index, int value) {
        if (style == null) {
            return;
        }
        switch (index) {
            case LINE_SPACING:
                style.setLineSpacing(value);
                break;
            case PARAGRAPH_SPACING:
                style.setParagraphSpacing(value);
                break;
            case SIDE_MARGIN:
                // ReaderConfig stores the side padding through setSideMargin.
                style.setSideMargin(value);
                break;
            case TOP_BOTTOM_MARGIN:
                style.setTopBottomMargin(value);
                break;
            case LETTER_SPACING:
                style.setLetterSpacing(value);
                break;
        }
    }

    @Override
    protected void onShow() {
        panel.setVisibility(View.VISIBLE);
        Animation anim = slideInFromBottom();
        panel.startAnimation(anim);
    }

    @Override
    protected void onHide() {
        panel.setVisibility(View.GONE);
        Animation anim = slideOutToBottom();
        panel.startAnimation(anim);
    }

    @Override
    public void onDismiss(Dismissable dismissable) {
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

    private class SpacingSeekListener implements SeekBar.OnSeekBarChangeListener {
        private final int index;

        SpacingSeekListener(int index) {
            this.index = index;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            values[index].setText(Integer.toString(progress));
            if (fromUser && mode == MODE_DRAG) {
                apply(index, progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (mode == MODE_RELEASE) {
                apply(index, seekBar.getProgress());
            }
        }
    }
}
