/*
 * Builds one filter group: a title above rows of adapter options, each option an equal share of
 * its row's width. Options that are CompoundButtons act as one radio group through check, which
 * unchecks the old choice, records the new one and tells the listener. setAdapter checks the first
 * such option while it builds. Call setMargin, setLineCount and setOnCheckChangeListener before
 * setAdapter, since it reads them as it builds.
 */
package com.baidu.shucheng91.zone.search.view;

import android.content.Context;
import android.view.View;
import android.widget.Adapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One search filter in the filter drawer: its name, then its options as radio buttons from an
 * adapter, lineCount to a row. Exactly one option is checked; the checked option's tag is its
 * value, and the view's tag is the filter's query key.
 */
public class SearchFilterView extends LinearLayout {

    private final TextView titleView;
    private final LinearLayout rows;
    private int lineCount = 4;
    private int margin;
    private CompoundButton.OnCheckedChangeListener listener;
    private CompoundButton checked;
    private CompoundButton first;

    public SearchFilterView(Context context, String name) {
        super(context);
        setOrientation(VERTICAL);
        titleView = new TextView(context);
        titleView.setText(name);
        addView(titleView);
        rows = new LinearLayout(context);
        rows.setOrientation(VERTICAL);
        addView(rows);
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

    public void setLineCount(int lineCount) {
        this.lineCount = lineCount;
    }

    public void setOnCheckChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    public void setAdapter(Adapter adapter) {
        rows.removeAllViews();
        checked = null;
        first = null;
        LinearLayout row = null;
        for (int i = 0; i < adapter.getCount(); i++) {
            // A new row starts every lineCount items: with lineCount 4, items 0 to 3 fill the
            // first row and item 4 opens the second. lineCount must be above zero, because i % 0
            // throws ArithmeticException.
            if (i % lineCount == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                rows.addView(row);
            }
            View option = adapter.getView(i, null, row);
            // Width 0 with weight 1 shares the row evenly among its options, with margin to the
            // right of each.
            LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            lp.rightMargin = margin;
            row.addView(option, lp);
            if (option instanceof CompoundButton) {
                final CompoundButton button = (CompoundButton) option;
                if (first == null) {
                    first = button;
                    check(button);
                }
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        check(button);
                    }
                });
            }
        }
    }

    private void check(CompoundButton button) {
        // The rows are plain LinearLayouts, not a RadioGroup, so the old button is unchecked here.
        // Clicking the already checked option still reports it to the listener again.
        if (checked != null && checked != button) {
            checked.setChecked(false);
        }
        checked = button;
        button.setChecked(true);
        if (listener != null) {
            listener.onCheckedChanged(button, true);
        }
    }

    /** Back to the first option. */
    public void reset() {
        if (first != null) {
            check(first);
        }
    }

    /** "key=value" of the checked option, or null when none is checked. */
    public String getFilter() {
        // With the view tagged "sort" and the checked option tagged "2", the result is "sort=2".
        if (checked == null || getTag() == null || checked.getTag() == null) {
            return null;
        }
        return getTag() + "=" + checked.getTag();
    }
}
