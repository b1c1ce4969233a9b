/*
 * List adapter for search results: one keyword header row at position 0, then one row per result,
 * so result index = position - 1. A network result row gets its cover asynchronously through
 * DrawableLoader, delivered to that row's CoverImageCallback. A local result row gets its cover
 * from CoverCache, found through the itemCache map keyed by absolute path. Local rows wire their
 * action view to a shared ResultClickListener, which forwards taps to the OnResultActionListener
 * given to setClickListener. setItemCache must be called before any local row is drawn.
 */
package com.baidu.shucheng91.zone.search;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netprotocol.SearchResultBean;
import com.baidu.shucheng.ui.common.ViewHolder;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.bookshelf.BookInfo;
import com.baidu.shucheng91.bookshelf.CoverCache;
import com.baidu.shucheng91.common.file.DrawableLoader;
import com.baidu.shucheng91.util.CommonUtils;
import com.baidu.shucheng91.util.DrawableCache;
import com.nd.android.pandareader.dudu.R;
import com.brivirix.compat.obletec.ObleTecCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchResultAdapter2 extends BaseAdapter {

    private Context context;
    /**
     * Backing results; when null, getCount reports only the header row.
     */
    private List<SearchResultBean.SearchResult> results;

    private DrawableLoader imageFetcher;
    private DrawableCache coverDrawableHelper;
    private int coverWidth, coverHeight;

    private Drawable defaultCoverDrawable, emptyIdDrawable;
    private LayoutInflater inflater;

    private int normalColor, highlightColor;

    private String keyword;

    /**
     * Local books keyed by SearchResult absolute path, supplied through setItemCache.
     */
    private HashMap<String, BookInfo> itemCache;

    /**
     * Package-private so ResultClickListener can read it; when null, action taps do nothing.
     */
    OnResultActionListener clickListener;

    /**
     * One listener instance serves every local row, because it reads the row data from the clicked
     * view's tags.
     */
    View.OnClickListener itemClickListener = new ResultClickListener(this);

    @Override
    public Object getItem(int position) {
        return getResultAt(position);
    }

    public SearchResultAdapter2(Context context, ArrayList<SearchResultBean.SearchResult> list, String keyword) {
        super();
        this.results = list;
        this.context = context;
        this.keyword = keyword;

        inflater = LayoutInflater.from(context);

        imageFetcher = new DrawableLoader();
        coverDrawableHelper = new DrawableCache();

        Resources resources = context.getResources();
        defaultCoverDrawable = resources.getDrawable(R.drawable.vn);
        emptyIdDrawable = resources.getDrawable(R.drawable.vr);
        normalColor = resources.getColor(R.color.bo);
        highlightColor = resources.getColor(R.color.a7);
        coverWidth = resources.getDimensionPixelSize(R.dimen.dg);
        coverHeight = resources.getDimensionPixelSize(R.dimen.df);
    }

    @Override
    public int getCount() {
        int count = 0;
        if (results == null) {
            count = 0;
        } else {
            count = results.size();
        }
        // one extra row for the keyword header
        return count + 1;
    }

    /**
     * Position 0 is the header and maps to null. Position n maps to results index n-1; for
     * example, position 3 gives results.get(2).
     */
    public SearchResultBean.SearchResult getResultAt(int position) {
        return position == 0 ? null : results.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        // Ids are not used; every row reports 0.
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // row 0 is the keyword header, the rest are results
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 0) {
            ViewHolder view = null;
            if (convertView == null) {
                view = ViewHolder.obtain(context, convertView, parent, R.layout.f1, position);
                convertView = view.getView();
            } else {
                view = (ViewHolder) convertView.getTag();
            }

            TextView tv = (TextView) view.findView(R.id.a1i);
            // The TextView's tag remembers the keyword the text was last built for, so the span is
            // rebuilt only when the keyword changes.
            String tag = (String) tv.getTag();
            if (!TextUtils.equals(tag, keyword)) {
                String text = "“" + keyword + "”";
                tv.setTag(keyword);
                String html = ApplicationInit.appContext.getString(R.string.v3, text);
                SpannableString span = new SpannableString(html);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(ApplicationInit.appContext.getResources()
                        .getColor(R.color.bo));
                // The color span starts at index 6 of the formatted string and is as long as the
                // quoted keyword. For keyword "abc", the text “abc” has length 5, so the span
                // covers indices 6 to 11.
                span.setSpan(colorSpan, 6, 6 + text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                tv.setText(span);
            }

        } else {
            ResultViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.de, parent, false);
                // Each inflated result row gets one holder and one CoverImageCallback, both reused
                // while the view is recycled.
                holder = new ResultViewHolder();

                holder.coverView = (ImageView) convertView.findViewById(R.id.ue);
                holder.nameView = (TextView) convertView.findViewById(R.id.uf);
                holder.descView = (TextView) convertView.findViewById(R.id.ug);
                holder.authorView = (TextView) convertView.findViewById(R.id.ui);
                holder.typeView = (TextView) convertView.findViewById(R.id.ul);
                holder.sizeView = (TextView) convertView.findViewById(R.id.uk);
                holder.localMarkView = (TextView) convertView.findViewById(R.id.vs);
                holder.netMarkView = convertView.findViewById(R.id.uj);
                holder.actionView = (TextView) convertView.findViewById(R.id.uh);
                holder.coverCallback = new CoverImageCallback(coverDrawableHelper);

                convertView.setTag(holder);
            } else {
                holder = (ResultViewHolder) convertView.getTag();
            }

            // Offset by one for the header row.
            SearchResultBean.SearchResult res = results.get(position - 1);
            holder.result = res;
            // TYPE_NET marks a network result; every other type is treated as a local book.
            boolean isNet = res.getType() == SearchResultBean.SearchResult.TYPE_NET;
            holder.netMarkView.setVisibility(isNet ? View.VISIBLE : View.INVISIBLE);
            boolean nullId = TextUtils.isEmpty(res.getBook_id());

            if (isNet) {
                holder.bookPath = null;
                String cover = res.getCover_picture();
                // Tagging the cover with its URL lets CoverImageCallback reject drawables that
                // arrive after this view was rebound to another result.
                holder.coverView.setTag(cover);
                holder.coverCallback.setCoverView(holder.coverView);
                // The placeholder replaces the recycled row's previous image until the loaded
                // cover arrives.
                holder.coverView.setImageResource(R.drawable.ov);
                imageFetcher.loadDrawable(null, cover, 0, holder.coverCallback);

                holder.authorView.setCompoundDrawablesWithIntrinsicBounds(defaultCoverDrawable, null, null, null);
                holder.actionView.setVisibility(View.GONE);

            } else {
                // Local books are looked up by absolute path. With no entry, the cover falls back to
                // the placeholder and bookPath and path tag are cleared.
                BookInfo info = itemCache.get(res.getAbsolutePath());
                if (info != null) {
                    String id = info.path;
                    holder.bookPath = id;
                    ImageView imageView = holder.coverView;
                    // The cover is fetched from CoverCache at coverWidth by coverHeight, then
                    // wrapped by DrawableCache keyed by the book path.
                    Bitmap bitmap = CoverCache.newInstance()
                            .getCoverBitmap(id, "", coverWidth, coverHeight, false, false);
                    imageView.setImageDrawable(coverDrawableHelper.cacheBitmap(id, bitmap));
                    // ResultClickListener reads this path tag, together with the R.id.y result tag
                    // set below, on click.
                    holder.actionView.setTag(id);
                } else {
                    holder.bookPath = null;
                    holder.coverView.setImageResource(R.drawable.ov);
                    holder.actionView.setTag(null);
                }

                holder.actionView.setVisibility(View.VISIBLE);
                holder.actionView.setTag(R.id.y, res);
                holder.actionView.setOnClickListener(itemClickListener);

                // Local results with an empty book id get the alternate author icon.
                holder.authorView.setCompoundDrawablesWithIntrinsicBounds(nullId ? emptyIdDrawable
                        : defaultCoverDrawable, null, null, null);
                // Clearing the tag makes any pending network cover load for this recycled view
                // fail the URL check in CoverImageCallback.
                holder.coverView.setTag(null);
            }

            String name = res.getBook_name();
            if (!TextUtils.isEmpty(keyword)) {
                // Keyword matches in the book name are highlighted through
                // CommonUtils.highlightMatches.
                holder.nameView.setText(CommonUtils.highlightMatches(keyword, name));
            } else {
                holder.nameView.setText(name);
            }

            holder.descView.setText(res.getBook_desc());
            holder.authorView.setText(res.getAuthor_name());
            holder.sizeView.setText(CommonUtils.formatOneDecimal(res.getBook_size()));
            // Results from a ObleTec site get a fixed type label in the highlight color instead of
            // their own type name.
            boolean cml = ObleTecCompat.isCMLSite(res.getSite_id());
            holder.typeView.setText(cml ? context.getString(R.string.v1) : res.getBook_type_name());
            holder.typeView.setTextColor(cml ? highlightColor : normalColor);
            // The local mark and the net mark are opposite, so exactly one of them is visible per
            // row.
            holder.localMarkView.setVisibility(isNet ? View.INVISIBLE : View.VISIBLE);
        }

        return convertView;
    }

    public void setResults(List<SearchResultBean.SearchResult> results) {
        // Replaces the list reference only; the list redraws once notifyDataSetChanged is called.
        this.results = results;
    }

    public void removeResult(SearchResultBean.SearchResult result) {
        if(results != null){
            // Removes the first element equal to result, which shifts the positions of the rows
            // after it.
            results.remove(result);
        }
    }

    public void setItemCache(HashMap<String, BookInfo> itemCache) {
        // Must be set before getView draws a local result, since getView looks entries up in this
        // map directly.
        this.itemCache = itemCache;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setClickListener(OnResultActionListener clickListener) {
        this.clickListener = clickListener;
    }

}
