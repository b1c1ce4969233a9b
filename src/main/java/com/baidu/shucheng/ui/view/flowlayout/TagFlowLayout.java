/*
 * Fills the flow layout with one child view per adapter item and routes taps on those children to
 * a listener. setAdapter stores the adapter, links it to this layout and builds the children at
 * once. onDataChanged discards every child and asks the adapter for a view per position, giving
 * each one a click handler that reports its position.
 */
package com.baidu.shucheng.ui.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A {@link FlowLayout} whose children are the tags a {@link TagAdapter} makes; a tap on a tag goes
 * to the {@link OnTagClickListener}.
 */
public class TagFlowLayout extends FlowLayout {

    private TagAdapter adapter;
    private OnTagClickListener onTagClickListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        // The adapter must not be null, because attach is called on it at once.
        adapter.attach(this);
        onDataChanged();
    }

    public TagAdapter getAdapter() {
        return adapter;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    @SuppressWarnings("unchecked")
    void onDataChanged() {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // convertView is always null, so the adapter builds a new view for every item on each
            // rebuild.
            View tag = adapter.getView(this, i, null, adapter.getItem(i));
            final int position = i;
            tag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at tap time, so one set after setAdapter still gets
                    // taps.
                    if (onTagClickListener != null) {
                        onTagClickListener.onTagClick(v, position, TagFlowLayout.this);
                    }
                }
            });
            addView(tag);
        }
    }
}
