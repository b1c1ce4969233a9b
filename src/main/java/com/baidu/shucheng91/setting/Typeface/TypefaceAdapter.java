package com.baidu.shucheng91.setting.Typeface;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.shucheng91.AdaptConfig;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.setting.SettingPrefs;
import com.nd.android.pandareader.dudu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for the typeface screen. It shows up to maxCount entity rows followed by one footer
 * row.
 */
class TypefaceAdapter extends BaseAdapter {
    private List<TypefaceEntity> entities;
    final TypefaceActivity activity;
    private Context context;
    private int maxCount;

    @Override
    public Object getItem(int paramInt) {
        return getEntity(paramInt);
    }

    public TypefaceAdapter(TypefaceActivity paramActivity, Context paramContext) {
        this.activity = paramActivity;
        this.context = paramContext;
        this.maxCount = 0;
    }

    public void setEntities(List<TypefaceEntity> paramList) {
        // A null list becomes an empty one, so getCount and getView never dereference null.
        this.entities = paramList == null ? new ArrayList<TypefaceEntity>(0) : paramList;
    }

    public List<TypefaceEntity> getEntities() {
        return this.entities;
    }

    public void setMaxCount(int paramInt) {
        this.maxCount = paramInt;
    }

    @Override
    public int getCount() {
        int i;
        // At most maxCount entities are shown. With the constructor's default of 0, only the
        // footer appears. For example, 25 entities with maxCount 10 give 11 rows.
        if (this.entities.size() < this.maxCount) {
            i = this.entities.size();
        } else {
            i = this.maxCount;
        }
        // one extra row for the footer
        return 1 + i;
    }

    public TypefaceEntity getEntity(int paramInt) {
        // Positions at or past the list size return null. This covers the footer whenever the list
        // fits within maxCount.
        return paramInt >= this.entities.size() ? null : this.entities.get(paramInt);
    }

    @Override
    public long getItemId(int paramInt) {
        return paramInt;
    }

    @Override
    public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
        TypefaceViewHolder localTypefaceViewHolder;
        if (paramView == null) {
            paramView = LayoutInflater.from(this.context).inflate(R.layout.gm, paramViewGroup, false);
            localTypefaceViewHolder = new TypefaceViewHolder(this.activity, paramView);
            paramView.setTag(localTypefaceViewHolder);
        } else {
            localTypefaceViewHolder = (TypefaceViewHolder) paramView.getTag();
        }
        // The last position is always the footer, whatever the list length.
        if (paramInt == -1 + getCount()) {
            localTypefaceViewHolder.showFirstView();
            if (AdaptConfig.getInstance().isChangeToWlanEnabled()) {
                localTypefaceViewHolder.getSummaryHolder().textView.setText(R.string.a1n);
            }
        } else {
            TypefaceEntity localTypefaceEntity = this.entities.get(paramInt);
            // Tag 2 marks online entries and gets the download layout. Every other tag gets the
            // name layout.
            if (localTypefaceEntity.getTypefaceTag() == 2) {
                localTypefaceViewHolder.showThirdView();
                bindDownloadHolder(localTypefaceViewHolder.getDownloadHolder(), localTypefaceEntity);
            } else {
                localTypefaceViewHolder.showSecondView();
                // The entry named by one resource string is shown under a different string.
                String displayName = TextUtils.equals(localTypefaceEntity.getName(), ApplicationInit.appContext.getString(R.string.gu))
                        ? ApplicationInit.appContext.getString(R.string.jj) : localTypefaceEntity.getName();
                TextView localTextView = localTypefaceViewHolder.getNameHolder().textView;
                localTextView.setText(displayName);
                try {
                    // If the font fails to load, the row keeps its current typeface and the error
                    // is only printed.
                    localTextView.setTypeface(TypefaceManager.loadTypeface(localTypefaceEntity.getName()));
                } catch (TypefaceLoadException loadException) {
                    loadException.printStackTrace();
                }
                View localView = localTypefaceViewHolder.getNameHolder().view;
                // Both branches set the flag because rows are recycled, and a stale highlight
                // would otherwise remain.
                if (TextUtils.equals(localTypefaceEntity.getName(), SettingPrefs.getTypefaceName())) {
                    localTextView.setSelected(true);
                    localView.setSelected(true);
                } else {
                    localTextView.setSelected(false);
                    localView.setSelected(false);
                }
            }
        }
        return paramView;
    }

    private void bindDownloadHolder(DownloadHolder paramDownloadHolder, TypefaceEntity paramTypefaceEntity) {
        TextView localTextView = paramDownloadHolder.titleView;
        localTextView.setText(paramTypefaceEntity.getName());
        paramDownloadHolder.sizeView.setText(paramTypefaceEntity.getSize());
        ImageView posterView = paramDownloadHolder.posterView;
        TextView priceView = paramDownloadHolder.priceView;
        // State 1 hides both poster and price.
        if (paramTypefaceEntity.getState() == 1) {
            posterView.setVisibility(View.GONE);
            priceView.setVisibility(View.GONE);
        } else {
            posterView.setVisibility(View.VISIBLE);
            priceView.setVisibility(View.VISIBLE);
            priceView.setText(paramTypefaceEntity.getPayChannel());
        }
        TextView progressView = paramDownloadHolder.progressView;
        // Download state -1 shows a retry label with a click listener. Any other state shows the
        // percentage and removes a listener left over from a recycled row.
        if (paramTypefaceEntity.getDownloadState() != -1) {
            progressView.setText(paramTypefaceEntity.getProgress() + "%");
            progressView.setSelected(true);
            progressView.setOnClickListener(null);
        } else {
            progressView.setText(R.string.zr);
            progressView.setSelected(false);
            progressView.setOnClickListener(new RetryClickListener(this, paramTypefaceEntity));
        }
    }
}
