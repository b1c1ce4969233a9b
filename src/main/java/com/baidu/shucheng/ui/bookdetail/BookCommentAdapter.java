/*
 * Adapts a book's comment list for an adapter-backed list, putting an optional row of top comments
 * ahead of the ordinary comments. getView either builds that row or binds a regular comment using
 * an index shifted by one. The top-comment row is one full item when there is a single top
 * comment, or a horizontally scrolling strip of items otherwise. Each regular comment's like
 * control is tagged with its comment and handled by GoodClickListener, which updates the comment
 * and then calls back into sendGoodRequest and animateGoodButton. Avatars load asynchronously
 * through DrawableLoader into the view captured by the callbacks.
 */
package com.baidu.shucheng.ui.bookdetail;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.netprotocol.BookCommentBean;
import com.baidu.shucheng.api.UrlBuilder;
import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng.ui.common.BaseListAdapter;
import com.baidu.shucheng.ui.common.ViewHolder;
import com.baidu.shucheng.ui.view.linearlayout.CustomHorizontalScrollView;
import com.baidu.shucheng91.common.file.DataLoader;
import com.baidu.shucheng91.common.file.DrawableLoader;
import com.baidu.shucheng91.common.file.RequestType;
import com.baidu.shucheng91.util.CommonUtils;
import com.baidu.pagerlib.TabView;
import com.baidu.wx.pagerlib.util.system.SystemUtils;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.Logger;

import java.util.List;

public class BookCommentAdapter extends BaseListAdapter<BookCommentBean.BookComment> {
    /**
     * Receiver for top-comment events, assigned only through setListener; it stays null until
     * then.
     */
    TopCommentCallback listener;
    /**
     * 评论点击的监听事件
     */
    public View.OnClickListener goodClickListener = new GoodClickListener(this);
    /**
     * 热门评论点击的监听事件
     */
    View.OnClickListener topItemClickListener = new TopCommentClickListener(this);
    /**
     * Pixel sizes converted from 10, 15 and 18 dp in the constructor. topPadding serves both as
     * the left margin between top-comment items and as the extra top padding of the like count.
     */
    int topPadding;
    int gapPadding;
    int bottomPadding;
    /**
     * 好评为0的时候显示的内容
     */
    String emptyGoodText;
    private DrawableLoader imageLoader;
    private DataLoader requestManager;
    /**
     * Top comments shown in the first row; null or empty means there is no such row and no index
     * shift.
     */
    private List<BookCommentBean.BookTopComment> topComments;
    
    /**
     * Layout params for the top-comment strip: every item after the first gets a left margin of
     * topPadding and the first gets none, so gaps appear only between items.
     */
    private LinearLayout.LayoutParams otherTopParams;
    LinearLayout.LayoutParams firstTopParams;
    /**
     * When true, getView adds topPadding above each like count; it stays false if isSpecialSystem
     * throws.
     */
    boolean goodAnimEnabled;

    /**
     * The dimensions are converted once here so getView and the row builders can reuse them;
     * topComments is kept by reference and getTopComments returns that same list.
     */
    public BookCommentAdapter(Context context,
                              List<BookCommentBean.BookComment> data,
                              List<BookCommentBean.BookTopComment> topComments,
                              DrawableLoader imageLoader, DataLoader requestManager) {
        super(context, data);
        CommonUtils.dipToPixels(context, 5);
        topPadding = CommonUtils.dipToPixels(context, 10);
        gapPadding = CommonUtils.dipToPixels(context, 15);
        bottomPadding = CommonUtils.dipToPixels(context, 18);
        emptyGoodText = context.getString(R.string.nn);
        this.imageLoader = imageLoader;
        this.requestManager = requestManager;
        this.topComments = topComments;
        
        int topCommentWidth = context.getResources().getDimensionPixelSize(R.dimen.bd);
        otherTopParams = new LinearLayout.LayoutParams(topCommentWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        otherTopParams.leftMargin = topPadding;

        firstTopParams = new LinearLayout.LayoutParams(topCommentWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        
        try {
            goodAnimEnabled = SystemUtils.isSpecialSystem();
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    @Override
    public int getCount() {
        // With 3 comments and 2 top comments this returns 4, the top-comment row taking position
        // 0.
        int count = super.getCount();
        return hasTopComments() ? count + 1 : count;
    }

    public boolean hasTopComments() {
        return topComments != null && !topComments.isEmpty();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 热门评论行
        if (position == 0 && hasTopComments()) {
            // A lone top comment uses its own layout with a click target inside it; two or more go
            // into a horizontally scrolling row.
            if (topComments.size() == 1) {
                convertView = buildTopCommentItem(0, R.layout.dh, convertView, parent);
            } else {
                convertView = buildTopCommentsRow(position, convertView, parent);
            }
            // Padding is set on every bind because recycled views keep the previous value; the
            // bottom gets 18 dp only when there are no regular comments below.
            updateBottomPadding(convertView, mData);
        } else {
            ViewHolder holder = ViewHolder.obtain(mContext, convertView, parent, R.layout.cw, position);
            ImageView userImg = (ImageView) holder.findView(R.id.tt);

            // Positions after the top row are shifted back by one, so with top comments present
            // position 2 reads mData index 1.
            BookCommentBean.BookComment comment = mData.get(position - (hasTopComments() ? 1 : 0));
            // The avatar load starts only when the comment has user info with a non-empty picture
            // address; the callback sets the image on this row's view.
            if (comment.getUserinfo() != null && !TextUtils.isEmpty(comment.getUserinfo().getPic())) {
                imageLoader.loadDrawable(-1, null, comment.getUserinfo().getPic(), 0, 0,
                        new CommentAvatarCallback(this, userImg));
            }
            TextView userName =(TextView) holder.findView(R.id.u4);

            MyRatingBar rating = (MyRatingBar) holder.findView(R.id.hc);
            TextView content = (TextView) holder.findView(R.id.ua);
            View goodBtnGroup = holder.findView(R.id.u3);
            // The comment object travels as the view tag so that GoodClickListener can read and
            // modify it on click.
            goodBtnGroup.setTag(comment);
            goodBtnGroup.setOnClickListener(goodClickListener);

            TextView goodCount = (TextView) holder.findView(R.id.u6);
            if (goodAnimEnabled) {
                setTopPadding(goodCount);
            }
            ((TabView) holder.findView(R.id.u8)).setSelectedPercent(comment.is_click_good() ? 1.0f : 0);

            TextView date = (TextView) holder.findView(R.id.u5);

            TextView title = (TextView) holder.findView(R.id.u_);
            String titleText = comment.getCm_title();
            // Empty titles are removed with GONE so they take no space.
            title.setVisibility(TextUtils.isEmpty(titleText) ? View.GONE : View.VISIBLE);
            title.setText(titleText);

            userName.setText(comment.getUserinfo() != null ? comment.getUserinfo().getNick() : "");
            int star = comment.getCm_starlevel();
            // A zero or negative star level hides the bar with INVISIBLE, which keeps its space in
            // the layout.
            if (star <= 0) {
                rating.setVisibility(View.INVISIBLE);
            } else {
                rating.setVisibility(View.VISIBLE);
                rating.setRating(star);
            }
            content.setText(comment.getCm_content());
            int goodCountNum = comment.getCm_goodnum();
            // A count of 0 shows emptyGoodText instead of the digit; GoodClickListener applies the
            // same rule after a tap.
            goodCount.setText(goodCountNum == 0 ? emptyGoodText : "" + goodCountNum);
            date.setText(CommonUtils.formatRelativeTime(comment.getCm_time()));
            // The view with id ub is hidden only on the final row, the one at getCount() - 1, for
            // example position 3 of 4 rows.
            holder.findView(R.id.ub).setVisibility(getCount() - 1 == position ? View.INVISIBLE : View.VISIBLE);
            return holder.getView();
        }
        
        return convertView;
    }

    private void setTopPadding(TextView view) {
        if (view != null) {
            view.setPadding(view.getPaddingLeft(), topPadding, view.getPaddingRight(), view.getPaddingBottom());
        }
    }

    /**
     * 获取热门评论行
     *
     * @param position    第几条
     */
    private View buildTopCommentsRow(int position, View convertView, ViewGroup parent) {
        convertView = ViewHolder.obtain(mContext, convertView, parent, R.layout.cr, position).getView();
        final CustomHorizontalScrollView scrollView = (CustomHorizontalScrollView) convertView;

        scrollView.setOverScrollMode(LinearLayout.OVER_SCROLL_NEVER);
        
        // Children are cleared first because a reused row still holds the items from its last
        // bind, and new items would otherwise be appended after them.
        if (topComments != null) {
            int size = topComments.size();
            LinearLayout topCommentList = (LinearLayout) scrollView.findViewById(R.id.cg);
            topCommentList.removeAllViews();
            for (int i = 0; i < size; i++) {
                // Null is passed as the convert view so each item is built afresh rather than
                // taken from another row.
                View itemView = buildTopCommentItem(i, R.layout.di, null, parent);
                if (i == 0) {
                    topCommentList.addView(itemView, firstTopParams);
                } else {
                    topCommentList.addView(itemView, otherTopParams);
                }
            }
        }
        return convertView;
    }

    /**
     * 获取热门评论的一项
     *
     * @param position         第几条数据
     * @param resourceLyoutRes 条目的布局id
     * @return 条目的View
     */
    private View buildTopCommentItem(int position, int resourceLyoutRes, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.obtain(mContext, convertView, parent, resourceLyoutRes, position);
        convertView = holder.getView();

        // In the single-item layout only the child vt is clickable, while in the strip the whole
        // item is; in both cases the tag carries the BookTopComment for topItemClickListener.
        if (resourceLyoutRes == R.layout.dh) {
            View clickTarget = convertView.findViewById(R.id.vt);
            clickTarget.setTag(this.topComments.get(position));
            clickTarget.setOnClickListener(topItemClickListener);
        } else {
            convertView.setTag(this.topComments.get(position));
            convertView.setOnClickListener(topItemClickListener);
        }

        // 用户头像
        ImageView userImg = (ImageView) holder.findView(R.id.tt);
        BookCommentBean.BookTopComment comment = topComments.get(position);

        if (comment.getUserinfo() != null && !TextUtils.isEmpty(comment.getUserinfo().getPic())) {
            imageLoader.loadDrawable(-1, null, comment.getUserinfo().getPic(), 0, 0,
                    new TopCommentAvatarCallback(this, userImg));
        }

        // 用户名
        TextView userName = (TextView) holder.findView(R.id.u4);

        // 评分
        MyRatingBar rating =(MyRatingBar) holder.findView(R.id.hc);

        // 评论内容
        TextView content = (TextView) holder.findView(R.id.ua);

        TextView title = (TextView) holder.findView(R.id.u_);

        ImageView tag = (ImageView) holder.findView(R.id.a2w);
        // Top takes precedence over recommended when both flags are set; with neither, the badge
        // is removed with GONE.
        if (comment.isTop()) {
            // 置顶
            tag.setImageResource(R.drawable.r_);
            tag.setVisibility(View.VISIBLE);
        } else if (comment.isRecommend()) {
            // 推荐
            tag.setImageResource(R.drawable.qw);
            tag.setVisibility(View.VISIBLE);
        } else {
            tag.setVisibility(View.GONE);
        }

        userName.setText(comment.getUserinfo() != null ? comment.getUserinfo().getNick() : "");

        int star = comment.getCm_starlevel();
        if (star <= 0) {
            rating.setVisibility(View.INVISIBLE);
        } else {
            rating.setVisibility(View.VISIBLE);
            rating.setRating(star);
        }
        content.setText(comment.getCm_content());
        return convertView;
    }

    /**
     * 设置控件的bottom padding
     */
    private void updateBottomPadding(View view, List<BookCommentBean.BookComment> list) {
        // The bottom padding applies only when the list exists and is empty; a null list gets 0,
        // the same as a non-empty one.
        if (view != null && list != null && list.isEmpty()) {
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(),
                    bottomPadding);
        } else {
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(),
                    0);
        }
    }

    /**
     * Static entry point through which GoodClickListener reaches the private request method.
     */
    static void sendGoodRequest(BookCommentAdapter adapter, String bookId, String commentId) {
        adapter.requestGoodState(bookId, commentId);
    }

    private void requestGoodState(String bookId, String commentId) {
        // If no loader was passed to the constructor, one is created on the main looper the first
        // time it is needed.
        if (requestManager == null) {
            requestManager = new DataLoader(Looper.getMainLooper());
        }
        String url = UrlBuilder.getCommentUrl(bookId, commentId);
        // The response is parsed as BdwxResponse and handed to GoodRequestCallback; by this point
        // the comment's state has already been changed locally.
        requestManager.loadAsync(RequestType.ACT, 7001, url, BdwxResponse.class,
                null, null, new GoodRequestCallback(this), true);
    }

    public void animateGoodButton(Context context, boolean goodState, final View bubble,
                                  final TabView goodBg) {
        // The value runs from 0 to 1 over 500 ms when liking and from 1 to 0 when unliking, with
        // each frame going to a TabSelectionUpdater built with goodBg.
        ValueAnimator animator = ValueAnimator.ofFloat(
                goodState ? 0 : 1,
                goodState ? 1 : 0);
        animator.setDuration(500);
        animator.addUpdateListener(new TabSelectionUpdater(this, goodBg));
        animator.start();

        // The bubble animation plays only when liking; the bubble is made visible before the
        // animation starts, and its listener receives the bubble view.
        if (goodState) {
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.af);
            anim.setAnimationListener(new HideViewAnimationListener(this, bubble));
            bubble.setVisibility(View.VISIBLE);
            bubble.startAnimation(anim);
        }
    }

    /* ********* getter and setter ********* */
    public List<BookCommentBean.BookTopComment> getTopComments() { return topComments; }
    
    public void setListener(TopCommentCallback listener) { this.listener = listener; }
}
