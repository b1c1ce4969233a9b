/*
 * Row holder for list adapters: obtain either reuses the holder stored as a convertView's tag or
 * inflates a fresh row, and findView caches child lookups by id.
 */
package com.baidu.shucheng.ui.common;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 通过集合保存item中的view的holder
 * Access the view through the {@link #findView} method.
 * 
 */
public class ViewHolder {
	private SparseArray<View> mViewHolder;            // 存放View的集合
	private View mConvertView;
	private int mPosition;                // 记录当前的position
	private int mLayoutId;


	public ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
		this.mPosition = position;
		this.mViewHolder = new SparseArray<View>();
		this.mLayoutId = layoutId;
		// Inflated with attachToRoot false so the parent only supplies layout params; the holder
		// becomes the view's tag, which obtain reads back.
		View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
		this.mConvertView = view;
		view.setTag(this);
	}

	/**
	 * 获取ViewHolder对象
	 * 
	 * @param context
	 * @param convertView
	 * @param parent
	 * @param layoutId   xmlResId
	 * @param position
	 * @return ViewHolder
	 */
	public static ViewHolder obtain(Context context, View convertView, ViewGroup parent, int layoutId,
			int position) {
		ViewHolder holder = null;
		// A convertView is reused only if its tag is a holder for the same layoutId; a non-null
		// tag must be a ViewHolder or the cast throws.
		if (convertView == null || convertView.getTag() == null
				|| (((ViewHolder) convertView.getTag()).mLayoutId) != layoutId) {
			holder = new ViewHolder(context, parent, layoutId, position);
		} else {
			
			holder = (ViewHolder) convertView.getTag();
			holder.mPosition = position;
		}
		return holder;
	}


	/**
	 * 通过viewId获取控件
	 * 
	 * @param viewId
	 * @return  与此ViewHolder绑定的view
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T findView(int viewId) {
		View view = mViewHolder.get(viewId);
		// Each id is searched for in the row once; later calls return the cached view.
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViewHolder.put(viewId, view);
		}
		return (T) view;
	}


	/**
	 * 获取绑定的view
	 * 
	 * @return view
	 */
	public View getView() {
		return mConvertView;
	}
}
