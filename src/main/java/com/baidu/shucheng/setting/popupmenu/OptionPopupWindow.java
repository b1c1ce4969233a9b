/*
 * Popup window listing one clickable row per entry of string array aa. A tap reports the row's
 * index, together with the PageItem last given to setChapter, to the OptionSelectListener.
 * setPanelState toggles which of the two views a2q and a2s is visible.
 */
package com.baidu.shucheng.setting.popupmenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.pandareader.engine.render.PageItem;
import com.nd.android.pandareader.dudu.R;

public class OptionPopupWindow extends PopupWindow implements View.OnClickListener {
    private OptionSelectListener listener;
    private View firstPanel;
    private View secondPanel;

    private PageItem chapter;

    public OptionPopupWindow(Context context, OptionSelectListener listener) {
        super(View.inflate(context, R.layout.h2, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View content = getContentView();
        firstPanel = content.findViewById(R.id.a2q);
        secondPanel = content.findViewById(R.id.a2s);
        LinearLayout panel = content.findViewById(R.id.a8q);
        addOptionItems(context, panel);
        this.listener = listener;
    }

    private void addOptionItems(Context context, LinearLayout panel) {
        String[] titles = context.getResources().getStringArray(R.array.aa);
        final LayoutInflater inflater = LayoutInflater.from(context);
        // Each row's tag holds its position in the array, which onClick reads back as the option
        // index. Example: the third title gets tag 2.
        for (int i = 0; i < titles.length; i++) {
            TextView text = (TextView) inflater.inflate(R.layout.h3, panel, false);
            text.setText(titles[i]);
            text.setTag(i);
            text.setOnClickListener(this);
            panel.addView(text);
        }
    }

    @Override
    public void onClick(View v) {
        // chapter is whatever setChapter stored last, and it is null if setChapter was never
        // called.
        int index = (Integer) v.getTag();
        listener.onOptionSelected(chapter, index);
    }

    public void setChapter(PageItem chapter) {
        this.chapter = chapter;
    }

    public void setPanelState(boolean isOption) {
        // true shows secondPanel and hides firstPanel, and false does the reverse, so exactly one
        // of the two is visible after any call.
        if (isOption) {
            firstPanel.setVisibility(View.GONE);
            secondPanel.setVisibility(View.VISIBLE);
        } else {
            firstPanel.setVisibility(View.VISIBLE);
            secondPanel.setVisibility(View.GONE);
        }
    }
}
