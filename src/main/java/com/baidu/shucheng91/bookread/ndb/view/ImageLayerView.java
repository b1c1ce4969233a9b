/*
 * Shows one image inside a container that can be scaled in 1.4x steps with 300 ms animations and,
 * once zoomed, dragged within bounds that depend on the scale. The zoom buttons call zoomIn and
 * zoomOut, which update the level and scale fields together and animate the container. Touches on
 * the container go to onTouch: at level zero they become flip and tap callbacks, and when zoomed
 * they pan the image. Each interaction shows the button bar and schedules message 1, which
 * handleMessage turns into a fade-out. The view fields are only assigned in bindLayout, so the
 * other methods depend on it having run.
 */
package com.baidu.shucheng91.bookread.ndb.view;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.baidu.shucheng91.bookread.ndb.ScreenConfig;
import com.baidu.shucheng91.bookread.ndb.effect.geometry.Point2;
import com.baidu.shucheng91.bookread.ndb.nav.GestureTracker;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.parser.ndb.element.ImageElement;
import com.nd.android.pandareaderlib.parser.ndb.element.NdbElement;

/**
 * 图片基层View
 *
 */
public class ImageLayerView extends BaseLayerView implements View.OnTouchListener {

	/**
	 * 用来做放大缩小操作
	 */
	private ViewGroup zoomContainer;
	/**
	 * 显示图片
	 */
	private ImageView imageView;
	/**
	 * 缩放按钮区域
	 */
	ViewGroup buttonBar;

	/**
	 * @return the layoutResource
	 */
	@Override
	protected int getLayoutResource() {
		return R.layout.cp;
	}

	/**
	 * 初始化各个组件
	 */
	@Override
	protected void bindLayout(ViewGroup container) {
		container.setPadding(10, 10, 10, 10);
		// The code relies on child order: child 0 is the zoom container, whose child 0 is the
		// image, and child 1 is the button bar, with zoom-in first and zoom-out second.
		zoomContainer = (ViewGroup) container.getChildAt(0);
		imageView = (ImageView) zoomContainer.getChildAt(0);
		buttonBar = (ViewGroup) container.getChildAt(1);
		buttonBar.getChildAt(0).setOnClickListener(new ZoomInClickListener(this));
		buttonBar.getChildAt(1).setOnClickListener(new ZoomOutClickListener(this));
		zoomContainer.setOnTouchListener(this);
	}

	/**
	 * 设置图片层
	 */
	@Override
	public void setBaseLayer(NdbElement image, Object... args) {
		// Elements that are not ImageElement are ignored and the current image stays; args is not
		// read.
		if (image instanceof ImageElement) {
			setImageLayer((ImageElement) image);
		}
	}

	/**
	 * 从窗口移除时清空图片并取消隐藏按钮的消息
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		clearContent();
		// Cancels the pending message 1 so the fade-out does not start on a detached view.
		cancelMessages(1);
	}

	public ImageLayerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ImageLayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageLayerView(Context context) {
		super(context);
	}

	/**
	 * 设置图片层，主要是设置图片src
	 * 
	 * @param imageElement
	 */
	private void setImageLayer(ImageElement imageElement) {
		// Clearing happens before the null check, so a null element leaves the view empty.
		clearContent();
		if (imageElement != null) {
			// 恢复默认缩放状态
			resetZoom(false);
			imageView.setImageDrawable(imageElement.getDrawable());
			// A new image keeps the bar visible for 4000 ms, longer than the 3000 ms used after
			// each interaction.
			showButtonBar(4000);
		}
	}

	@Override
	public void clearContent() {
		imageView.setImageDrawable(null);

	}

	@Override
	public void zoomIn() {
		// The bar is refreshed before the limit check, so pressing a button at the limit still
		// keeps the bar shown.
		showButtonBar(3000);
		if (!canZoom(true)) {
			return;
		}

		// Each step multiplies the scale by 1.4, so level 2 gives 1.96. The animation is built
		// from the old scale before the fields change.
		float newScale = scale * 1.4f;
		Animation zoomIn = createScaleAnimation(scale, (double) newScale);

		level++;
		scale = newScale;
		zoomContainer.startAnimation(zoomIn);
	}

	@Override
	public void zoomOut() {
		showButtonBar(3000);
		if (!canZoom(false)) {
			return;
		}
		// From level 1, the zoom-out goes through resetZoom, so the scale becomes exactly 1.0 and
		// the pan offset returns to zero, instead of dividing by 1.4 again.
		if (level == 1) {
			resetZoom(true);
		} else {
			float newScale = scale / 1.4f;
			Animation zoomOut = createScaleAnimation(scale, (double) newScale);
			level--;
			scale = newScale;
			zoomContainer.startAnimation(zoomOut);
		}

	}

	/**
	 * 重置用户手动进行放大、缩小操作
	 * 
	 * @param animate
	 */
	private void resetZoom(boolean animate) {
		// At level 0 the container is already unscaled, so the scroll reset is skipped as well.
		if (level == 0) {
			return;
		}

		// Pan offsets only fit the old scale, so the container scrolls back to its centre.
		zoomContainer.scrollTo(0, 0);

		if (animate) {
			Animation anim = createScaleAnimation(scale, 1);
			zoomContainer.startAnimation(anim);
		} else {
			// Drops the filled-after transform left by earlier scale animations, so the container
			// is drawn unscaled at once.
			zoomContainer.clearAnimation();
			zoomContainer.requestLayout();
		}
		level = 0;
		scale = 1.0f;
	}

	/**
	 * 放大缩小动画
	 * 
	 * @param outScale
	 * @param inScale
	 * @return
	 */
	@Override
	public Animation createScaleAnimation(double outScale, double inScale) {
		// The pivot is the container's centre. With fillAfter the end scale stays after 300 ms;
		// the scale exists only as this kept transform, not in the layout.
		Animation zoomAnimation = new ScaleAnimation((float) outScale, (float) inScale, (float) outScale, (float) inScale, zoomContainer.getWidth() / 2,
				zoomContainer.getHeight() / 2);
		zoomAnimation.setFillAfter(true);
		zoomAnimation.setDuration(300);
		return zoomAnimation;
	}

	public static Animation getAlphaAnimation() {
		// Fades from opaque to transparent in 300 ms. Because fillAfter is false, the bar's alpha
		// returns to full once the animation ends.
		Animation anim = new AlphaAnimation(1.0f, 0);
		anim.setDuration(300);
		anim.setFillAfter(false);
		return anim;
	}

	/**
	 * getAnimationView
	 */
	@Override
	public View getAnimationView() {
		return zoomContainer;
	}

	/**
	 * The three touch fields below are only used while zoomed; UP and CANCEL set both points to
	 * null.
	 */
	private Point2 downPoint;

	private Point2 lastPoint;

	private int lastAction;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The action is not masked, so multi-touch pointer actions match no case.
		int action = event.getAction();
		GestureTracker.track(event);
		Point2 point = new Point2(event.getX(), event.getY());

		if (level == 0) {
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:
				if (GestureTracker.isFlip()) {
					if (GestureTracker.isDirection(View.FOCUS_LEFT)) {
						GestureTracker.reset();
						notifyCallback(4);
					} else if (GestureTracker.isDirection(View.FOCUS_RIGHT)) {
						GestureTracker.reset();
						notifyCallback(5);
					}
				} else {
					notifyCallback(0);
				}
				break;
			case MotionEvent.ACTION_UP:
				if (GestureTracker.isTap()) {
					// A tap only counts when it lands more than 5 px above the top of the button
					// bar, so taps on the buttons do not send callback 11.
					if (event.getY() < buttonBar.getTop() - 5) {
						notifyCallback(11);
					}
				}
				break;
			}
		} else {
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				downPoint = point;
				lastPoint = point;
				lastAction = event.getAction();
				break;
			case MotionEvent.ACTION_UP:
				// An UP that has no recorded DOWN, for example after a CANCEL, is ignored.
				if (downPoint != null && lastPoint != null) {
					if (GestureTracker.isTap()) {
						if (event.getY() < buttonBar.getTop() - 5) {
							notifyCallback(11);
							lastAction = event.getAction();
							lastPoint = null;
							downPoint = null;
							break;
						}
					}
					// Applies the movement since the last MOVE before the drag state is cleared.
					scrollImage(point);
					lastAction = event.getAction();
					lastPoint = null;
					downPoint = null;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (downPoint == null || lastPoint == null) {
					break;
				}
				// Slop: MOVEs within 20 px of the down point are ignored until one gets past.
				// After that lastAction is MOVE, so later small moves scroll too.
				if (lastAction == MotionEvent.ACTION_DOWN
						&& downPoint.distanceTo(point) < 20) {
					break;
				}
				lastAction = event.getAction();
				scrollImage(point);
				lastPoint = point;
				break;
			case MotionEvent.ACTION_CANCEL:
				lastAction = event.getAction();
				lastPoint = null;
				downPoint = null;
				break;
			}
		}

		// Every touch restarts the bar timer. Returning true consumes every event.
		showButtonBar(3000);
		return true;
	}

	/**
	 * 按手指移动量滚动放大后的图片，滚动范围限制在放大后的边界内
	 */
	private void scrollImage(Point2 point) {
		// The finger delta is divided by the scale because scrolling happens in the unscaled
		// coordinates of the container. At scale 1.96, a 98 px drag scrolls 50 px. The last point
		// minus the current one makes the content follow the finger.
		int dx = (int) ((lastPoint.posX - point.posX) / (float) scale);
		int dy = (int) ((lastPoint.posY - point.posY) / (float) scale);
		// At scale s the visible window covers 1/s of the content, so the scroll may move
		// viewWidth*(s-1)/s/2 either side. With a width of 480 and a scale of 1.4, ox = 68.
		int ox = (int) (ScreenConfig.viewWidth * (scale - 1) / scale / 2);
		int oy = (int) (ScreenConfig.viewHeight * (scale - 1) / scale / 2);
		// These checks clamp dx and dy so that scrollX stays within [-ox, ox] and scrollY stays
		// within [-oy, oy].
		if (zoomContainer.getScrollX() + dx > ox)
			dx = ox - zoomContainer.getScrollX();
		if (zoomContainer.getScrollY() + dy > oy)
			dy = oy - zoomContainer.getScrollY();
		if (zoomContainer.getScrollX() + dx < -ox)
			dx = -ox - zoomContainer.getScrollX();
		if (zoomContainer.getScrollY() + dy < -oy)
			dy = -oy - zoomContainer.getScrollY();
		zoomContainer.scrollBy(dx, dy);
	}

	@Override
	protected void handleMessage(Message msg) {
		// 1: 淡出缩放按钮组
		if (msg.what == 1) {
			Animation anim = getAlphaAnimation();
			anim.setAnimationListener(new ButtonBarHideListener(this));
			buttonBar.startAnimation(anim);
		}

	}

	/**
	 * 显示缩放按钮组
	 * 
	 * @param duration
	 */
	private void showButtonBar(int duration) {
		// Stops a running fade, so the bar is fully shown again before the hide message is
		// scheduled.
		buttonBar.clearAnimation();
		buttonBar.setVisibility(VISIBLE);
		resendEmptyDelayed(1, duration);
	}
}
