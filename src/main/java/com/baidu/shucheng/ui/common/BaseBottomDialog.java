package com.baidu.shucheng.ui.common;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.nd.android.pandareader.dudu.R;

/**
 * Display a dialog from the bottom of the screen.
 *
 */
public abstract class BaseBottomDialog extends Dialog {

	private Activity activity;

	private View contentView;

    /**
     * constructor
     * @param context Activity
     */
	public BaseBottomDialog(Activity context) {
		this(context, R.style.dl);
	}

	/**
	 * initView runs inside this constructor, so a subclass's createContentView runs before that
	 * subclass's own field initializers.
	 */
	public BaseBottomDialog(Activity context, int theme) {
		super(context, theme);
		this.activity = context;
		initView();
	}

    /**
     * 设置Dialog的位置
     * setPosition
     * @param gravity one of {@link Gravity}
     * @param x   x
     * @param y   y
     */
	public void setPosition(int gravity, int x, int y) {
		// Full width and wrapped height; x and y are offsets from the gravity edge.
		Window window = getWindow();
		window.setGravity(gravity);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.x = x;
		lp.y = y;
		window.setAttributes(lp);
	}

	public void setBottomPosition() {
		setPosition(Gravity.BOTTOM, 0, 0);
	}

	public void initView() {
		contentView = createContentView();
		setContentView(contentView);
		setBottomPosition();
		// A tap outside the dialog cancels it.
		setCanceledOnTouchOutside(true);
	}

    /**
     * 创建好的内容视图
     * getContentView
     * @return view
     */
	public View getContentView() {
		return contentView;
	}

    /**
     * 如何创建视图
     * createContentView
     * @return view
     */
	public abstract View createContentView();


}
