/*
 * Shows a long image, cut into rows of source rectangles, as vertically scrolled pages: the three
 * bitmaps in bitmapzz are stacked one screenHeight apart and drawn from drawStart. drawPage lays
 * rows from aStart onto one of them, scaled by the font size, and stops at the first row that
 * would overflow the page, while pageStarts remembers where each page began. When drawStart passes
 * -2*screenHeight or 0, scrollBy draws the next or previous page into the freed bitmap and rotates
 * the array with shiftBackward or shiftForward. Callers set bitmap, list, the three bitmaps and
 * the hint handler, then call prefetchPages before scrolling.
 */
package com.baidu.shucheng91.bookread.vipimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;

import com.baidu.shucheng91.bookread.text.textpanel.pagecache.BackgroundDrawer;
import com.baidu.shucheng91.setting.SettingPrefs;

import java.util.ArrayList;

public class ImageView extends View{

	public ImageView(Context context) {
		super(context);
	}

	/**
	 * The third argument becomes screenHeight, the page height used for layout and scrolling.
	 */
	public ImageView(Context context, int sceenHeight, int width) {
		super(context);
		screenHeight = width;
		com.nd.android.pandareaderlib.util.Logger.debug("sceenHeight="+screenHeight);
	}

	public ImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	/**
	 * When false, each drawn page is passed through clearBackgroundColor.
	 */
	public void setImageIsTransparent(boolean transparent){
		this.imageTransparent=transparent;
	}
	/**
	 * One entry per row of the source image; each inner list holds that row's rectangles in
	 * bitmap, laid left to right.
	 */
	ArrayList<ArrayList<Rect>> ll = null;
	private Bitmap bitmap = null;
	private Bitmap[] bitmapzz = null;
	/**
	 * Page number to the index of its first row in ll, recorded the first time a page is drawn
	 * going forward.
	 */
	private SparseIntArray pageStarts = new SparseIntArray();
	/**
	 * Set when a drawPage call fits every remaining row; it blocks further forward scrolling and
	 * is cleared at the top boundary.
	 */
	private boolean first = false;
	private int screenHeight;// 屏幕显示图片的高度
	/**
	 * Number of the page in the bottom bitmap; the window shows pages pageNo-2 to pageNo.
	 */
	private int pageNo = 0;
	private Drawable background = null;
	private boolean imageTransparent = true;
	/**
	 * Index in ll of the next row to draw; drawPage leaves it at the row that did not fit, or at
	 * ll.size() when all of them fitted.
	 */
	private int aStart = 0;
	private int pageCount=3;
	/**
	 * Gray level treated as background; 255 means not yet measured, so a measured value is reused
	 * by later calls.
	 */
	private int bgColor=255;
	private Handler handler=null;

	public void releaseBackground() {
		background = null;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public int getTempBitmapDrawStart() {
		return drawStart;
	}

	public void setTempBitmapDrawStart(int a) {
		this.drawStart = a;
	}

	public ArrayList<ArrayList<Rect>> getList() {
		return ll;
	}

	public void setList(ArrayList<ArrayList<Rect>> ll) {
		this.ll = ll;
	}

	public void setTempBitmap(Bitmap[] bitmap) {
		this.bitmapzz = bitmap;
	}

	/**
	 * Fills slots 0 to 2 with pages 1 to 3, recording each page's first row before drawPage
	 * advances aStart.
	 */
	public void prefetchPages() {
		for (int j = 0; j < 3; ++j) {
			pageStarts.put(j + 1, aStart);
			drawPage(j + 3);// 预取图片
		}

	}

	/**
	 * Only the source bitmap is recycled; bitmapzz is not touched.
	 */
	public void recycleBitmaps() {
		if (bitmap != null) {
			bitmap.recycle();
		}
		background = null;
		bitmap = null;
	}

	public void resetBackground() {
		background = null;
	}

	/**
	 * c 0 steps forward and redraws bitmapzz[0], c 2 steps back and redraws bitmapzz[2], and c 3
	 * to 5 draw slots 0 to 2 during prefetch. Nothing is drawn without a source bitmap, or when a
	 * backward step leaves pageNo below 2.
	 */
	public void drawPage(int c) {// 预取3页
		if (bitmap != null) {
			if (c == 0) {// 向后，预取后3个图片
				++pageNo;
				// A first visit records the page's start; a revisit restores it so the page is
				// laid out the same way again.
				if (pageStarts.indexOfKey(pageNo) < 0) {// 前进
					pageStarts.put(pageNo, aStart);
				} else {// 后一页后预取的下标，大于当前页
					aStart = pageStarts.get(pageNo);
				}
			} else if (c == 2) {// 向前，预取前三个图片
				--pageNo;
				if (pageNo < 2) {
					return;
				}
				// The top slot has to receive page pageNo-2, the first page of the new window.
				aStart = pageStarts.get(pageNo - 2);// 前三页
			}
			if (c >= 3) {
				c = c - 3;
				++pageNo;
			}
			Canvas canvas = new Canvas(bitmapzz[c]);

			int size = ll.size();
			// Top margin of two line spacings.
			int tempHeight = SettingPrefs.getLineSpacing() * 2;
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			this.eraseBitmap(bitmapzz[c]);
			int fontSize = SettingPrefs.getFontSize();
			float zoomSize = 0.0f;
			if (fontSize > 40) {
				fontSize = 40;
			} else if (fontSize < 15) {
				fontSize = 15;
			}
			// The font size, clamped to 15..40, scales rows by size/20: 30 gives 1.5, while 10 is
			// raised to 15 and gives 0.75.
			zoomSize = fontSize / 20.0f;
			ArrayList<Rect> rrr = new ArrayList<Rect>();
			Rect res = null;
			for (int i = aStart; i < size; ++i) {// 某一页
				int ww = 0;
				ArrayList<Rect> lr = ll.get(i);
				int rsize = ll.get(i).size();
				for (int k = 0; k < rsize; k++) {// 每一列
					Rect re = lr.get(k);// 分块后的行
					res = new Rect(ww, tempHeight, (int) (ww
							+ re.width() * zoomSize), (int) (re
							.height()
							* zoomSize) + tempHeight);
					ww += res.width();// 从左向右
					// A row whose bottom lies below screenHeight is left for the next page, which
					// starts at aStart; the page's first row is drawn even when taller.
					if (res.bottom > screenHeight && i > aStart) {
						aStart = i;
						if (imageTransparent == false)
							this.clearBackgroundColor(c, rrr);
						return;
					}

					paint.setSubpixelText(true);
					paint.setAntiAlias(true);
					// Only the first two placed rectangles are kept; clearBackgroundColor samples
					// the rows they cover.
					if (rrr.size() < 2) {
						rrr.add(res);
					}
					canvas.drawBitmap(bitmap, re, res, paint);
				}
				// res is the row's last rectangle, so its height sets how far the next row moves
				// down.
				int rowHeight = res.height();
				SettingPrefs.getInstance();
				tempHeight += rowHeight + SettingPrefs.getLineSpacing();
			}

			if (imageTransparent == false)
				this.clearBackgroundColor(c, rrr);

			// Every remaining row fitted, so the next draw starts past the end and first marks
			// that the end was reached.
			aStart = size;// 下次预取到第3页
			first = true;
			int startCount = pageStarts.size();

			if (startCount < 3) {
				if (startCount <= 1) {// 前面1页
					pageCount = 1;
				} else {
					pageCount = 2;// 页数<3
				}
			}
		}
	}

	/**
	 * Clears to fully transparent color 0; a null or recycled bitmap is skipped.
	 */
	public void eraseBitmap(Bitmap b) {
		if (b == null || b.isRecycled())
			return;
		b.eraseColor(0);
	}

	/**
	 * Offset of bitmapzz[0] from the top of the view; scrollBy moves it and shifts pages to bring
	 * it back toward -2*screenHeight..0.
	 */
	private int drawStart;

	/**
	 * A positive distance moves forward. With screenHeight 800, drawStart -1590 and distance 20
	 * give -1610, which draws the next page, rotates the bitmaps and yields -810; if first is set
	 * the move is clamped to -1600 instead. Reaching 0 going back draws the previous page on top
	 * and resets to -800, except at pageNo 3, where it stops at 0.
	 */
	public void scrollBy(int distance) {
		int oldStart = drawStart;
		drawStart -= distance;// 往下，震动一次
		// At the very top a backward pull is undone and message 5 is sent to the hint handler.
		if (oldStart == 0 && drawStart > 0 && distance < 0) {// 第1页,向前翻
			drawStart += distance;
			this.invalidate();
			handler.sendEmptyMessage(5);
			return;
		}
		// pageCount 1 returns here without a redraw; pageCount 2 stops forward motion at
		// -screenHeight and sends message 1.
		if (pageCount < 3) {
			if (pageCount != 2) {
				return;
			}
			if (drawStart <= -screenHeight && distance > 0) {// 前面一个没有,换页
				drawStart = -screenHeight;
				this.invalidate();
				handler.sendEmptyMessage(1);
				return;
			}
		}
		if (drawStart <= screenHeight * -2) {
			if (first && distance > 0) {// 后面一页没有
				drawStart = screenHeight * -2;
				this.invalidate();
				handler.sendEmptyMessage(1);
				return;
			}
			this.drawPage(0);
			this.shiftBackward();// 向后翻页
			drawStart += screenHeight;// 加上高度
		} else if (drawStart >= 0) {// 向前
			first = false;// 禁止向后翻页
			if (pageNo == 3) {
				drawStart = 0;
				this.invalidate();
				return;
			}
			this.drawPage(2);// 向前翻页,第三页前面翻
			this.shiftForward();
			drawStart = -screenHeight;// 第三页
		}
		// Each scroll that reaches this point reports its direction to the hint handler.
		if (distance > 0) {
			handler.sendEmptyMessage(-5);
		}
		if (distance < 0) {
			handler.sendEmptyMessage(-1);
		}
		this.invalidate();
		return;
	}

	/**
	 * Makes a page's background transparent: each pixel whose gray level equals bgColor loses its
	 * alpha in the copy written back. The three weights sum to 2^20, so each gray level falls in
	 * 0..255 and can index temp.
	 */
	public void clearBackgroundColor(int dp,ArrayList<Rect> rrr) {
		com.nd.android.pandareaderlib.util.Logger.debug("clearBackground="+dp);
		int width = bitmapzz[dp].getWidth();
		int height = bitmapzz[dp].getHeight();
		com.nd.android.pandareaderlib.util.Logger.debug("clearWidth="+width);
		com.nd.android.pandareaderlib.util.Logger.debug("clearHeight="+height);
		int[] pixels = new int[width*height];
		int[] pixels2 = new int[width*height];
		bitmapzz[dp].getPixels(pixels, 0, width, 0, 0, width, height);
		bitmapzz[dp].getPixels(pixels2, 0, width, 0, 0, width, height);
		int[] temp = new int[256];
		for(int i=0;i<height;i++){
			for(int j=0;j<width;j++){
				pixels[i*width+j]=pixels[i*width+j]&0xffffff;
				pixels[i*width+j]=
					((pixels[i*width+j]>>16)&0xff)*313524+((pixels[i*width+j]>>8)&0xff)*615514+(pixels[i*width+j]&0xff)*119538>>20;
			}
		}
		int i=0;
		// Measured only while still 255: over the first tenth of the pixels, counting only rows
		// inside the sampled rectangles, the brightest gray level holding at least half of them
		// wins. For example, 120 of 200 sampled pixels at 240 give 240; with none sampled it stays
		// 255.
		if(bgColor==255){
			int j=0;//有效区域
			int t=width*height/10;
			for(i=0;i<t;i++){
				int k;
				boolean b = false;
				for(k=0;k<rrr.size();k++){
					// i / width is the pixel's row.
					if(i/width>=rrr.get(k).top&&i/width<=rrr.get(k).bottom){
						b =true;
						break;
					}
				}
				if(b){
					temp[pixels[i]]++;
					j++;
				}
			}
			for(i=255;i>0;i--	){
				if (j == 0) {
					bgColor=255;
				}else if(temp[i]*10/j >= 5){
					bgColor=i;
					break;
				}
			}
		}
		com.nd.android.pandareaderlib.util.Logger.e("bgColor="+bgColor);
		System.gc();
		// pixels only decides which pixels match; pixels2, still holding the original colors, is
		// what gets written.
		for(int i1=0;i1<height;i1++){
			for(int j=0;j<width;j++){
				if(pixels[i1*width+j]!=bgColor){
					pixels[i1*width+j]=pixels[i1*width+j]|0xff000000;
				}else{
					pixels2[i1*width+j]=pixels2[i1*width+j]&0xffffff;
				}
			}
		}
		bitmapzz[dp].setPixels(pixels2, 0, width, 0, 0, width, height);
	}

	/**
	 * Rotates [A,B,C] to [C,A,B], so the page drawPage(2) just drew into the bottom slot becomes
	 * the top one.
	 */
	public void shiftForward() {// 向前翻页，预取，页号序号对应  3<--1  1<--2  0<--3
		// 将3变为1，释放图片1
		Bitmap temp = null;
		temp = this.bitmapzz[0];
		this.bitmapzz[0] = this.bitmapzz[2];
		this.bitmapzz[2] = temp;

		// 将3变为2，释放图片2
		temp = this.bitmapzz[1];
		this.bitmapzz[1] = this.bitmapzz[2];
		this.bitmapzz[2] = temp;
	}

	/**
	 * Rotates [A,B,C] to [B,C,A], moving the page drawPage(0) drew into the top slot to the
	 * bottom.
	 */
	public void shiftBackward() {// 向后翻页，预取   1<--3  2<--1  3<--2
		// 将1变为3，释放图片3
		Bitmap temp = null;
		temp = this.bitmapzz[0];
		this.bitmapzz[0] = this.bitmapzz[2];
		this.bitmapzz[2] = temp;

		// 将2变为1，释放图片1
		temp = this.bitmapzz[0];
		this.bitmapzz[0] = this.bitmapzz[1];
		this.bitmapzz[1] = temp;
	}

	@Override
	public void onDraw(Canvas canvas) {
		BackgroundDrawer.drawBackground(canvas,
				(Integer) null);
		// Only the background is drawn until exactly three page bitmaps are set.
		if (bitmapzz == null || bitmapzz.length != 3) {
			return;
		}
		canvas.drawBitmap(bitmapzz[0], 0, drawStart, null);
		canvas.drawBitmap(bitmapzz[1], 0, drawStart + screenHeight, null);
		canvas.drawBitmap(bitmapzz[2], 0, drawStart + screenHeight * 2, null);

	}

	public void setHintHandler(Handler handler) {
		this.handler=handler;
	}
}
