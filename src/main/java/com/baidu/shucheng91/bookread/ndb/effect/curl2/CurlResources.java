/*
 * Holds the page geometry and two decorative bitmaps that the curl effect reads when it prepares.
 * setWidth and setHeight each fill half of the corner coordinates, so the start, end, fold, line
 * and side points are complete only after both have run. onAttach decodes the two drawables from
 * the app resources.
 */
package com.baidu.shucheng91.bookread.ndb.effect.curl2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.baidu.shucheng91.bookread.ndb.effect.EffectParams;
import com.nd.android.pandareader.dudu.R;

public class CurlResources extends EffectParams {

	private int startX;
	private int startY;
	private int endX;
	private int endY;

	private int foldX;
	private int foldY;
	private int lineX;
	private int lineY;
	private int sideX;
	private int sideY;

	private boolean flipped;

	private Bitmap pageBitmap;
	private Bitmap shadowBitmap;

	/**
	 * Truncates the width and lays out the x values. For width 480, start and end span the top
	 * edge from 0 to 480, fold x is 0, line x is 480 and side x is -480, one full page width left
	 * of the page.
	 */
	@Override
	public void setWidth(float width) {
		super.setWidth(width);

		int x = (int) width;
		this.setStartX(0);
		this.setStartY(0);
		this.setEndX(x);
		this.setEndY(0);
		this.setFoldX(0);
		this.setLineX(x);
		this.setSideX(-x);
	}

	/**
	 * Puts fold, line and side on the same row at the truncated height, e.g. 800, while start and
	 * end keep the y of 0 set by setWidth.
	 */
	@Override
	public void setHeight(float height) {
		super.setHeight(height);

		int y = (int) height;
		this.setFoldY(y);
		this.setLineY(y);
		this.setSideY(y);
	}

	/**
	 * Until this runs, both bitmap getters return null.
	 */
	@Override
	public void onAttach(Context context) {
		pageBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.ex);
		shadowBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.fk);
	}

	public int getStartX() {
		return startX;
	}

	public void setStartX(int startX) {
		this.startX = startX;
	}

	public int getStartY() {
		return startY;
	}

	public void setStartY(int startY) {
		this.startY = startY;
	}

	public int getEndX() {
		return endX;
	}

	public void setEndX(int endX) {
		this.endX = endX;
	}

	public int getEndY() {
		return endY;
	}

	public void setEndY(int endY) {
		this.endY = endY;
	}

	public int getFoldX() {
		return foldX;
	}

	public void setFoldX(int foldX) {
		this.foldX = foldX;
	}

	public int getFoldY() {
		return foldY;
	}

	public void setFoldY(int foldY) {
		this.foldY = foldY;
	}

	public int getLineX() {
		return lineX;
	}

	public void setLineX(int lineX) {
		this.lineX = lineX;
	}

	public int getLineY() {
		return lineY;
	}

	public void setLineY(int lineY) {
		this.lineY = lineY;
	}

	public int getSideX() {
		return sideX;
	}

	public void setSideX(int sideX) {
		this.sideX = sideX;
	}

	public int getSideY() {
		return sideY;
	}

	public void setSideY(int sideY) {
		this.sideY = sideY;
	}

	public Bitmap getPageBitmap() {
		return pageBitmap;
	}

	public Bitmap getShadowBitmap() {
		return shadowBitmap;
	}

	public boolean isFlipped() {
		return flipped;
	}
}
