/*
 * Lays out, draws and handles taps on an image element. measure reads the image header bounds and
 * sizes the image from the declared size, percentages or its natural size, then fits it to the
 * page. It also reads the class attribute to classify the image as full-screen, note popup or
 * enlargeable, and stores its rectangle per page index. draw reloads that rectangle or the screen
 * size and paints the bitmap from ImageLoader. initialize opens a note popup or an image viewer.
 * measure must run first, because it sets page, handler and the stored bounds that draw and
 * initialize read.
 */
package com.baidu.pandareader.engine.Epub.decor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.pandareader.engine.Anim;
import com.baidu.pandareader.engine.Id;
import com.baidu.pandareader.engine.Layout;
import com.baidu.pandareader.engine.Epub.EpubPage;
import com.baidu.pandareader.engine.Epub.common.ImageViewActivity;
import com.baidu.pandareader.engine.Epub.content.ImageLoader;
import com.baidu.pandareader.engine.Epub.content.IntRect;
import com.baidu.pandareader.engine.Epub.content.LayoutNode;

/**
 * Image or note element. While it is handled, page.startLine and page.endLine hold the image width
 * and height in pixels, and rangeStart/rangeEnd hold its drawing x/y.
 */
public class NoteDecor extends BaseStyleElement {

	public static String NOTE_POPUP_TAG = "Notepopup";
	
	/**
	 * Set by parseClassAttr to one of four fixed values. It keeps its previous value, initially
	 * null, when the class attribute matches none of them.
	 */
	String classType;
	/**
	 * Copied from the alt style in layout. The note popup is only shown when this text is
	 * nonempty.
	 */
	private String noteText;
	private int typeCode;
	Paint paint;
	Canvas canvas;
	ImageDialog popupHost;
    /**
     * Built on the first tap and reused for later taps on the same node.
     */
    PopupWindow popup;
    EpubPage page;
    
	/**
	 * The image rectangle handed to the viewer activity as epub_click_img_rect, filled by
	 * updateRectFromLayout.
	 */
	private RectF imageRect = new RectF(0, 0, 0, 0);
	/**
	 * The natural width over height from the image header, set only by computeSize. It is not set
	 * when measure receives both a width and a height.
	 */
	private float aspectRatio;
	/**
	 * Created anew on the main looper at every measure and passed to ImageLoader.
	 */
	public Handler handler;
	BitmapFactory.Options imageOptions;

	@Override
	public void draw(EpubPage page, Canvas canvas, Paint paint) {
		// styleClass is the image path handed to ImageLoader. measure assigns it once it has
		// placed the image.
		if (styleClass != null) {
			// Only the underscore spelling of the full-screen class fills the screen, matching
			// measure. All others are drawn at their stored bounds.
			if (!"bd_fullScreen".equals(classType)) {
				updateRectFromLayout();
			} else {
				resetFullScreen();
			}
			
			//for image drawing
			this.canvas = canvas;
			this.paint = paint;
			drawBitmap(canvas, paint);
		}
	}

	/**
	 * Copies this page's stored rectangle back into the page size fields and the draw origin. For
	 * example, top 20, right 220, left 100 and bottom 250 give a 200 x 150 image drawn at (20,
	 * 100). Nothing changes when no rectangle is stored.
	 */
	private void updateRectFromLayout() {
		if (boundsByIndex != null && boundsByIndex.size() > 0) {
			IntRect rect = boundsByIndex.get(page.book.pageCount);
			if (rect != null) {
				page.startLine = rect.right - rect.top;
				page.endLine = rect.bottom - rect.left;
				
				rangeStart = rect.top;
				rangeEnd = rect.left;
				imageRect.left = rect.top;
				imageRect.top = rect.left;
				imageRect.right = rect.right;
				imageRect.bottom = rect.bottom;
			}
		}
	}

	private void drawBitmap(Canvas canvas, Paint paint) {
        try {
        	// A null bitmap skips drawing. Any exception thrown while loading or drawing is
        	// printed and swallowed.
        	Bitmap bitmap = ImageLoader.getInstance().loadImage(styleClass, page.startLine, page.endLine, 256, handler, new CanRenderCheck(this));
        	if (bitmap != null) {
				int dwidth = page.startLine;
				int dheight = page.endLine;
				
                Rect bitmapRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                // The whole bitmap is stretched into startLine x endLine at (rangeStart, rangeEnd).
                Rect drawRect = new Rect(rangeStart, rangeEnd, rangeStart + dwidth, rangeEnd + dheight);
                if (canvas != null && bitmap != null && !bitmap.isRecycled()) {
                	canvas.drawBitmap(bitmap, bitmapRect, drawRect, paint);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int measure(int pageIndex, EpubPage page) {
		this.page = page;
		int ret = 0;
		handler = new RenderHandler(this,page.context.getMainLooper());
		// extraInfo must be an htmlparser ImageTag. If its header bounds cannot be read, layout is
		// skipped and the method falls through to the final class check.
		imageOptions = ImageLoader.getInstance().readImageBounds(((org.htmlparser.tags.ImageTag) extraInfo).getImageURL());
		if (imageOptions != null) {
			//compute width
			if (width > 0 && height > 0) {
				page.endLine = height;
				page.startLine = width;
			} else {
				computeSize(page, imageOptions);
				fitBounds();
			}
			
			//for note popup
			parseClassAttr();
			
			// Only the underscore spelling matches here. "bd-fullScreen" sets marked true and is
			// laid out like a normal image.
			if (classType != null 
					&& classType.endsWith("bd_fullScreen")) {
				// loadScreenSize fills availableWidth and availableHeight, which replace the
				// computed size.
				loadScreenSize();
				page.endLine = availableHeight;
				page.startLine = availableWidth;
				marked = false;
			} else {
				marked = true;
			}

			// Once content sits past the top padding, an inline-block image inside a parent has
			// the parent's horizontal padding subtracted from its margins.
			if(page.baselineY > page.topPadding
	           && inlineBlock
	           && parent!= null){
			   marginLeft = marginLeft - parent.paddingLeft;
		   	   marginRight = marginRight - parent.paddingRight;
			}
			
			//跳过不能在单页上完全显示的节点
			int bookHeight = page.book.getHeight();
			if (page.book.isLandscape) {
				bookHeight -= page.getConfig().getMarginTop();
			}
			// An image that starts below half the page and would run past the limit returns 1
			// without storing bounds. In landscape the limit shrinks by the top margin. For
			// example, height 1000 with margin 40 rejects yCursor 600 with a 420 image, since 1020
			// > 960.
			if (page.yCursor > page.book.getHeight() / 2 
					&& page.yCursor + page.endLine > bookHeight) {
				ret = 1;
				return ret;
			}
			
			// A full-screen image is laid out only when it is the node at the book's start index
			// or on that node's first-child chain. In that case the page is fixed and 4 is
			// returned. Any other full-screen image returns 1.
			if (isCurrentNode(page) && "bd_fullScreen".equals(classType)) {
				styleClass = ((org.htmlparser.tags.ImageTag) extraInfo).getImageURL();
				page.book.isFixed = true;
				ret = 4;
				return ret;
			}
			
			if ("bd_fullScreen".equals(classType)) {
				ret = 1;
				return ret;
			}
			
			// Here baselineY acts as the horizontal position: it gains marginLeft and then the
			// image width. rangeStart keeps the x start and rangeEnd takes yCursor as the y start.
			int top = page.baselineY + marginLeft;
			page.baselineY = top;
			page.baselineY = page.baselineY + page.startLine;
			int leftX = getBaseOffset(page);
			rangeStart = top;
			rangeEnd = leftX;
			
			IntRect rect = new IntRect();
			// The image height is kept in page.chapterIndex, which IndentDecor.measure adds to
			// yCursor when it ends the paragraph.
			this.page.chapterIndex = this.page.endLine;
			LayoutNode lastNode = getNextSibling();
			int offset = 0;
			
			// The first branch covers an inline-block image whose next sibling is absent or
			// inline-block, and which is not the last child of a non-inline-block parent. It adds
			// marginTop only when such a sibling exists. Every other image starts a new block and
			// adds paragraph spacing, line spacing and marginTop.
			if (!(inlineBlock && lastNode != null && !lastNode.inlineBlock)
					&& inlineBlock
					&& !(parent != null 
							&& parent.isLastChild(this) 
							&& !parent.inlineBlock)) {
				if (inlineBlock && lastNode != null && lastNode.inlineBlock) {
					page.yCursor += marginTop;
					// This vertically centers the image against a taller following TextRun. For
					// example, a fontSize of 40 next to a 30 px tall image gives an offset of 5.
					if ((lastNode instanceof TextRun) && (((TextRun)lastNode).fontSize > (page.endLine))) {
						float mergin = lastNode.fontSize - page.endLine;
						offset = (int) (mergin / 2);
					}
				}
			} else {
				page.yCursor += page.getConfig().getParagraphSpacing();
				page.yCursor += page.getConfig().getLineSpacing();
				page.yCursor += marginTop;
			}
			
			// left and bottom are y values built from the yCursor captured earlier plus marginTop
			// and offset, and top and right are x values. For example, y 100, marginTop 10, height
			// 50, x 20 and width 80 give left 110, bottom 160, top 20 and right 100.
			rect.left = leftX + marginTop + offset;
			rect.bottom = leftX + marginTop + page.endLine + offset;
			rect.top = rangeStart;
			rect.right = rangeStart + page.startLine;
			// Stored under the current page index. draw, initialize and updateRectFromLayout read
			// it back with the same key.
			boundsByIndex.put(page.book.pageCount, rect);
			styleClass =  ((org.htmlparser.tags.ImageTag) extraInfo).getImageURL();
		}
		
		// With the values parseClassAttr sets, this is reached for a full-screen class only when
		// the image bounds could not be read, because the laid-out paths return earlier.
		if (classType != null && classType.endsWith("bd_fullScreen")) {
			ret = 4;
		}
		
		return ret;
	}
	
	/**
	 * Returns true when this node is the document node at the book's start index or anywhere on
	 * its chain of first children. The walk continues to the leaf even after a match, and every
	 * node on that chain needs a non-null children list.
	 */
	public boolean isCurrentNode(EpubPage page) {
		boolean ret = true;
	
		int position = page.book.margin.startIndex;
		LayoutNode node = page.book.document.nodes.get(position);
		if (node == this) {
			ret = true;
		} else {
			ret = false;
			while (node.children.size() > 0) {
				node = node.children.get(0);
				if (node == this) {
					ret = true;
				}
			}
		}
		
		return ret;
	}
	
	@Override
	public int getBaseOffset(EpubPage page){
		// The image's vertical start is the current page.yCursor.
		return page.yCursor;
	}
	
	@Override
	public void initialize(Context context) {
		// marked stays false while the tap is handled and is set true at the end.
		marked = false;
		//for note popup
		if (NOTE_POPUP_TAG.equals(classType) 
				&& noteText != null && noteText.length() > 0) {
			// The popup and its click-to-dismiss listener are created once. Later taps only change
			// the text, the arrow and the position.
			if (popup == null) {
				View v = View.inflate(context, Layout.layout_tip, null);
				LinearLayout layout = (LinearLayout) v;
				layout.setOrientation(LinearLayout.VERTICAL);
				popup = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
				popup.setOutsideTouchable(true);
				// 使PopupWindow外部可点击
				popup.setBackgroundDrawable(new BitmapDrawable());
				layout.setOnClickListener(new DismissListener(this));
			}
			View view = popup.getContentView();
			TextView tv = (TextView) view.findViewById(Id.tv_note_share);
			tv.setText(noteText);
			
			//获得当前节点的bound
			IntRect rect = boundsByIndex.get(page.book.pageCount);
			int bookHeight = page.book.getHeight();
			
			// gap and popupHeight are 20 dp and 108 dp in pixels, and gap becomes the popup's y
			// offset. The cases are tried in order: below a lower-half image if it fits, above an
			// upper-half image if there is room, below an upper-half image, then above a
			// lower-half image, then pinned near the bottom. The last two fall-backs keep 20 dp or
			// use 0. For example, at density 2 with book height 1000 and rect.bottom 700, the
			// popup goes below at y 740.
			int gap = dpToPx(context, 20);
			int popupHeight = dpToPx(context, 108);
			boolean arrowTop = false;
			if (rect.bottom > bookHeight/2 && rect.bottom+gap+popupHeight < bookHeight) {
				//下半部分，popup显示在底部
				arrowTop = true;
				gap = rect.bottom+gap;
			} else if (rect.left < bookHeight / 2 && rect.left-popupHeight > gap) {
				//上半部分，popup显示在顶部
				gap = rect.left-popupHeight-gap;
			} else if (rect.bottom < bookHeight/2) {
				//上半部分，popup显示在底部
				arrowTop = true;
				gap = rect.bottom+gap;
			} else if (rect.left > bookHeight / 2) {
				//下半部分，popup显示在顶部
				gap =rect.left-popupHeight-gap;
			} else if (rect.bottom+gap+popupHeight > bookHeight) {
				//底部，popup显示在底部
				arrowTop = true;
				gap = bookHeight-popupHeight-gap;
			} else if (rect.left-gap-popupHeight < 0) {
				//顶部，popup显示在底部
				arrowTop = false;
			} else {
				gap = 0;
			}
			
			View topIndicator = view.findViewById(Id.top_indicator);
			View bottomIndicator = view.findViewById(Id.bottom_indicator);
			
			// The top arrow shows when the popup sits below the image, and the bottom arrow
			// otherwise.
			if (arrowTop) {
				topIndicator.setVisibility(View.VISIBLE);
				bottomIndicator.setVisibility(View.GONE);
			} else {
				topIndicator.setVisibility(View.GONE);
				bottomIndicator.setVisibility(View.VISIBLE);
			}
			view.postInvalidate();
			popup.showAtLocation(page.book.view, Gravity.TOP | Gravity.CENTER, 0, gap);
		} else if ("Img_enlarge".equals(classType) || classType == null){
			int showWidth = page.book.getWidth();
			int showHeight = page.book.getHeight();
			updateRectFromLayout();
			// The size is scaled to the book width keeping the image ratio. If that is too tall,
			// the width shrinks to fit the height instead. For example, a 400x1000 image on a
			// 1080x1920 book gives heightNew 2700, so the width becomes 768 and the height stays
			// 1920.
			int heightNew = (int) (showWidth * 1.0f / page.startLine * page.endLine);
			if(heightNew > showHeight){
				float wh = showHeight * 1.0f / heightNew;
				showWidth = (int) (showWidth * wh);
			}else{
				showHeight = heightNew;
			}
			
			// A nonzero pageEndOffset shifts the passed rectangle vertically by that amount.
			if (page.pageEndOffset != 0) {
				imageRect.top = imageRect.top + page.pageEndOffset;
				imageRect.bottom = imageRect.bottom + page.pageEndOffset;
			}
			
			// context must be an Activity, because it is cast to one to set the transition
			// animation.
			Intent intent = new Intent(context, ImageViewActivity.class);
			intent.putExtra("epub_click_img_path", styleClass);
			intent.putExtra("epub_click_img_width", showWidth);
			intent.putExtra("epub_click_img_height", showHeight);
			intent.putExtra("epub_click_img_rect", imageRect);
			context.startActivity(intent);
			((Activity) context).overridePendingTransition(Anim.popup_enter, Anim.popup_exit);
		}
		marked = true;
	}
	
	/**
	 * Substring checks run in a fixed order, so a class holding both Img_enlarge and bd_fullScreen
	 * counts as Img_enlarge. With no match or no class, classType keeps its previous value.
	 */
	private void parseClassAttr() {
		String classAttr = styles.get("class");
		if (classAttr != null) {
			if (classAttr.contains("Img_enlarge")) {
				classType = "Img_enlarge";
				typeCode = 4;
			} else if (classAttr.contains("bd_fullScreen")) {
				classType = "bd_fullScreen";
				typeCode = 1;
			} else if (classAttr.contains("bd-fullScreen")) {
				classType = "bd-fullScreen";
				typeCode = 1;
			} else if (classAttr.contains(NOTE_POPUP_TAG)) {
				classType = NOTE_POPUP_TAG;
				typeCode = 2;
			}
		}
	}
	
	/**
	 * With only width set, height follows the header ratio: width 300 on a 600x400 image gives
	 * 200. Height alone works the same way. Any side still 0 takes the natural size, so negative
	 * or unset sizes give 600x400 here for fitBounds to adjust.
	 */
	private void computeSize(EpubPage page, BitmapFactory.Options option) {
		page.startLine = 0;
		page.endLine = 0;
		if (width > 0 && height == 0) {
			page.startLine = width;
			page.endLine = (int) (width * 1.0f / option.outWidth * option.outHeight);
		}
		
		if (height > 0 && width == 0) {
			page.endLine = height;
			page.startLine = (int) (height * 1.0f / option.outHeight * option.outWidth);
		}
		
		if (page.endLine == 0) {
			page.endLine = option.outHeight;
		}
		
		if (page.startLine == 0) {
			page.startLine = option.outWidth;
		}
		
		aspectRatio = option.outWidth * 1.0f / option.outHeight;
	}
	
	/**
	 * A negative width or height is a percentage of the nearest ancestor whose sizes are both
	 * nonzero. For example, width -50 in a 600 px parent gives 300, and height scales by the same
	 * factor when it is unset. The result is then shrunk, keeping the ratio, to fit the width left
	 * between paddings and margins. When the image is in the top half of the page, it also shrinks
	 * to fit the height left below yCursor.
	 */
	private void fitBounds() {
		int pw = 0;
		int ph = 0;
		
		LayoutNode parentNode = parent;
		while(parentNode != null && (pw == 0 || ph == 0)) {
			pw = parentNode.width;
			ph = parentNode.height;
			parentNode = parentNode.parent;
		}
		
		if (width < 0) {
			float ratio = page.startLine * 1.0f / (pw * (width * -1 * 0.01f));
			page.startLine = (int) (pw * (width * -1 * 0.01f));
			if (height == 0) {
				page.endLine = (int) (page.endLine / ratio);
			}
		}
		
		if (height < 0) {
			float ratio = page.endLine * 1.0f / (ph * (height * -1 * 0.01f));
			page.endLine = (int) (ph * (height * -1 * 0.01f));
			if (width == 0) {
				page.startLine = (int) (page.startLine / ratio);
			}
		}
		
		int w = page.book.getWidth() - page.topPadding - page.leftPadding - marginLeft - marginRight;
		int h = page.book.getHeight() - page.yCursor - page.getConfig().getMarginBottom() - marginBottom;
		
		if (page.startLine > w) {
			float ratio = w * 1.0f / page.startLine;
			page.startLine = w;
			page.endLine = (int) (ratio * page.endLine);
		}
		
		if (page.endLine > h && page.yCursor < page.book.getHeight()/2) {
			float ratio = h * 1.0f / page.endLine;
			page.endLine = h;
			page.startLine = (int) (ratio * page.startLine);
		}
		
		// When the ratio test differs from aspectRatio, the height is reset to width /
		// aspectRatio. For example, width 300 with ratio 1.5 gives 200.
		if (page.startLine > 0 && page.endLine > 0) {
			if (page.startLine / (page.endLine) * 1.0f != aspectRatio) {
				page.endLine = (int) (page.startLine / aspectRatio);
			}
		}
	}

	@Override
	public void layout() {
		// The alt text becomes the note shown by the popup in initialize.
		if (styles.containsKey("alt")) {
			noteText = styles.get("alt");
		}
	}
	
	private int dpToPx(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel. For example, 20 dp at density 2.75 gives 55.
		return (int) (dp * density + 0.5f);
	}
	
	/**
	 * Full-screen drawing uses the available area from loadScreenSize at the origin, ignoring the
	 * stored bounds.
	 */
	private void resetFullScreen() {
		loadScreenSize();
		page.startLine = availableWidth;
		page.endLine = availableHeight;
		rangeStart = 0;
		rangeEnd = 0;
	}
	
	@Override
	public String toString() {
		// Appends the image path in brackets to the inherited text.
		StringBuilder builder = new StringBuilder();
		builder.append(super.toString());
		builder.append("[" + styleClass + "]");
		return builder.toString();
	}
}
