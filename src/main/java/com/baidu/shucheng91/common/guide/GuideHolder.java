/*
 * Bundles an open guide's activity, type and popup window. The activity and window are held
 * through weak references so the holder doesn't keep them alive, and isStale tells callers when
 * any part is gone.
 */
package com.baidu.shucheng91.common.guide;

import android.app.Activity;
import android.widget.PopupWindow;

import java.lang.ref.WeakReference;

/**
 * 公用
 * Pop   参数容器
 *
 */
public class GuideHolder {

	/** activity 上下文*/
	public WeakReference<Activity> activityRef;
	/** 所打开类型*/
	public GuideType type;
	/** popupwindow*/
	public WeakReference<PopupWindow> windowRef;
	
	public GuideHolder(Activity activity, GuideType type, PopupWindow window) {
		activityRef = new WeakReference<Activity>(activity);
		this.type = type;
		windowRef = new WeakReference<PopupWindow>(window);
	}
	
	/**
	 * 检查传递进来的参数是否有效，不能有空参数
	 * @return true 有无效（为空或已回收）的参数
	 */
	public boolean isStale() {
		// True once either referent has been collected, or if a public field was set to null.
		return activityRef == null || activityRef.get() == null
				|| type == null
				|| windowRef == null || windowRef.get() == null;
	}
}
