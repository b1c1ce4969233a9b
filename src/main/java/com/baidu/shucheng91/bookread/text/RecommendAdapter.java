/*
 * List adapter for the end-of-book recommendation grid. Items are appended or cleared by the load
 * task, and at most eight are shown. Each row shows the book name and a cover. Covers come from
 * the shared imageCache when present; otherwise a default cover is shown while DrawableLoader
 * fetches the image, and ImagePullCallback fills the cache and sets the real cover. Every drawable
 * shown gets the alpha of the current theme, so covers fit the theme.
 */
package com.baidu.shucheng91.bookread.text;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netprotocol.RecommendBean;
import com.baidu.shucheng91.bookshelf.CoverCache;
import com.baidu.shucheng91.common.BitmapUtil;
import com.baidu.shucheng91.common.content.ThemeAttrs;
import com.baidu.shucheng91.common.file.DrawableLoader;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class RecommendAdapter extends BaseAdapter {
    final TextViewerEndRecommend recommend;
    private final int maxCount;
    private List<RecommendBean.RecommendData> items;
    private ExecutorService executor;
    private DrawableLoader drawableLoader;
    /**
     * Maps image URL to the rounded drawable ready to show. It is written by ImagePullCallback and
     * read in bindItem, and entries are never removed here.
     */
    Map<String, Drawable> imageCache;

    public RecommendAdapter(TextViewerEndRecommend recommend) {
        this.recommend = recommend;
        this.maxCount = 8;
        this.items = new ArrayList();
        this.executor = Executors.newSingleThreadExecutor();
        this.imageCache = new HashMap();
        this.drawableLoader = new DrawableLoader();
    }

    /**
     * Appends without removing duplicates; the load task calls clearItems first when it wants a
     * replacement.
     */
    public void addItems(List<RecommendBean.RecommendData> items) {
        this.items.addAll(items);
    }

    public void clearItems() {
        this.items.clear();
    }

    @Override
    public int getCount() {
        // Shows at most eight items
        int count = this.items.size();
        // For example, 12 loaded items give a count of 8, so only positions 0 to 7 are ever bound.
        return count <= 8 ? count : 8;
    }

    @Override
    public Object getItem(int position) {
        // Not bounded by getCount. The list only asks for positions below that count.
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        RecommendViewHolder vh;
        // A new row is inflated and its views are looked up once and stored in the tag. Recycled
        // rows reuse the stored holder.
        if (convertView == null) {
            view = LayoutInflater.from(this.recommend).inflate(R.layout.g6, parent, false);
            vh = new RecommendViewHolder();
            view.setTag(vh);
            vh.coverImage = (ImageView) view.findViewById(R.id.gx);
            vh.titleText = (TextView) view.findViewById(R.id.h0);
            vh.coverView = view.findViewById(R.id.a5_);
            vh.infoView = view.findViewById(R.id.a5a);
        } else {
            view = convertView;
            vh = (RecommendViewHolder) view.getTag();
        }
        bindItem(vh, (RecommendBean.RecommendData) this.items.get(position));
        return view;
    }

    private void bindItem(RecommendViewHolder vh, RecommendBean.RecommendData item) {
        // The holder keeps the item so the click listener can read its links from the tapped row.
        vh.item = item;
        // The cover overlay is hidden and the info area shown every time, so a recycled row never
        // keeps the state of another item.
        vh.coverView.setVisibility(View.INVISIBLE);
        vh.infoView.setVisibility(View.VISIBLE);
        vh.titleText.setText(item.bookname);
        // A cache hit shows the image at once and starts no load.
        Drawable cachedDrawable = (Drawable) this.imageCache.get(item.imgurl);
        if (cachedDrawable != null) {
            applyAlpha(cachedDrawable);
            vh.coverImage.setImageDrawable(cachedDrawable);
            return;
        }
        // Show the default cover until the image is loaded
        Drawable defaultDrawable = this.recommend.getResources().getDrawable(R.drawable.ou);
        applyAlpha(defaultDrawable);
        vh.coverImage.setImageDrawable(defaultDrawable);
        // The callback captures this row's ImageView and URL. The final image is cached under the
        // item's imgurl.
        this.drawableLoader.loadDrawable(null,
                item.imgurl, R.drawable.ou, new ImagePullCallback(this, item.imgurl, vh.coverImage));
    }

    Drawable toDrawable(Bitmap bitmap) {
        // Rounds the bitmap's corners with a 2dp radius converted to pixels, then wraps it as a
        // drawable.
        return BitmapUtil.toDrawable(CoverCache.newInstance().toRoundedCorners(bitmap, CommonUtils.dpToPxRounded(2.0f)));
    }

    void applyAlpha(Drawable drawable) {
        // Only the alpha channel of the theme's color attribute is used. For example, a color
        // 0x80FFFFFF gives alpha 128, about half transparent.
        drawable.setAlpha(Color.alpha(ThemeAttrs.resolveThemeAttrData(this.recommend.getTheme(), R.attr.b9)));
    }
}
