/*
 * List adapter that binds each string item to a row from layout d3, with special handling for the
 * first row.
 */
package com.baidu.shucheng.ui.filebrowser;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.shucheng.ui.common.BaseListAdapter;
import com.baidu.shucheng.ui.common.ViewHolder;
import com.nd.android.pandareader.dudu.R;

import java.util.List;

class TitledItemAdapter extends BaseListAdapter<String> {
    TitledItemAdapter(FileBrowserFragment fragment, Context context, List objects) {
        super(context, objects);
        this.fragment = fragment;
    }

    final FileBrowserFragment fragment;
    /**
     * Counts how many times row 0 has been bound.
     */
    private int headerShownCount;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.obtain(mContext, convertView, parent, R.layout.d3, position);
        if (position == 0) {
            headerShownCount++;
        }

        View v;
        // From the second binding of row 0 onward, the row's existing text is kept and is only
        // filled in when it is empty. Every other binding writes the item's text. For example, the
        // first getView(0) sets the text, while a later getView(0) on a view that already shows
        // text leaves that text in place.
        if (position == 0 && headerShownCount > 1) {
            TextView view = (TextView) holder.getView();
            String text = view.getText().toString();
            if (TextUtils.isEmpty(text)) {
                view.setText(getItem(position).toString());
            }
            v = holder.getView();
        } else {
            ((TextView) holder.getView()).setText(getItem(position).toString());
            v = holder.getView();
        }

        return v;
    }
}
