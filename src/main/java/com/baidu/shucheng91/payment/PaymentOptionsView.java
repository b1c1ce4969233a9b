/*
 * Builds and handles a payment options panel. createView inflates the layout, wires the title and
 * primary buttons to URLs from the panel container, fills a list through PaymentOptionAdapter, and
 * sizes it by orientation and option count. An observer keeps the confirm button enabled only
 * while an option is selected. onClick reports the selected id, or null, to the
 * PaymentSelectListener, or opens a tagged URL. createView must run first, since onClick reads the
 * adapter it creates.
 */
package com.baidu.shucheng91.payment;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.shucheng.api.UrlBuilder;
import com.baidu.shucheng.ui.common.CommWebViewActivity;
import com.baidu.shucheng91.common.PanelContainer;
import com.baidu.shucheng91.common.PaymentOption;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;

import java.util.List;

public class PaymentOptionsView implements View.OnClickListener {
    /**
     * Package-private so PaymentAdapterObserver can reach both the button and the adapter.
     */
    Button confirmButton;
    PaymentOptionAdapter adapter;
    private Context context;
    private ListView listView;
    private Button primaryButton;
    private Button secondaryButton;
    private PaymentSelectListener selectListener;
    private TextView titleView;

    public PaymentOptionsView(Context context) {
        this.context = context;
    }

    public View createView(ViewGroup viewGroup, PanelContainer panelContainer, String selectedId) {
        // Stays true only when the context is an Activity whose requested orientation is 0,
        // Android's SCREEN_ORIENTATION_LANDSCAPE.
        boolean isLandscape = true;
        View inflate = LayoutInflater.from(this.context).inflate(R.layout.bx, viewGroup, false);
        // Height of one row in pixels, used below to cap the portrait list height.
        int dimension = (int) this.context.getResources().getDimension(R.dimen.bj);
        titleView = (TextView) inflate.findViewById(R.id.nk);
        // The title and primary button carry their URLs as tags, which onClick reads back.
        titleView.setTag(panelContainer.getTitleUrl());
        titleView.setOnClickListener(this);
        primaryButton = (Button) inflate.findViewById(R.id.np);
        primaryButton.setTag(panelContainer.getButtonUrl());
        primaryButton.setOnClickListener(this);
        secondaryButton = (Button) inflate.findViewById(R.id.nq);
        secondaryButton.setOnClickListener(this);
        confirmButton = (Button) inflate.findViewById(R.id.lm);
        confirmButton.setOnClickListener(this);
        // The initial state comes from the passed selection; after that the observer updates it.
        confirmButton.setEnabled(!TextUtils.isEmpty(selectedId));
        List<PaymentOption> options = panelContainer.getOptions();
        listView = (ListView) inflate.findViewById(R.id.nm);
        if (!(this.context instanceof Activity) || ((Activity) this.context).getRequestedOrientation() != 0) {
            isLandscape = false;
        }
        FrameLayout frameLayout = (FrameLayout) inflate.findViewById(R.id.nl);
        // With no options, the empty view replaces the list and confirm is disabled and loses its
        // listener, so it can never report.
        if (options == null || options.isEmpty()) {
            View emptyView = inflate.findViewById(R.id.nn);
            if (isLandscape) {
                // -1 is MATCH_PARENT; the frame takes the remaining space with weight 1.
                emptyView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
                frameLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1, 1.0f));
            }
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            confirmButton.setOnClickListener(null);
            confirmButton.setEnabled(false);
        } else {
            listView.setFadingEdgeLength(0);
            // Example: in portrait, 5 options at a 60 px row give a list height of 60 × 3 = 180
            // px; in landscape the frame fills the space instead.
            if (isLandscape) {
                frameLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1, 1.0f));
            } else if (listView.getLayoutParams() != null) {
                // show at most three rows
                listView.getLayoutParams().height = dimension * Math.min(3, options.size());
            }
        }
        // The adapter is created even when there are no options, so onClick and the observer
        // always have one.
        adapter = new PaymentOptionAdapter(this.context, panelContainer.getOptions());
        adapter.setSelectedId(selectedId);
        adapter.registerDataSetObserver(new PaymentAdapterObserver(this));
        listView.setAdapter(adapter);
        return inflate;
    }

    @Override
    public void onClick(View view) {
        // Clicks for which isIntervalElapsed(500) returns false are dropped.
        if (CommonUtils.isIntervalElapsed(500)) {
            switch (view.getId()) {
                case R.id.lm:
                    if (selectListener != null) {
                        String selected = adapter.getSelectedId();
                        // Confirm with nothing chosen shows the sc toast instead of reporting.
                        if (TextUtils.isEmpty(selected)) {
                            ToastHelper.showShort(this.context.getString(R.string.sc));
                            return;
                        } else {
                            selectListener.onSelected(selected);
                            break;
                        }
                    }
                    break;
                case R.id.nk:
                case R.id.np:
                    Object tag = view.getTag();
                    // Opens the tagged URL with auth parameters added; a missing tag or a null
                    // context does nothing.
                    if (this.context != null && (tag instanceof String)) {
                        CommWebViewActivity.start(this.context, UrlBuilder.withAuthParams((String) tag));
                        return;
                    }
                    return;
                case R.id.nq:
                    if (selectListener != null) {
                        // The secondary button reports null instead of an option id.
                        selectListener.onSelected(null);
                        break;
                    }
                    break;
            }
        }
    }

    public void setSelectListener(PaymentSelectListener paymentSelectListener) {
        this.selectListener = paymentSelectListener;
    }
}
