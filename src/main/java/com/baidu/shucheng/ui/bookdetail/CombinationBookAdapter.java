/*
 * Backs the combination-book list. Each row shows a book's name, author, description and cover,
 * plus either a bought label or a select control. The displayed rows live in the base adapter,
 * while `books` holds only the user's selection. Taps reach toggleBook through
 * BookItemClickListener. toggleBook and selectAll then send the hosting CombinationBookActivity a
 * copy of the selection and a count of getCount() minus `offset`, where the activity sets `offset`
 * from its pendingCount.
 */
package com.baidu.shucheng.ui.bookdetail;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netprotocol.CombinationBookBean;
import com.baidu.shucheng.ui.common.BaseListAdapter;
import com.baidu.shucheng.ui.common.ViewHolder;
import com.baidu.shucheng91.common.file.DrawableCallback;
import com.baidu.shucheng91.common.file.DrawableLoader;
import com.nd.android.pandareader.dudu.R;

import java.util.ArrayList;
import java.util.List;

public class CombinationBookAdapter extends BaseListAdapter {
    private DrawableLoader imageLoader;
    /**
     * Selected books, kept apart from the displayed rows and starting empty. It can hold only rows
     * the user picked or, through selectAll, unbought rows.
     */
    public List<CombinationBookBean.CombinationBook> books;
    /**
     * When true, getView hides both the bought label and the select control with GONE.
     */
    private boolean selectionMode = false;
    /**
     * One shared listener serves every row's select control; it reads the book back from the
     * control's tag.
     */
    View.OnClickListener itemClickListener = new BookItemClickListener(this);
    /**
     * Subtracted from getCount() in the count reported to the activity. For example, 10 rows with
     * offset 3 report 7.
     */
    private int offset;

    @Override
    public Object getItem(int position) {
        return this.getBook(position);
    }

    public CombinationBookAdapter(Context context, DrawableLoader imageLoader, List<CombinationBookBean.CombinationBook> list) {
        super(context, list);
        this.imageLoader = imageLoader;
        this.books = new ArrayList();
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    /**
     * getItem delegates here, so both return the same object from the base adapter's data.
     */
    public CombinationBookBean.CombinationBook getBook(int position) {
        return (CombinationBookBean.CombinationBook) super.getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.obtain(this.mContext, convertView, parent, R.layout.cz, position);
        CombinationBookBean.CombinationBook book = this.getBook(position);
        ((TextView) holder.findView(R.id.h0)).setText(book.getBookname());
        ((TextView) holder.findView(R.id.l7)).setText(book.getAuthorname());
        ((TextView) holder.findView(R.id.un)).setText(book.getBookdesc());
        ImageView coverView = (ImageView) holder.findView(R.id.gx);
        String coverUrl = book.getFrontcover();
        // This check runs before the tag is overwritten. If the recycled view already holds this
        // URL, its image is current and no reload starts. A null cover URL would throw here.
        boolean sameCover = coverUrl.equals(coverView.getTag(R.id.a0));
        coverView.setTag(R.id.a0, coverUrl);
        // The pull listener is created once per image view and kept in the plain tag. Because it
        // reads R.id.a0 at delivery time, it follows whatever URL the view was last bound to.
        if (coverView.getTag() == null) {
            coverView.setTag(new BookCoverPullListener(this, coverView));
        }

        if (!sameCover) {
            // The placeholder replaces the previous book's cover while the new one loads.
            coverView.setImageResource(R.drawable.ov);
            this.imageLoader.loadDrawable(null, coverUrl, 0, (DrawableCallback) coverView.getTag());
        }

        book.getBookid();
        TextView boughtView = (TextView) holder.findView(R.id.um);
        View selectView = holder.findView(R.id.uo);
        selectView.setOnClickListener(this.itemClickListener);
        selectView.setTag(book);
        if (!this.selectionMode) {
            // INVISIBLE keeps the row layout stable. Bought rows show the label and hide
            // the selector.
            boughtView.setVisibility(book.isBought() ? View.VISIBLE : View.INVISIBLE);
            selectView.setVisibility(book.isBought() ? View.INVISIBLE : View.VISIBLE);
            // Selection state is redrawn from `books` on every bind, so a recycled control never
            // keeps another row's state.
            selectView.setSelected(this.books.contains(book));
        } else {
            boughtView.setVisibility(View.GONE);
            selectView.setVisibility(View.GONE);
        }

        View itemView = holder.getView();
        itemView.setTag(R.id.y, book);
        return itemView;
    }

    public void reset() {
    }

    /**
     * Removes the book from the selection only. It neither notifies the activity nor redraws, so
     * the caller must trigger the refresh.
     */
    public void removeBook(CombinationBookBean.CombinationBook book) {
        this.books.remove(book);
    }

    /**
     * Flips the book's membership in the selection and mirrors it on the tapped control, which may
     * be null. Both branches report a fresh copy and getCount() minus offset to the activity.
     */
    public void toggleBook(View view, CombinationBookBean.CombinationBook book) {
        if (this.books.contains(book)) {
            this.books.remove(book);
            if (view != null) {
                view.setSelected(false);
            }

            if (this.mContext instanceof CombinationBookActivity) {
                ((CombinationBookActivity) this.mContext).updateSelection(new ArrayList(this.books), this.getCount() - this.offset);
            }
        } else {
            this.books.add(book);
            if (view != null) {
                view.setSelected(true);
            }

            if (this.mContext instanceof CombinationBookActivity) {
                ((CombinationBookActivity) this.mContext).updateSelection(new ArrayList(this.books), this.getCount() - this.offset);
            }
        }

    }

    /**
     * Given true, adds each unbought book not already selected, so repeat calls add no duplicates;
     * given false, clears the selection. Either way the activity is told, and the new size is
     * returned. For example, 10 rows with 3 bought and nothing selected return 7.
     */
    public int selectAll(boolean flag) {
        if (flag) {
            int count = this.getCount();

            for (int i = 0; i < count; ++i) {
                CombinationBookBean.CombinationBook book = this.getBook(i);
                if (!book.isBought() && !this.books.contains(book)) {
                    this.books.add(book);
                }
            }
        } else {
            this.books.clear();
        }

        int size = this.books.size();
        if (this.mContext instanceof CombinationBookActivity) {
            ((CombinationBookActivity) this.mContext).updateSelection(new ArrayList(this.books), this.getCount() - this.offset);
        }

        return size;
    }

    public ArrayList<CombinationBookBean.CombinationBook> getSelectedBooks() {
        // A copy is returned, so callers can change it without touching the selection.
        return new ArrayList(this.books);
    }

    public void setSelectionMode(boolean flag) {
        this.selectionMode = flag;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
