/*
 * Draws a page-turn curl on a Canvas from a drag gesture. The geometry lives in a y-up system
 * (screen y negated) and is flipped back to screen y when the vertex arrays are filled. prepare
 * copies the page corners, bitmaps and shaders out of a CurlResources and seeds the meshes.
 * onTouch drives a state machine in step (1001 waits for a corner touch, 1002 drags, 1004 and 1005
 * animate, 1003 stops), with duration choosing the direction. updateFold turns one drag point into
 * the crease and four quad meshes, and draw advances any animation through animateTo and then
 * paints the background page, fold and shading strips.
 */
package com.baidu.shucheng91.bookread.ndb.effect.curl2;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.MotionEvent;

import com.baidu.shucheng91.bookread.ndb.effect.AbstractEffect;
import com.baidu.shucheng91.bookread.ndb.effect.EffectParams;
import com.baidu.shucheng91.bookread.ndb.effect.geometry.Line;
import com.baidu.shucheng91.bookread.ndb.effect.geometry.Point2;
import com.nd.android.pandareaderlib.util.Logger;

public class PageCurlEffect extends AbstractEffect {

	/**
	 * Hit radius in pixels: a down event counts only if it lands within 90 of pageRight or
	 * pageBottom.
	 */
	private static final double SHADOW_THRESHOLD = 90;

	/**
	 * Static, so every instance shares these page coordinates and the most recent prepare
	 * overwrites them.
	 */
	private static int originX;
	private static int originY;
	private static int cornerX;
	private static int cornerY;
	private static int leftX;
	private static int leftY;
	private static int rightX;
	private static int rightY;
	private static int bottomX;
	private static int bottomY;

	private Line shadowLineA;// 页面上边线
	private Line shadowLineB;// 页面下边线
	private Line foldLineA;// 页面右边线
	private Line foldNormal;// 法线
	private Line edgeLine;// 拖拽点与页角连线
	private Line foldEdgeLine;// 翻起页的边线
	private Line foldEndLine;
	private Line cornerLine;// 高度限制直线

	private int offsetY;// 距离屏幕顶部的偏移量
	private int heightOffset;// 距离底部的偏移量
	/**
	 * Distances from the down point to the two hot corners, compared against SHADOW_THRESHOLD.
	 */
	private double distToRight;
	private double distToBottom;
	// -----------贴图列表--------
	private Bitmap bitmapBack;// 当前页
	private Bitmap bitmapFront;// 下一页
	private Bitmap bitmapShadowFront;
	private Bitmap bitmapShadowA;
	private Bitmap bitmapShadowB;
	private Bitmap bitmapCorner;// 翻角

	private float downX;
	private float downY;
	private float upX;
	private float upY;
	/**
	 * Swipe duration in seconds and straight-line length in pixels, used on release to detect a
	 * fast leftward fling.
	 */
	private float gestureTime;
	private float gestureDistance;

	// ----------坐标列表---------
	private Point2 pageTopLeft;// 屏幕坐标系(左上)
	private Point2 pageTop;// 屏幕坐标系(右上)
	private Point2 pageBottomLeft;// 屏幕坐标系(左下)
	private Point2 pageBottom;// 屏幕坐标系(左下)
	private Point2 pageTopRight;// 屏幕坐标系(右下)
	private Point2 pageRight;// 屏幕坐标系(右下)
	private Point2 pageBottomRight;// 屏幕坐标系(页面左侧外,下)
	private Point2 touchPoint;// 触摸点
	private Point2 foldPoint;// 拖拽点与页角的中点
	private Point2 dragPoint;// 拖拽点
	private Point2 hitPoint;
	/**
	 * When true, prepare raises the corner hot spots by the corner bitmap height less 5, and draw
	 * paints that bitmap at the bottom right.
	 */
	private boolean hasCorner = false;

	private boolean dragging = false;// 拖拽状态
	/**
	 * Copied from isFlipped in prepare; picks the x at which the corner bitmap is drawn.
	 */
	private boolean cornerFlag = false;

	// ----------使用vertices方式绘制,必须要有顶点和正面贴图坐标----------
	// ----------顶点坐标列表 x,y----------
	private int sizePage = 8;// 翻页区域
	/**
	 * Each size counts floats, not vertices: 8 floats are 4 x,y pairs, which drawVertices with
	 * TRIANGLE_STRIP and the index list 0..3 turns into two triangles forming one quad.
	 */
	private int sizeV = 8;// 折叠区域
	private int sizeX = 8;// 渐变区域

	private float[] vertsPage = new float[sizePage];// 当前页坐标
	private float[] vertsFold = new float[sizeV];// 折叠页坐标
	private float[] vertsShadowA = new float[sizeV];// 渐变阴影层
	private float[] vertsShadowB = new float[sizeX];
	/**
	 * Per-vertex ARGB colours for the shading strips. 0xFFFFFF has zero alpha, so each strip fades
	 * from semi-opaque dark grey at the crease vertices to transparent at the offset-line
	 * vertices. With 4 vertices, only the first four entries are read.
	 */
	private int[] colorsShadowA = new int[] { 0xBB222222, 0xFFFFFF, 0xBB222222,
			0xFFFFFF, 0x5FFF1100, 0x5FFF1100, 0x5FFF1100, 0x5FFF1100 };
	private int[] colorsShadowB = new int[] { 0xFFFFFF, 0xBB222222, 0xFFFFFF,
			0xBB222222, 0x5FFF1100, 0x5FFF1100, 0x5FFF1100, 0x5FFF1100 };
	private short[] indices = new short[] { 0, 1, 2, 3 };

	// ----------正面贴图坐标列表----------
	private float[] texCoordsFold = new float[] { // x,y
			0, 376 / 2, 278 / 2, 376 / 2, 0, 0, 376 / 2, 0, };

	/**
	 * texCoordsFold above starts from integer divisions (376/2 = 188, 278/2 = 139) and is replaced
	 * by updateFold. These page coordinates stay fixed: the page mesh samples only the 31 by 31
	 * top-left square of the bitmap behind paintShadowA, stretched across the quad.
	 */
	private float[] texCoordsPage = new float[] { // x,y
			31, 31, 0, 31, 31, 0, 0, 0, };

	int frameCount = 0;

	/**
	 * paintFront carries the shader for the fold mesh and the two shadow paints carry the
	 * decorative bitmaps. paintBase, with no shader, draws whole bitmaps and the colour-only
	 * strips.
	 */
	private Paint paintFront = new Paint();
	private Paint paintBase = new Paint();
	private Paint paintShadowA = new Paint();
	private Paint paintShadowB = new Paint();

	/**
	 * Lines parallel to the crease, with intercepts shifted by -40 and +60, that bound the two
	 * shading strips.
	 */
	private Line foldCornerLine = new Line();// 调控反光层
	private Line foldCornerLineB = new Line();// 调控反光层

	/**
	 * Must run before draw or onTouch: it copies state from the CurlResources cast, so any other
	 * EffectParams type throws ClassCastException. It then builds the shaders and corner points
	 * and seeds the meshes. step and duration come from the index and count of the resources and
	 * act as state and direction codes from here on.
	 */
	@Override
	public boolean prepare(EffectParams resources) {
		CurlResources r = (CurlResources) resources;
		step = r.getIndex();
		duration = r.getCount();
		bitmapBack = r.getCurrentBitmap();// 当前页
		bitmapFront = r.getNextBitmap();// 下一页
		bitmapShadowFront = r.getBackBitmap();
		bitmapShadowA = r.getPageBitmap();
		bitmapShadowB = r.getShadowBitmap();

		// Duration 2000 puts the back bitmap on the fold and any other value uses the next page;
		// CLAMP repeats edge pixels for texture coordinates outside the bitmap.
		BitmapShader frontShader = duration == 2000 ? new BitmapShader(
				bitmapShadowFront, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
				: new BitmapShader(bitmapFront, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		paintFront.setShader(frontShader);

		BitmapShader shaderA = new BitmapShader(bitmapShadowA,
				Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		paintShadowA.setShader(shaderA);
		// 0xa0 is alpha 160 of 255, so both decorative layers are drawn about 63% opaque.
		paintShadowA.setAlpha(0xa0);

		BitmapShader shaderB = new BitmapShader(bitmapShadowB,
				Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		paintShadowB.setShader(shaderB);
		paintShadowB.setAlpha(0xa0);

		// Top points are pushed down by the top inset and bottom points pulled up by the bottom
		// inset, and each point then stores y negated. For top 50, inset 40 and a 480x800 page:
		// pageTopLeft is (0,-50), pageTop is (480,-50), pageBottomLeft is (0,-760), pageTopRight
		// (480,-760) is the bottom-right corner, and pageBottomRight (-480,-760) lies a page width
		// left of the page.
		offsetY = r.getTop();
		heightOffset = r.getBottomInset();
		originX = r.getStartX();
		originY = r.getStartY() + offsetY;
		cornerX = r.getEndX();
		cornerY = r.getEndY() + offsetY;
		leftX = r.getFoldX();
		leftY = r.getFoldY() - heightOffset;
		rightX = r.getLineX();
		rightY = r.getLineY() - heightOffset;
		bottomX = r.getSideX();
		bottomY = r.getSideY() - heightOffset;

		pageTopLeft = new Point2(originX, -originY);
		pageTop = new Point2(cornerX, -cornerY);
		pageBottomLeft = new Point2(leftX, -leftY);
		pageTopRight = new Point2(rightX, -rightY);
		pageBottomRight = new Point2(bottomX, -bottomY);

		// shadowLineA runs along the top edge, shadowLineB along the bottom edge and foldLineA
		// along the right edge; updateFold intersects the crease with these.
		shadowLineA = new Line(pageTopLeft, pageTop);
		shadowLineB = new Line(pageBottomLeft, pageTopRight);
		foldLineA = new Line(pageTop, pageTopRight);
		if (hasCorner) {
			cornerFlag = r.isFlipped();
			bitmapCorner = r.getMaskBitmap();
			// Raises both hot spots by the corner bitmap's height less 5 pixels; otherwise they
			// sit on the bottom corners.
			pageBottom = new Point2(leftX, -(leftY - bitmapCorner.getHeight()
					+ 5));
			pageRight = new Point2(rightX, -(rightY - bitmapCorner.getHeight()
					+ 5));
		} else {
			pageBottom = new Point2(leftX, -leftY);
			pageRight = new Point2(rightX, -rightY);
		}

		// Seeds the meshes before any drag, so draw has defined vertices.
		computeVertices();

		switch (step) {
		// For a preset forward (1004) or reverse (1005) turn, only the matching direction places
		// the drag point at a fixed spot and reports completion at once; reverse is set either
		// way. Otherwise dragPoint keeps its previous value, and a null one makes animateTo end
		// the effect.
		case 1004:
			if (duration == 2000) {
				dragPoint = new Point2(320.0F, -400.0F);
				callback.onComplete(duration);
			}
			reverse = true;
			break;
		case 1005:
			if (duration == 2001) {
				dragPoint = new Point2(-320.0F, -400.0F);
				callback.onComplete(duration);
			}
			reverse = true;
			break;
		default:
			break;
		}

		return true;
	}

	/**
	 * Returns true when nothing more needs drawing (step 1003, or an animation that has reached
	 * its target) and false after painting a frame. For 1004 and 1005, the drag point first
	 * advances one step toward pageBottomRight (duration 2000) or pageTopRight, and the meshes it
	 * updates are painted in the same call.
	 */
	@Override
	public boolean draw(Canvas canvas) {
		frameCount++;
		switch (step) {
		case 1003:
			return true;
		case 1004:// 向前翻页
			if (animateTo(dragPoint,
					duration == 2000 ? pageBottomRight
							: pageTopRight))

				return true;
			break;
		case 1005:// 反向翻页
			if (animateTo(dragPoint,
					duration == 2000 ? pageBottomRight : pageTopRight))

				return true;
			break;
		default:
			break;
		}

		// The background page is drawn at offsetY so its y matches the screen. Any exception while
		// drawing it is logged and the meshes are still drawn.
		try {
			switch (duration) {
			case 2000:
				if (step == 1005)// 反向翻页
					canvas.drawBitmap(bitmapBack, 0, offsetY, paintBase);
				else
					canvas.drawBitmap(bitmapFront, 0, offsetY, paintBase);
				break;
			case 2001:
				if (step == 1004) {// 前翻页
					canvas.drawBitmap(bitmapFront, 0, offsetY, paintBase);
				} else if (step == 1005) {// 反翻页
					canvas.drawBitmap(bitmapBack, 0, offsetY, paintBase);
				} else if (step == 1002) {// 起始翻页
					canvas.drawBitmap(bitmapBack, 0, offsetY, paintBase);
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			Logger.e("[play]phrase=" + step + ", direction=" + duration);
		}

		// Paint order matters because each layer covers the one before: the fold with the front
		// shader, its gradient strip, the page mesh with the decorative texture, then the crease
		// strip on top.
		canvas.drawVertices(Canvas.VertexMode.TRIANGLE_STRIP, sizeV, vertsFold, 0, texCoordsFold, 0, null, 0, indices, 0, 4, paintFront);
		canvas.drawVertices(Canvas.VertexMode.TRIANGLE_STRIP, sizeX, vertsShadowB, 0, null, 0, colorsShadowB, 0, indices, 0, 4, paintBase);

		canvas.drawVertices(Canvas.VertexMode.TRIANGLE_STRIP, sizePage, vertsPage, 0, texCoordsPage, 0,null, 0, indices, 0, 4, paintShadowA);
		canvas.drawVertices(Canvas.VertexMode.TRIANGLE_STRIP, sizeX, vertsShadowA, 0, null, 0, colorsShadowA, 0, indices, 0, 4, paintBase);

		// cornerFlag chooses between right-aligning the corner bitmap and placing it 45 pixels
		// left of the right edge; in both cases it sits 5 pixels above the bottom.
		if (hasCorner) {
			if (cornerFlag) {
				canvas.drawBitmap(bitmapCorner, rightX - bitmapCorner.getWidth(),
						rightY - bitmapCorner.getHeight()-5, paintBase);
			} else {
				canvas.drawBitmap(bitmapCorner, rightX - 45,
						rightY - bitmapCorner.getHeight()-5, paintBase);
			}
		}
		return false;
	}

	/**
	 * Always consumes the event. y is measured from offsetY and negated into the y-up system
	 * before anything else.
	 */
	@Override
	public boolean onTouch(MotionEvent event) {

		float x = event.getX();
		float y = event.getY() - offsetY;
		touchPoint = new Point2(x, -y);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new drag can begin only from the idle state 1001. When both corners are within
			// reach, the right-hand hot spot wins because it is tested first.
			if (step == 1001) {
				distToRight = touchPoint.distanceTo(pageRight);
				distToBottom = touchPoint.distanceTo(pageBottom);
				if (distToRight < SHADOW_THRESHOLD) {
					dragging = true;
					step = 1002;
					duration = 2000;

					// Starts the fold one pixel left of and above the corner instead of at the
					// finger, so the first crease is tiny.
					touchPoint = new Point2(pageTopRight.posX - 1, pageTopRight.posY + 1);
					updateFold(touchPoint, pageTopRight);// 更新折叠页信息
				} else if (distToBottom < SHADOW_THRESHOLD) {
					dragging = true;
					step = 1002;
					duration = 2001;

					// The reverse drag starts near pageBottomRight, one page width left of the
					// page, nudged one pixel right and up.
					touchPoint = new Point2(pageBottomRight.posX + 1, pageBottomRight.posY + 1);
					updateFold(touchPoint, pageTopRight);// 更新折叠页信息
				} else {
					// A touch away from both corners ends the effect with reverse cleared.
					Logger.e("MotionEvent.ACTION_DOWN.error");
					step = 1003;
					reverse = false;
				}
				// Recorded only when step is 1001, for the fling test on release.
				downX = x;
				downY = y;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (dragging) {
				switch (duration) {
				case 2000:// 正向翻页
					updateFold(touchPoint, pageTopRight);// 更新折叠页信息
					break;
				case 2001:// 反向翻页
					// Maps the finger to a point moving twice as fast from the off-page origin.
					// With width 480, bottomX is -480, so a touch at x 240 drags to 0 and a touch
					// at 480 drags to 480.
					updateFold(new Point2(bottomX + 2 * touchPoint.posX,
							touchPoint.posY), pageTopRight);
					break;
				default:
					break;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (step == 1002) {
				// The raw release point is cloned, so the in-place edits that animateTo and
				// updateFold make to dragPoint do not change touchPoint.
				dragPoint = (Point2) touchPoint.clone();
				switch (duration) {
				case 2000:// 向左翻页
					// Forward drag: a release left of 40% of the width (192 for 480) completes the
					// turn toward pageBottomRight and reports at once. Otherwise duration 2001
					// sends the animation back to pageTopRight.
					if (touchPoint.posX < rightX * 0.4) {
						if (dragging) {
							step = 1004;
							duration = 2000;
							reverse = true;
							callback.onComplete(duration);
						}
					} else {
						if (dragging) {
							step = 1004;
							duration = 2001;
						}
					}
					break;
				case 2001:// 向右翻页
					// Reverse drag: the animation restarts from the clamped drag point last stored
					// in vertsPage (y negated back), not from the raw finger. Below 60% of the
					// width (288 for 480) it returns to pageBottomRight without a report; at or
					// past that, it runs to pageTopRight and reports completion.
					if (touchPoint.posX < rightX * 0.6) {
						if (dragging) {
							dragPoint = new Point2(vertsPage[0], -vertsPage[1]);
							step = 1005;
							duration = 2000;
						}
					} else {
						if (dragging) {
							dragPoint = new Point2(vertsPage[0], -vertsPage[1]);
							step = 1005;
							duration = 2001;
							callback.onComplete(duration);
							reverse = true;
						}
					}
					break;
				default:
					break;
				}
				dragging = false;
			}
			upX = x;
			upY = y;
			// Any leftward release, whatever the step, is also checked for a fling. Event times
			// are milliseconds, so 210 pixels in 250 ms is 840 pixels per second; that is at least
			// 700, so it forces step 1004 with the current duration. A zero interval gives
			// infinite speed and also passes.
			if (upX < downX) {
				gestureTime = (event.getEventTime() - event.getDownTime()) / 1000f;
				gestureDistance = (float) Math.hypot(downX - upX, downY - upY);

				if (step != 1004) {
					if (gestureDistance / gestureTime >= 700) {
						step = 1004;
					}
				}
			}
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Gives all four vertices of vertsFold and both shadow strips the x of pageTopRight, so those
	 * strips have zero width and paint nothing until updateFold rewrites them. vertsPage sets only
	 * three pairs, and its last pair stays at the array default of zero.
	 */
	private void computeVertices() {
		// 翻页区域(2列4行)
		vertsPage[0] = pageTopRight.posX;
		vertsPage[1] = pageTopRight.posY;
		vertsPage[2] = pageTopRight.posX;
		vertsPage[3] = pageTopRight.posY;
		vertsPage[4] = pageTopRight.posX;
		vertsPage[5] = pageTopRight.posY;
		// 折叠区域(2列4行)
		vertsFold[0] = pageTopRight.posX;
		vertsFold[1] = pageTopRight.posY;
		vertsFold[2] = pageTopRight.posX;
		vertsFold[3] = -pageTopRight.posY;
		vertsFold[4] = pageTopRight.posX;
		vertsFold[5] = pageTopRight.posY;
		vertsFold[6] = pageTopRight.posX;
		vertsFold[7] = pageTopRight.posY;

		// 反光渐变区域(2列4行)
		vertsShadowA[0] = pageTopRight.posX;
		vertsShadowA[1] = pageTopRight.posY;
		vertsShadowA[2] = pageTopRight.posX;
		vertsShadowA[3] = -pageTopRight.posY;
		vertsShadowA[4] = pageTopRight.posX;
		vertsShadowA[5] = pageTopRight.posY;
		vertsShadowA[6] = pageTopRight.posX;
		vertsShadowA[7] = pageTopRight.posY;
		// 折叠页渐变区域(2列4行)
		vertsShadowB[0] = pageTopRight.posX;
		vertsShadowB[1] = pageTopRight.posY;
		vertsShadowB[2] = pageTopRight.posX;
		vertsShadowB[3] = -pageTopRight.posY;
		vertsShadowB[4] = pageTopRight.posX;
		vertsShadowB[5] = pageTopRight.posY;
		vertsShadowB[6] = pageTopRight.posX;
		vertsShadowB[7] = pageTopRight.posY;
	}

	/** 根据拖拽点更新折叠区域的顶点坐标 */
	private void updateFold(Point2 dragPoint, Point2 target) {
		// Rebuilds every mesh from one drag point and changes that point in place (y clamp and
		// length limit), so callers see the adjusted value; the parameter hides the dragPoint
		// field. This first step keeps the point no lower than the bottom edge.
		dragPoint.posY = dragPoint.posY > pageTopRight.posY ? dragPoint.posY
				: pageTopRight.posY;
		edgeLine = new Line(dragPoint, pageTopRight);
		float scale;
		cornerLine = new Line(dragPoint, pageBottomLeft);

		// For kind 2, the crease is the perpendicular bisector of the segment from the drag point
		// to the corner, the line along which that corner folds onto the drag point. Otherwise the
		// crease is the vertical through the drag point.
		if (edgeLine.getKind() == 2) {
			/** 高度限制 */
			if (cornerLine.getLength() > rightX - leftX) {
				// The page is held at its bottom-left, so the drag point may sit at most one width
				// from it, and farther points are pulled back along that ray. With pageBottomLeft
				// (0,-760), the same bottom y on both sides, width 480 and drag (300,-100): length
				// is 725, scale is 660/725 = 0.910, and the new point is (198.6,-323.1), 480 from
				// the pivot.
				scale = (dragPoint.posY - -leftY) / cornerLine.getLength();
				dragPoint.posX = (dragPoint.posX - leftX)
						/ cornerLine.getLength() * (rightX - leftX);
				dragPoint.posY = -(rightY - scale * (rightX - leftX));
			}
			foldPoint = new Point2((dragPoint.posX + pageTopRight.posX) / 2,
					(dragPoint.posY + pageTopRight.posY) / 2);
			// The crease runs from its bottom-edge hit to its hit on the right edge. The start is
			// clamped to pageBottomLeft when the bottom-edge hit falls left of the page.
			foldNormal = new Line(-1 / edgeLine.getSlope(), foldPoint);
			hitPoint = foldNormal.intersect(shadowLineB);
			foldNormal.setStart(hitPoint.posX < pageBottomLeft.posX ? pageBottomLeft
					: hitPoint);
			foldNormal.setEnd(foldNormal.intersect(foldLineA));

			// Both shading lines share the crease slope. Their intercepts, shifted by -40 and +60,
			// give the edges of the two gradient strips, and their starts are clamped the same
			// way.
			foldCornerLine.setSlope(foldNormal.getSlope());
			foldCornerLine.setIntercept(foldNormal.getIntercept() - 40);
			hitPoint = foldCornerLine.intersect(shadowLineB);
			foldCornerLine.setStart(hitPoint.posX < pageBottomLeft.posX ? pageBottomLeft
					: hitPoint);
			foldCornerLineB.setSlope(foldNormal.getSlope());
			foldCornerLineB.setIntercept(foldNormal.getIntercept() + 60);
			hitPoint = foldCornerLineB.intersect(shadowLineB);
			foldCornerLineB.setStart(hitPoint.posX < pageBottomLeft.posX ? pageBottomLeft
					: hitPoint);

			// If the crease meets the right edge below the top corner, the turned flap is a
			// triangle, and vertsPage repeats the crease end in its last two pairs; otherwise the
			// crease crosses the top edge.
			if (foldNormal.getEnd().posY < pageTop.posY) {// 拖拽点与线点判定
				foldCornerLine.setEnd(foldCornerLine.intersect(foldLineA));
				foldCornerLineB.setEnd(foldCornerLineB.intersect(foldLineA));

				// 折叠页区域(2列4行)
				vertsFold[0] = foldNormal.getStart().posX;
				// Meshes use screen coordinates, so every y is negated back. Slots 2 and 3 of
				// vertsFold keep what computeVertices put there.
				vertsFold[1] = -foldNormal.getStart().posY;
				vertsFold[4] = foldNormal.getEnd().posX;
				vertsFold[5] = -foldNormal.getEnd().posY;
				vertsFold[6] = foldNormal.getEnd().posX;
				vertsFold[7] = -foldNormal.getEnd().posY;
				// 翻页区域(2列4行)
				vertsPage[0] = dragPoint.posX;
				vertsPage[1] = -dragPoint.posY;
				vertsPage[2] = foldNormal.getStart().posX;
				vertsPage[3] = -foldNormal.getStart().posY;
				vertsPage[4] = foldNormal.getEnd().posX;
				vertsPage[5] = -foldNormal.getEnd().posY;
				vertsPage[6] = foldNormal.getEnd().posX;
				vertsPage[7] = -foldNormal.getEnd().posY;
				// 反光渐变区域(2列4行)
				vertsShadowA[0] = vertsFold[0];
				vertsShadowA[1] = vertsFold[1];
				vertsShadowA[2] = foldCornerLine.getStart().posX;
				vertsShadowA[3] = -foldCornerLine.getStart().posY;
				vertsShadowA[4] = vertsFold[4];
				vertsShadowA[5] = vertsFold[5];
				vertsShadowA[6] = foldCornerLine.getEnd().posX;
				vertsShadowA[7] = -foldCornerLine.getEnd().posY;
				// 渐变区域(2列4行)
				vertsShadowB[0] = foldCornerLineB.getStart().posX;
				vertsShadowB[1] = -foldCornerLineB.getStart().posY;
				vertsShadowB[2] = vertsFold[0];
				vertsShadowB[3] = vertsFold[1];
				vertsShadowB[4] = foldCornerLineB.getEnd().posX;
				vertsShadowB[5] = -foldCornerLineB.getEnd().posY;
				vertsShadowB[6] = vertsFold[4];
				vertsShadowB[7] = vertsFold[5];

			} else {
				// The crease reaches the top edge first, so the flap has four corners. They are
				// the drag point, the crease start, the point where the flap's edge through the
				// drag point meets the top edge, and the crease end moved onto the top edge. The
				// fold area closes at the top-right corner pageTop.
				foldEdgeLine = new Line(dragPoint, foldNormal.getEnd());
				foldEdgeLine.setEnd(foldEdgeLine.intersect(shadowLineA));
				foldNormal.setEnd(foldNormal.intersect(shadowLineA));

				foldCornerLine.setEnd(foldCornerLine.intersect(shadowLineA));
				foldCornerLineB.setEnd(foldCornerLineB.intersect(shadowLineA));

				// 折叠页区域(2列4行)
				vertsFold[0] = foldNormal.getStart().posX;
				vertsFold[1] = -foldNormal.getStart().posY;
				vertsFold[4] = foldNormal.getEnd().posX;
				vertsFold[5] = -foldNormal.getEnd().posY;
				vertsFold[6] = pageTop.posX;
				vertsFold[7] = -pageTop.posY;
				// 翻页区域(2列4行)
				vertsPage[0] = dragPoint.posX;
				vertsPage[1] = -dragPoint.posY;
				vertsPage[2] = foldNormal.getStart().posX;
				vertsPage[3] = -foldNormal.getStart().posY;
				vertsPage[4] = foldEdgeLine.getEnd().posX;
				vertsPage[5] = -foldEdgeLine.getEnd().posY;
				vertsPage[6] = foldNormal.getEnd().posX;
				vertsPage[7] = -foldNormal.getEnd().posY;
				// 反光渐变区域(2列4行)
				vertsShadowA[0] = vertsFold[0];
				vertsShadowA[1] = vertsFold[1];
				vertsShadowA[2] = foldCornerLine.getStart().posX;
				vertsShadowA[3] = -foldCornerLine.getStart().posY;
				vertsShadowA[4] = vertsFold[4];
				vertsShadowA[5] = vertsFold[5];
				vertsShadowA[6] = foldCornerLine.getEnd().posX;
				vertsShadowA[7] = -foldCornerLine.getEnd().posY;
				// 渐变区域(2列4行)
				vertsShadowB[0] = foldCornerLineB.getStart().posX;
				vertsShadowB[1] = -foldCornerLineB.getStart().posY;
				vertsShadowB[2] = vertsFold[0];
				vertsShadowB[3] = vertsFold[1];
				vertsShadowB[4] = foldCornerLineB.getEnd().posX;
				vertsShadowB[5] = -foldCornerLineB.getEnd().posY;
				vertsShadowB[6] = vertsFold[4];
				vertsShadowB[7] = vertsFold[5];
			}
			// Fold texture coordinates equal the fold vertices shifted up by offsetY. The front
			// bitmap is therefore sampled at the pixel lying under each vertex, matching the
			// background drawn at offsetY.
			for (int i = 0; i < vertsShadowA.length; i++) {// 渐变位图坐标计算
				if (i % 2 != 0) {
					texCoordsFold[i] = vertsFold[i] - offsetY;
				} else {
					texCoordsFold[i] = vertsFold[i];
				}
			}

		} else {
			/** 高度限制 */
			if (cornerLine.getLength() > rightX - leftX) {
				// Same length limit as in the other branch.
				scale = (dragPoint.posY - -leftY) / cornerLine.getLength();
				dragPoint.posX = (dragPoint.posX - leftX)
						/ cornerLine.getLength() * (rightX - leftX);
				dragPoint.posY = -(rightY - scale * (rightX - leftX));
			}
			foldPoint = new Point2((dragPoint.posX + pageTopRight.posX) / 2,
					(dragPoint.posY + pageTopRight.posY) / 2);
			// Here the crease and both shading lines all run vertically from the drag point to a y
			// taken from shadowLineA's intercept, so both shading strips have zero width.
			foldNormal = new Line(-1 / edgeLine.getSlope(), foldPoint);// 通过中点
			foldNormal.setStart(dragPoint);
			foldNormal.setEnd(new Point2(dragPoint.posX, shadowLineA
					.getIntercept()));
			foldCornerLine.setStart(dragPoint);
			foldCornerLine.setEnd(new Point2(dragPoint.posX, shadowLineA
					.getIntercept()));
			foldCornerLineB.setStart(dragPoint);
			foldCornerLineB.setEnd(new Point2(dragPoint.posX, shadowLineA
					.getIntercept()));
			// The forward direction also refreshes the fold texture coordinates; the reverse
			// branch leaves them as they were.
			if (duration == 2000) {
				// 折叠页区域(2列4行)
				vertsFold[0] = foldNormal.getStart().posX;
				vertsFold[1] = -foldNormal.getStart().posY;
				vertsFold[4] = foldNormal.getEnd().posX;
				vertsFold[5] = -foldNormal.getEnd().posY;
				vertsFold[6] = pageTop.posX;
				vertsFold[7] = -pageTop.posY;
				// 翻页区域(2列4行)
				vertsPage[0] = dragPoint.posX;
				vertsPage[1] = -dragPoint.posY;
				vertsPage[2] = foldNormal.getStart().posX;
				vertsPage[3] = -foldNormal.getStart().posY;
				vertsPage[4] = foldNormal.getEnd().posX;
				vertsPage[5] = -foldNormal.getEnd().posY;
				vertsPage[6] = foldNormal.getEnd().posX;
				vertsPage[7] = -foldNormal.getEnd().posY;
				// 反光渐变区域(2列4行)
				vertsShadowA[0] = vertsFold[0];
				vertsShadowA[1] = vertsFold[1];
				vertsShadowA[2] = foldCornerLine.getStart().posX;
				vertsShadowA[3] = -foldCornerLine.getStart().posY;
				vertsShadowA[4] = vertsFold[4];
				vertsShadowA[5] = vertsFold[5];
				vertsShadowA[6] = foldCornerLine.getEnd().posX;
				vertsShadowA[7] = -foldCornerLine.getEnd().posY;
				// 渐变区域(2列4行)
				vertsShadowB[0] = foldCornerLineB.getStart().posX;
				vertsShadowB[1] = -foldCornerLineB.getStart().posY;
				vertsShadowB[2] = vertsFold[0];
				vertsShadowB[3] = vertsFold[1];
				vertsShadowB[4] = foldCornerLineB.getEnd().posX;
				vertsShadowB[5] = -foldCornerLineB.getEnd().posY;
				vertsShadowB[6] = vertsFold[4];
				vertsShadowB[7] = vertsFold[5];
				for (int i = 0; i < vertsShadowA.length; i++) {// 渐变位图坐标计算
					if (i % 2 != 0) {
						texCoordsFold[i] = vertsFold[i] - offsetY;
					} else {
						texCoordsFold[i] = vertsFold[i];
					}
				}
			} else {// 反向翻页
				foldEdgeLine = new Line(dragPoint, foldNormal.getEnd());
				// 折叠页区域(2列4行)
				vertsFold[0] = foldNormal.getStart().posX;
				vertsFold[1] = -foldNormal.getStart().posY;
				vertsFold[4] = foldNormal.getEnd().posX;
				vertsFold[5] = -foldNormal.getEnd().posY;
				vertsFold[6] = pageTop.posX;
				vertsFold[7] = -pageTop.posY;
				// 翻页区域(2列4行)
				vertsPage[0] = dragPoint.posX;
				vertsPage[1] = -dragPoint.posY;
				vertsPage[2] = foldNormal.getStart().posX;
				vertsPage[3] = -foldNormal.getStart().posY;
				vertsPage[4] = foldEdgeLine.getEnd().posX;
				vertsPage[5] = -foldEdgeLine.getEnd().posY;
				vertsPage[6] = foldNormal.getEnd().posX;
				vertsPage[7] = -foldNormal.getEnd().posY;
				// 反光渐变区域(2列4行)
				vertsShadowA[0] = vertsFold[0];
				vertsShadowA[1] = vertsFold[1];
				vertsShadowA[2] = foldCornerLine.getStart().posX;
				vertsShadowA[3] = -foldCornerLine.getStart().posY;
				vertsShadowA[4] = vertsFold[4];
				vertsShadowA[5] = vertsFold[5];
				vertsShadowA[6] = foldCornerLine.getEnd().posX;
				vertsShadowA[7] = -foldCornerLine.getEnd().posY;
				// 渐变区域(2列4行)
				vertsShadowB[0] = foldCornerLineB.getStart().posX;
				vertsShadowB[1] = -foldCornerLineB.getStart().posY;
				vertsShadowB[2] = vertsFold[0];
				vertsShadowB[3] = vertsFold[1];
				vertsShadowB[4] = foldCornerLineB.getEnd().posX;
				vertsShadowB[5] = -foldCornerLineB.getEnd().posY;
				vertsShadowB[6] = vertsFold[4];
				vertsShadowB[7] = vertsFold[5];
			}
		}
	}

	// ----------动画处理----------
	private boolean animateTo(Point2 dragPoint, Point2 cornerPoint) {
		// Moves the drag point one increment along the straight line to cornerPoint, rebuilds the
		// meshes and returns false. It returns true and sets step 1003 when the point is null or
		// already at the target x. When called from draw, the parameter is the dragPoint field
		// itself, so the field advances too.
		boolean stopFlag = true;
		if (dragPoint == null) {
			step = 1003;
		} else if (dragPoint.posX == cornerPoint.posX) {
			step = 1003;
		} else {
			foldEndLine = new Line(dragPoint, cornerPoint);
			// computeDistance comes from the base class. The step is clamped so x never passes the
			// target, and y is recomputed from the line so the point stays on it.
			float incr = computeDistance();
			if (dragPoint.posX > cornerPoint.posX) {// 减量
				dragPoint.posX -= incr;
				if (dragPoint.posX < cornerPoint.posX)
					dragPoint.posX = cornerPoint.posX;
				dragPoint.posY = foldEndLine.getSlope() * dragPoint.posX
						+ foldEndLine.getIntercept();
			} else {// 增量
				dragPoint.posX += incr;
				if (dragPoint.posX > cornerPoint.posX)
					dragPoint.posX = cornerPoint.posX;
				dragPoint.posY = foldEndLine.getSlope() * dragPoint.posX
						+ foldEndLine.getIntercept();
			}
			// updateFold may still move the point through its clamps; the next frame builds its
			// line from that moved point.
			updateFold(dragPoint, cornerPoint);// 更新折叠页
			stopFlag = false;
		}
		return stopFlag;
	}

	/**
	 * Returns the fixed base distance of 75 that the base class declares.
	 */
	@Override
	protected float getBaseDistance() {
		return 75;
	}
}
