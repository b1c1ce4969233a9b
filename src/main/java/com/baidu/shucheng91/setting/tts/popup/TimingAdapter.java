/*
 * Feeds the popup's horizontal speaker list. The controller's speakers come first, then an
 * optional footer tagged MORE_SPEAKER. Each row is tagged with its Speaker so the click listener
 * can read it back. The selected index decides which row is drawn selected.
 */
package com.baidu.shucheng91.setting.tts.popup;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nd.android.pandareader.dudu.R;
import com.melritix.player.Speaker;
import com.melritix.player.TtsConstants;

import java.util.Collections;
import java.util.List;

class TimingAdapter extends BaseAdapter {
    /**
     * Starts empty so getCount is 0 or 1 before setData runs.
     */
    private List<Speaker> items = Collections.emptyList();
    private int selectedIndex;
    private boolean showFooter = true;

    final TtsTimerPopupMenu owner;

    TimingAdapter(TtsTimerPopupMenu dialog) {
        owner = dialog;
    }

    public void setData(List<Speaker> data, boolean footer, int index) {
        items = data;
        showFooter = footer;
        selectedIndex = index;
        notifyDataSetChanged();
    }

    void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With three speakers and the footer on, the count is 4 and position 3 is the footer.
        return items.size() + (showFooter ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        // The position equal to the list size is always treated as the footer slot.
        return position == items.size() ? TtsConstants.MORE_SPEAKER : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        // A new view is inflated for every call, and convertView is never reused.
        if (position == items.size()) {
            view = View.inflate(owner.getContext(), R.layout.hk, null);
            view.setTag(TtsConstants.MORE_SPEAKER);

            // While timing is on, the footer label is formatted with timingMinutes.
            // OfflineClickListener sets this to 0.
            if (owner.timingOn) {
                TextView textView = view.findViewById(R.id.vv);
                String text = owner.getContext().getString(R.string.hz, owner.timingMinutes);
                textView.setText(text);
            }
        } else {
            Speaker speaker = items.get(position);
            view = View.inflate(owner.getContext(), R.layout.hl, null);
            ((TextView) view).setText(speaker.name);
            view.setTag(speaker);
            // A selectedIndex of -1, as returned when there is no controller, selects no row.
            view.setSelected(selectedIndex == position);
        }

        return view;
    }
}
