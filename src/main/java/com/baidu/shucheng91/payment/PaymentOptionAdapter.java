/*
 * Single-selection list adapter for payment options. Each row shows the option's title, price,
 * discount and note, and marks its check image when the option id equals selectedId. The id is
 * stored as a view tag for the shared PaymentOptionClickListener, which updates selectedId and
 * refreshes the list.
 */
package com.baidu.shucheng91.payment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.shucheng.ui.common.BaseListAdapter;
import com.baidu.shucheng.ui.common.ViewHolder;
import com.baidu.shucheng91.common.PaymentOption;
import com.nd.android.pandareader.dudu.R;

import java.util.List;

public class PaymentOptionAdapter extends BaseListAdapter<PaymentOption> {
    /**
     * One listener instance serves every row and reads the row's id from the R.id.y tag.
     */
    View.OnClickListener clickListener = new PaymentOptionClickListener(this);
    /**
     * Null means nothing is selected; because TextUtils.equals treats two nulls as equal, an
     * option with a null id shows as selected in that state.
     */
    String selectedId = null;

    public PaymentOptionAdapter(Context context, List<PaymentOption> list) {
        super(context, list);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The recycled row view is passed in so an existing row can be reused.
        ViewHolder holder = ViewHolder.obtain(this.mContext, view, viewGroup, R.layout.d0, i);
        TextView textView = (TextView) holder.findView(R.id.us);
        TextView textView2 = (TextView) holder.findView(R.id.ut);
        TextView textView3 = (TextView) holder.findView(R.id.uu);
        TextView textView4 = (TextView) holder.findView(R.id.uv);
        ImageView imageView = (ImageView) holder.findView(R.id.uw);
        PaymentOption item = getItem(i);
        textView.setText(item.getTitle());
        textView2.setText(item.getPrice());
        textView3.setText(item.getDiscount());
        textView4.setText(item.getNote());
        imageView.setSelected(TextUtils.equals(selectedId, item.getId()));
        View view2 = holder.getView();
        // The tag is rewritten on each bind because a recycled row may have shown another option.
        view2.setTag(R.id.y, item.getId());
        view2.setOnClickListener(clickListener);
        return view2;
    }

    public String getSelectedId() {
        return this.selectedId;
    }

    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
    }
}
