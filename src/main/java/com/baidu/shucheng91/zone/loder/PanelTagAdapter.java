/*
 * Builds the tag views for PurchasePanel's flow layout, inflating a TextView through the panel's
 * context, which must be an Activity for the cast to succeed, and reusing convertView when one is
 * given.
 */
package com.baidu.shucheng91.zone.loder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.shucheng.ui.view.flowlayout.FlowLayout;
import com.baidu.shucheng.ui.view.flowlayout.TagAdapter;
import com.nd.android.pandareader.dudu.R;

import java.util.List;

class PanelTagAdapter extends TagAdapter {

    final PurchasePanel owner;

    PanelTagAdapter(PurchasePanel owner, List list) {
        super(list);
        this.owner = owner;
    }

    @Override
    public View getView(FlowLayout parent, int position, View convertView, Object item) {
        TextView tagView;
        if (convertView == null) {
            Activity activity = (Activity) owner.context;
            LayoutInflater inflater = activity.getLayoutInflater();
            tagView = (TextView) inflater.inflate(R.layout.dn, parent, false);
        } else {
            tagView = (TextView) convertView;
        }
        // A null item leaves the view's text and visibility as they were, so a reused view keeps
        // its previous tag.
        if (item != null) {
            tagView.setVisibility(View.VISIBLE);
            tagView.setText(item.toString());
        }
        return tagView;
    }
}
