/*
 * Binds each row of the ranked list of users. A row shows an avatar, a nickname, and the rank
 * number on a badge whose background colour depends on position. The avatar loads asynchronously
 * through the DrawableLoader passed to the constructor, and HeroAvatarCallback sets the image when
 * it arrives. A row for position 0 that is handed back again, still tagged with the same user id,
 * is returned without being rebound. firstItemCount is reset whenever the data changes.
 */
package com.baidu.shucheng.ui.bookdetail;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.netprotocol.BookHeroesBean;
import com.baidu.shucheng.ui.common.BaseListAdapter;
import com.baidu.shucheng.ui.common.ViewHolder;
import com.baidu.shucheng91.bookshelf.RoundImageView;
import com.baidu.shucheng91.common.file.DrawableLoader;
import com.nd.android.pandareader.dudu.R;

import java.util.List;

/**
 * Description :打赏英雄榜
 */

public class BookHeroesAdapter extends BaseListAdapter<BookHeroesBean.UserInfo> {
    private DrawableLoader imageLoader;
    /**
     * Counts how many times position 0 has been bound since the data last changed.
     */
    protected int firstItemCount;

    /**
     * 排名背景色
     */
    public int[] rankColors = new int[]{
            Color.parseColor("#ff7c6b"),
            Color.parseColor("#ffae00"),
            Color.parseColor("#00bf99"),
            Color.parseColor("#cccccc")
    };

    public BookHeroesAdapter(Context context, List<BookHeroesBean.UserInfo> data, DrawableLoader imageLoader) {
        super(context, data);
        this.imageLoader = imageLoader;
    }

    @Override
    public void notifyDataSetChanged() {
        // Clearing the count means the first bind of position 0 after new data always runs in
        // full.
        firstItemCount = 0;
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = ViewHolder.obtain(mContext, convertView, parent, R.layout.dc, position);
        if (position == 0) {
            // The first bind of position 0 brings the count to 1, so only the second and later
            // binds can take the early return below.
            firstItemCount++;
        }
        // This is read before the tag is overwritten two lines down, so it holds the user id the
        // recycled row showed last time.
        Object boundId = convertView == null ? null : convertView.getTag(R.id.y);
        View view = holder.getView();
        // The current user id is tagged on every bind, so the next reuse of this row can be
        // compared against it.
        view.setTag(R.id.y, getItem(position).getUserId());
        // Later calls for position 0 that get back the same row, still bound to the same user,
        // return it as it is, without reloading the avatar or resetting text.
        if (position == 0 && firstItemCount > 1 && view == convertView && boundId != null
                && boundId.equals(getItem(position).getUserId())) {
            return view;
        }

        RoundImageView avatar = (RoundImageView) holder.findView(R.id.tt);
        avatar.setType(0);
        imageLoader.loadDrawable(-1, null, mData.get(position).getAvatar(), 0, 0, new HeroAvatarCallback(this, avatar));


        TextView vip = (TextView) holder.findView(R.id.vp);
        TextView uname = (TextView) holder.findView(R.id.u4);

        uname.setText(getItem(position).getNick());
        Drawable drawable = vip.getBackground();
        if (drawable instanceof GradientDrawable) {
            // Positions 0, 1 and 2 use their own colours, and every later position shares the last
            // one. For example, position 5 is clamped to index 3.
            int color = rankColors[position > 3 ? 3 : position];
            ((GradientDrawable) drawable).setColor(color);
        }
        // The rank is 1-based, so position 0 shows "1".
        vip.setText(position + 1 + "");
        return view;
    }
}
