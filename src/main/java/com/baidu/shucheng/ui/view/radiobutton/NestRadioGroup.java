/*
 * A horizontal LinearLayout that acts as a radio group whose compound buttons may sit inside
 * nested child layouts, with checkedId holding the selected id or -1 for none. addView records a
 * child that is already checked, GroupHierarchyListener attaches CheckedChangeHandler to each new
 * child's button, and that handler unchecks the old selection. checkInProgress is shared with the
 * handler so that unchecks made by the group do not re-enter it, and each selection change goes
 * through setCheckedId, which notifies the RadioGroupCheckedListener.
 */
package com.baidu.shucheng.ui.view.radiobutton;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

public class NestRadioGroup extends LinearLayout {

    // holds the checked id; the selection is empty by default
    int checkedId = -1;

    // tracks children radio buttons checked state; this avoids
    // triggering the listener when we uncheck a previous button
    boolean checkInProgress = false;

    private RadioGroupCheckedListener checkedListener;
    private GroupHierarchyListener hierarchyListener;

    // reacts to checked-state changes of the child buttons
    CompoundButton.OnCheckedChangeListener checkedChangeListener;

    public NestRadioGroup(Context context) {
        super(context);
        initView();
    }

    public NestRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        checkedId = -1;
        setOrientation(HORIZONTAL);
        checkedChangeListener = new CheckedChangeHandler(this);
        hierarchyListener = new GroupHierarchyListener(this);
        // Calls the superclass setter directly because the override below only stores a delegate;
        // the internal listener has to be in place before children are added, or their buttons
        // would not be wired.
        super.setOnHierarchyChangeListener(hierarchyListener);
    }

    @Override
    public void setOnHierarchyChangeListener(OnHierarchyChangeListener listener) {
        // The internal hierarchy listener stays installed; the given listener, or null, only
        // replaces the delegate it forwards to.
        hierarchyListener.delegate = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // checks the appropriate radio button as requested in the XML file
        if (checkedId != -1) {
            checkInProgress = true;
            setButtonChecked(checkedId, true);
            checkInProgress = false;
            // Reports the selection found during inflation to the checked-change listener once
            // more.
            setCheckedId(checkedId);
        }
    }

    /**
     * Depth-first, pre-order search: it returns the view itself if it is a CompoundButton,
     * otherwise the first one found among its descendants, or null when there is none.
     */
    static CompoundButton findCompoundButton(View view) {
        if (view instanceof CompoundButton) {
            return (CompoundButton) view;
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0, count = group.getChildCount(); i < count; i++) {
                CompoundButton found = findCompoundButton(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }

        return null;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {

        // The other ViewGroup addView overloads end up here, so every added child passes this
        // check before super.addView fires the hierarchy listener.
        CompoundButton buttonChecked = findCompoundButton(child);
        if (buttonChecked != null && buttonChecked.isChecked()) {
            // Below API 17 a button without an id keeps NO_ID, which equals -1, so the selection
            // recorded below is still none.
            if (buttonChecked.getId() == View.NO_ID
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                buttonChecked.setId(View.generateViewId());
            }
            checkInProgress = true;
            if (checkedId != -1) {
                setButtonChecked(checkedId, false);
            }
            checkInProgress = false;
            setCheckedId(buttonChecked.getId());
        }

        super.addView(child, index, params);
    }

    /**
     * The listener is notified on every call, even when id equals the current checkedId.
     */
    final void setCheckedId(int id) {
        checkedId = id;
        if (checkedListener != null) {
            checkedListener.onCheckedChanged(this, checkedId);
        }
    }

    final void setButtonChecked(int id, boolean check) {
        // findViewById searches this group and all its descendants, so nested buttons are found; a
        // view with the id that is not a button is ignored.
        View checkable = findViewById(id);
        if ((checkable != null) && (checkable instanceof CompoundButton)) {
            ((CompoundButton) checkable).setChecked(check);
        }
    }

    public int getCheckedRadioButtonId() {
        return checkedId;
    }

    public void setOnCheckedChangeListener(RadioGroupCheckedListener listener) {
        checkedListener = listener;
    }

    public RadioGroupCheckedListener getOnCheckedChangeListener() {
        return checkedListener;
    }

    @Override
    public RadioGroupLayoutParams generateLayoutParams(AttributeSet attrs) {
        return new RadioGroupLayoutParams(getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof RadioGroupLayoutParams;
    }

    @Override
    protected LinearLayout.LayoutParams generateDefaultLayoutParams() {
        return new RadioGroupLayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
    }
}
