package com.baidu.shucheng.ui.category;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netprotocol.CategoryResultBean;
import com.baidu.shucheng91.common.file.DrawableLoader;
import com.nd.android.pandareader.dudu.R;

import java.util.List;

/**
 * Binds result rows. setResults stores the list reference, and the caller must call
 * notifyDataSetChanged afterwards.
 */
class ResultListAdapter extends BaseAdapter {

    final CategoryResultFragment fragment;

    final LayoutInflater inflater;
    final DrawableLoader imageLoader;
    private List<CategoryResultBean.CategoryResult> results;

    final Drawable placeholder;
    final int textColor;

    public ResultListAdapter(CategoryResultFragment fragment, Context context, List<CategoryResultBean.CategoryResult> results) {
        super();
        this.fragment = fragment;
        this.results = results;
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = new DrawableLoader();
        Resources resources = context.getResources();
        placeholder = resources.getDrawable(R.drawable.vn);
        textColor = resources.getColor(R.color.bo);
    }

    @Override
    public int getCount() {
        // The constructor passes null, so a missing list gives zero rows instead of throwing.
        return results == null ? 0 : results.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ResultViewHolder holder;
        // Each new row gets its own holder and cover callback, and both are reused whenever that
        // row is recycled.
        if (convertView == null) {
            view = inflater.inflate(R.layout.cy, parent, false);
            holder = new ResultViewHolder(this);
            holder.cover = (ImageView) view.findViewById(R.id.ue);
            holder.title = (TextView) view.findViewById(R.id.uf);
            holder.description = (TextView) view.findViewById(R.id.ug);
            holder.author = (TextView) view.findViewById(R.id.ui);
            holder.type = (TextView) view.findViewById(R.id.ul);
            holder.size = (TextView) view.findViewById(R.id.uk);
            holder.coverCallback = new CoverImageCallback(this);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ResultViewHolder) view.getTag();
        }
        // Reached only when getCount is above zero, so results is not null here.
        CategoryResultBean.CategoryResult result = results.get(position);
        holder.result = result;
        final String imageUrl = result.getImage();
        holder.coverUrl = null;
        // The cover reloads only when the url differs from the one tagged on the ImageView, so
        // rebinding the same book neither refetches nor flickers. getImage must not be null.
        if (!imageUrl.equals(holder.cover.getTag())) {
            holder.cover.setTag(imageUrl);
            // The callback follows this row's ImageView. Its tag check drops images that arrive
            // after the row shows another book.
            holder.coverCallback.setImageView(holder.cover);
            holder.cover.setImageResource(R.drawable.ov);
            imageLoader.loadDrawable(null, imageUrl, 0, holder.coverCallback);
        }
        holder.author.setCompoundDrawablesWithIntrinsicBounds(placeholder, null, null, null);
        final String title = result.getBookname();
        holder.title.setText(title);
        holder.description.setText(result.getBookdesc());
        holder.author.setText(result.getAuthorname());
        // For example, a booksize of 120 is shown as 120 followed by the R.string.e9 text.
        holder.size.setText(result.getBooksize() + fragment.getResources().getString(R.string.e9));
        holder.type.setText(result.getBooktype());
        holder.type.setTextColor(textColor);
        return view;
    }

    final void setResults(List<CategoryResultBean.CategoryResult> results) {
        this.results = results;
    }
}
