/*
 * Binds FileItem rows for a file browser and adds one footer row. getCount reports the items plus
 * one. The last position is a transparent 75dp spacer, and position 0 can be drawn as a header
 * showing either a path line or a button wired to ItemButtonClickListener. Ordinary rows show a
 * name, an icon and a size text. A missing size is loaded on a three-thread pool by SizeLoadTask,
 * cached on the FileItem, and posted back to the view through SizeUpdateTask. Clicks on a file's
 * side button reach the listener through PositionClickListener.
 */
package com.baidu.shucheng91.browser.iconifiedText;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.shucheng91.common.view.ViewUtils;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FileListAdapter extends BaseAdapter {
	/**
	 * Package-private so SizeLoadTask can read it. Results are posted back only when this context
	 * is an Activity.
	 */
	Context context;

	private ArrayList<FileItem> items = null;

	private int selectedPosition = 0;

	private boolean hasHeader;

	private boolean selectMode;

	/**
	 * Package-private so the click listeners read it at click time. While it is null, clicks are
	 * ignored.
	 */
	ItemActionListener listener;

	private ExecutorService executor;

	public FileListAdapter(Context context, boolean hasHeader) {
		this.context = context;
		this.hasHeader = hasHeader;
		// Three threads limit how many size lookups touch the disk at once. Extra tasks wait in
		// the queue.
		executor = Executors.newFixedThreadPool(3);
	}

	public void setListener(ItemActionListener listener) {
		this.listener = listener;
	}

	public void setSelectMode(boolean selectMode) {
		this.selectMode = selectMode;
	}

	public void setItems(ArrayList<FileItem> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		// The extra position is the footer spacer. With no items set, the count is 0 and there is
		// no footer either.
		return items == null ? 0 : items.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		// With a header, row 0 cannot be clicked, and the footer row never can be.
		if (hasHeader && position == 0) {
			return false;
		}
		return position != getCount() - 1;
	}
	@Override
	public int getViewTypeCount() {
		return 3;
	}
	
	@Override
	public int getItemViewType(int position) {
		// For example, with 4 items the count is 5, so position 0 is type 1, positions 1 to 3 are
		// type 0, and position 4 is type 2. With an empty list, position 0 is the footer and gets
		// type 2.
		int type = 0;
		if (position == 0
				&& items != null
				&& items.size() > 0) {
			type = 1;
		} else if (position == getCount() - 1) {
			type = 2;
		}
		return type;
	}

	@SuppressLint("SdCardPath")
	public View getView(int position, View v, ViewGroup parent) {
		// The footer is returned before any item is read, because its position has no FileItem.
		if (getItemViewType(position) == 2) {
			if (v == null) {
				v = new View(context);
				v.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, CommonUtils
								.dpToPxRounded(75)));
				v.setBackgroundColor(Color.TRANSPARENT);
			}
			return v;
		}

		if (v == null) {
			v = View.inflate(context, R.layout.c7, null);
		}

		try {
			// Besides giving the name without its extension, this call sets the item's file flag.
			// isFile is read further down, so this call must stay ahead of that check.
			String filenameText = FileItem.shortenSdcardPath(context,
					items.get(position).getNameWithoutExtension());

            Boolean pathVisible = items.get(position).isPathVisible();
            if (position == 0 && (pathVisible || TextUtils.isEmpty(items.get(position).getPath()))) {//当位置在第一个时，且路径可见或者没有文件，则显示text 和 路径的信息

                final TextView textView = (TextView) v.findViewById(R.id.pf);
				TextView path = (TextView) v.findViewById(R.id.pc);
                
				if (pathVisible) {//如果路径可见,隐藏路径标签
                    v.findViewById(R.id.pa).setVisibility(View.GONE);
                } else {//如果路径不可见
                    v.findViewById(R.id.pa).setVisibility(View.VISIBLE);
					path.setVisibility(View.VISIBLE);
					path.setText(filenameText);
                }

                ViewUtils.addDrawnFlag(textView);

                v.findViewById(R.id.pb).setVisibility(View.GONE);
                v.findViewById(R.id.pe).setVisibility(View.GONE);
                TextView nameView = (TextView)v.findViewById(R.id.kb);
				// In path mode the button shows R.string.ou with the mg icon. The name line shows
				// the full path, ellipsized in the middle so that both ends stay visible.
				if (pathVisible) {//路径可见时文本显示路径
					textView.setText(R.string.ou);
					textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mg,0,0,0);
					textView.setVisibility(View.VISIBLE);
					nameView.setText("路径:" + items.get(position).getPath());
					nameView.setTextColor(v.getResources().getColor(R.color.b_));
					nameView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
				} else {//当路径不可见时
					// Without a header the button shows R.string.r2. With a header it is
					// INVISIBLE, so it still takes up its space.
					if (!hasHeader) {
						textView.setVisibility(View.VISIBLE);
						textView.setText(R.string.r2);
						textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mf,0,0,0);
					} else {
						textView.setVisibility(View.INVISIBLE);
					}
					nameView.setVisibility(View.GONE);
					nameView.setEllipsize(TextUtils.TruncateAt.END);
                }
                // The click is reported as onButtonClick with position 0.
                textView.setOnClickListener(new ItemButtonClickListener(this));

            } else{
                // A recycled type-1 row may have been bound by the header branch, so every view
                // that branch hid or changed is reset here.
                v.findViewById(R.id.pa).setVisibility(View.VISIBLE);
                ((TextView)v.findViewById(R.id.pc)).setVisibility(View.GONE);
                v.findViewById(R.id.pb).setVisibility(View.VISIBLE);
                v.findViewById(R.id.pe).setVisibility(View.VISIBLE);
                TextView nameView = (TextView)v.findViewById(R.id.kb);
				nameView.setTextColor(v.getResources().getColor(
						R.color.q));
                nameView.setVisibility(View.VISIBLE);
                TextView textView = (TextView)v.findViewById(R.id.kb);
                textView.setText(filenameText);
                textView.setSingleLine();
                textView.setEllipsize(TextUtils.TruncateAt.END);
                
                ImageView imageView = (ImageView)v.findViewById(R.id.pb);
                imageView.setImageDrawable(items.get(position).getIcon());
                ViewUtils.addDrawnFlag(imageView);
                
                textView = (TextView)v.findViewById(R.id.pf);
                textView.setText("");
                ViewUtils.addDrawnFlag(textView);

				textView = (TextView) v.findViewById(R.id.pe);
				FileItem fileItem = items.get(position);
				String path = fileItem.getPath();
				String displaySize = fileItem.getSizeText();
				// A cached size is shown at once. Otherwise a placeholder is shown and the view is
				// tagged with the path. SizeLoadTask then computes the size off the UI thread, and
				// the tag lets it and SizeUpdateTask skip writing if the view has since been bound
				// to another path.
				if (!TextUtils.isEmpty(displaySize)) {
					textView.setText(displaySize);
				} else {
					textView.setText(R.string.a00);
					textView.setTag(path);
					executor.execute(new SizeLoadTask(this, fileItem, textView, path));
				}

                // Files get a side button. In select mode it shows the uf icon and does not
                // respond to clicks. Otherwise it shows the d1 icon, reports onItemClick with this
                // position, and its selected state mirrors the item. Directories get the f7 icon
                // and no click.
                if(items.get(position).isFile()){
                    if(selectMode){
                    	textView= ((TextView) v.findViewById(R.id.pf));
                    	textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.uf,0,0,0);
                    	textView.setVisibility(View.VISIBLE);
                    	textView.setOnClickListener(null);
						textView.setClickable(false);
                    }
                    else{
                    	textView = ((TextView) v.findViewById(R.id.pf));
	                    textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.d1,0,0,0);
	                    textView.setVisibility(View.VISIBLE);
						textView.setOnClickListener(new PositionClickListener(this, position));

	                    if(items.get(position).isSelected())
	                    	textView.setSelected(true);
	                    else
	                    	textView.setSelected(false);
                    }
				} else {
					((TextView) v.findViewById(R.id.pf)).setOnClickListener(null);
					((TextView) v.findViewById(R.id.pf)).setClickable(false);

					((TextView) v.findViewById(R.id.pf)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.f7,0,0,0);
					 ((TextView) v.findViewById(R.id.pf)).setVisibility(View.VISIBLE);
                }
            }
       }catch(Exception e){
			// On any binding error the position is logged and a freshly inflated, unbound layout
			// is returned, so the list can still draw.
			Log.e("FileListAdapter", "bind row failed at " + position, e);
			v = View.inflate(context, R.layout.c7, null);
       }
		return v;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	public void shutdown() {
		// Drops queued size loads and interrupts running ones. After this the pool rejects new
		// tasks, so this call belongs at the end of the adapter's use.
		executor.shutdownNow();
	}

}
