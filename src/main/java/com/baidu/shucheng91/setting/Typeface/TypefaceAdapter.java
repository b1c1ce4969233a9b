/*
 * Feeds a list of fonts. Installed or built-in fonts show their name drawn in that font, marked
 * selected when it matches the saved preference. Downloadable fonts (tag 2) show title, size,
 * price and progress. A footer row always ends the list. Rows are capped at maxCount, which starts
 * at 0, so only the footer shows until setMaxCount is called. Each recycled row keeps a
 * TypefaceViewHolder in its tag.
 */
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

class TypefaceAdapter extends BaseAdapter {
    /**
     * Must be set through setEntities before getCount runs, because the constructor leaves it
     * null.
     */
    private List<TypefaceEntity> entities;
    final TypefaceActivity activity;
    private Context context;
    private int maxCount;

    @Override
    public Object getItem(int position) {
        return getEntity(position);
    }

    public TypefaceAdapter(TypefaceActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
        this.maxCount = 0;
    }

    public void setEntities(List<TypefaceEntity> entities) {
        // A null list becomes an empty one, so getCount then returns only the footer.
        this.entities = entities == null ? new ArrayList<TypefaceEntity>(0) : entities;
    }

    public List<TypefaceEntity> getEntities() {
        return this.entities;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    @Override
    public int getCount() {
        int i;
        // Entity rows are min(size, maxCount). For example, 25 entities with maxCount 20 give 20 +
        // 1 = 21 rows.
        if (this.entities.size() < this.maxCount) {
            i = this.entities.size();
        } else {
            i = this.maxCount;
        }
        // one extra row for the footer
        return 1 + i;
    }

    public TypefaceEntity getEntity(int position) {
        // Positions at or past the list size return null instead of throwing.
        return position >= this.entities.size() ? null : this.entities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TypefaceViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.gm, parent, false);
            holder = new TypefaceViewHolder(this.activity, convertView);
            convertView.setTag(holder);
        } else {
            holder = (TypefaceViewHolder) convertView.getTag();
        }
        // The last position is always the footer, whatever the number of entities. Its summary
        // text is set only when isChangeToWlanEnabled is true.
        if (position == -1 + getCount()) {
            holder.showFirstView();
            if (AdaptConfig.getInstance().isChangeToWlanEnabled()) {
                holder.getSummaryHolder().textView.setText(R.string.a1n);
            }
        } else {
            TypefaceEntity entity = this.entities.get(position);
            // Tag 2 marks entities built from online pages. Tags 0 and 1, the default font and
            // local files, use the name row.
            if (entity.getTypefaceTag() == 2) {
                holder.showThirdView();
                bindDownloadHolder(holder.getDownloadHolder(), entity);
            } else {
                holder.showSecondView();
                // A name equal to string gu is displayed as string jj, but the raw name is still
                // used to load the font and to compare with the saved choice.
                String displayName = TextUtils.equals(entity.getName(), ApplicationInit.appContext.getString(R.string.gu))
                        ? ApplicationInit.appContext.getString(R.string.jj) : entity.getName();
                TextView nameView = holder.getNameHolder().textView;
                nameView.setText(displayName);
                try {
                    // On TypefaceLoadException, setTypeface is skipped, so the view keeps whatever
                    // typeface it last had.
                    nameView.setTypeface(TypefaceManager.loadTypeface(entity.getName()));
                } catch (TypefaceLoadException loadException) {
                    loadException.printStackTrace();
                }
                View rowView = holder.getNameHolder().view;
                // Both branches set selection explicitly, so a recycled row never keeps a previous
                // row's state.
                if (TextUtils.equals(entity.getName(), SettingPrefs.getTypefaceName())) {
                    nameView.setSelected(true);
                    rowView.setSelected(true);
                } else {
                    nameView.setSelected(false);
                    rowView.setSelected(false);
                }
            }
        }
        return convertView;
    }

    private void bindDownloadHolder(DownloadHolder holder, TypefaceEntity entity) {
        TextView titleView = holder.titleView;
        titleView.setText(entity.getName());
        holder.sizeView.setText(entity.getSize());
        ImageView posterView = holder.posterView;
        TextView priceView = holder.priceView;
        // State 1 hides poster and price; any other state shows them, with the pay channel as the
        // price text.
        if (entity.getState() == 1) {
            posterView.setVisibility(View.GONE);
            priceView.setVisibility(View.GONE);
        } else {
            posterView.setVisibility(View.VISIBLE);
            priceView.setVisibility(View.VISIBLE);
            priceView.setText(entity.getPayChannel());
        }
        TextView progressView = holder.progressView;
        // Download state -1 turns the label into a retry button. Any other state shows a percent
        // (progress 37 gives "37%") and removes a listener left from a recycled row.
        if (entity.getDownloadState() != -1) {
            progressView.setText(entity.getProgress() + "%");
            progressView.setSelected(true);
            progressView.setOnClickListener(null);
        } else {
            progressView.setText(R.string.zr);
            progressView.setSelected(false);
            progressView.setOnClickListener(new RetryClickListener(this, entity));
        }
    }
}
