/*
 * Asks for a number between 0 and 100: showWithValue fills the field and opens the popup, and
 * confirm parses the text and checks the range. A valid value closes the popup and then goes to
 * the ValueListener. Input that fails either check puts an error on the field and leaves the popup
 * open. Cancel only closes.
 */
package com.baidu.shucheng.setting.popupmenu;

import android.app.Activity;
import android.view.ActionMode;
import android.view.View;
import android.widget.EditText;

import com.baidu.shucheng91.menu.AbsPopupMenu;
import com.baidu.shucheng91.menu.Dismissable;
import com.nd.android.pandareader.dudu.R;

import java.util.Locale;

/**
 * Popup with a number field and a confirm button; a confirmed number from 0 to 100 goes to the
 * listener, anything else keeps the popup open.
 */
public class ValueInputPopupMenu extends AbsPopupMenu implements View.OnClickListener {

    private final ValueListener listener;
    private final View panel;
    private final EditText input;

    public ValueInputPopupMenu(Activity activity, ValueListener listener) {
        super(activity);
        this.listener = listener;
        setContentLayout(R.layout.value_input_popup);
        panel = findView(R.id.vip_panel);
        input = (EditText) findView(R.id.vip_input);
        findView(R.id.vip_confirm).setOnClickListener(this);
        findView(R.id.vip_cancel).setOnClickListener(this);
    }

    /**
     * Shows the popup with value filled in, to one decimal place.
     */
    public void showWithValue(float value) {
        // Locale.US always writes a dot as the decimal mark, which Float.parseFloat reads back.
        // For example, 12.345 becomes "12.3".
        input.setText(String.format(Locale.US, "%.1f", value));
        // The cursor goes after the last character, ready for editing.
        input.setSelection(input.getText().length());
        show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.vip_confirm) {
            float value;
            try {
                // trim lets input with leading or trailing spaces, such as " 42 ", parse.
                value = Float.parseFloat(input.getText().toString().trim());
            } catch (NumberFormatException e) {
                input.setError(getContext().getString(R.string.vip_invalid));
                return;
            }
            // Both ends are allowed: 0 and 100 pass, while -0.1 and 100.1 set the error.
            if (value < 0 || value > 100) {
                input.setError(getContext().getString(R.string.vip_invalid));
                return;
            }
            // The popup closes before the listener is told, and a null listener still closes it.
            dismiss();
            if (listener != null) {
                listener.onValueSelected(value);
            }
        } else {
            // Any other clicked view, which here is cancel, closes without calling the listener.
            dismiss();
        }
    }

    @Override
    protected void onShow() {
        panel.setVisibility(View.VISIBLE);
        panel.startAnimation(slideInFromBottom());
    }

    @Override
    protected void onHide() {
        panel.setVisibility(View.GONE);
        panel.startAnimation(slideOutToBottom());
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
}
