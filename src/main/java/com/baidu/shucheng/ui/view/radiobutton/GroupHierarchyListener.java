/*
 * Wires compound buttons into a NestRadioGroup as children are added, unwires them on removal, and
 * then forwards each event to an optional delegate listener.
 */
package com.baidu.shucheng.ui.view.radiobutton;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

class GroupHierarchyListener implements ViewGroup.OnHierarchyChangeListener {
    /**
     * Listener the app passed to NestRadioGroup.setOnHierarchyChangeListener; it receives every
     * event after this class's own handling, whichever parent the event came from.
     */
    ViewGroup.OnHierarchyChangeListener delegate;

    final NestRadioGroup group;

    GroupHierarchyListener(NestRadioGroup group) {
        this.group = group;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void onChildViewAdded(View parent, View child) {
        // Only direct children of the group are handled; for a child holding several buttons, only
        // the first button that findCompoundButton returns gets the listener.
        if (parent == group) {
            CompoundButton button = NestRadioGroup.findCompoundButton(child);
            if (button != null) {
                if (button.getId() == View.NO_ID && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    button.setId(View.generateViewId());
                }
                button.setOnCheckedChangeListener(group.checkedChangeListener);
            }
        }

        if (delegate != null) {
            delegate.onChildViewAdded(parent, child);
        }
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
        if (parent == group) {
            CompoundButton button = NestRadioGroup.findCompoundButton(child);
            if (button != null) {
                button.setOnCheckedChangeListener(null);
            }
        }

        if (delegate != null) {
            delegate.onChildViewRemoved(parent, child);
        }
    }
}
