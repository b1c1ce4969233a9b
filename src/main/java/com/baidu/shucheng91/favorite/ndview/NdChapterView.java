/*
 * Builds a chapter row in code: a number at the left, a percent at the right, a single-line name
 * between them that ellipsizes at the end, and a one-pixel divider along the bottom. The row sizes
 * itself for a list at full width and 55dp height, so an adapter can return it without a parent
 * layout. Setters only change text and color; setColor recolors the name and percent but leaves
 * the number in its theme color.
 */
package com.baidu.shucheng91.favorite.ndview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.shucheng91.common.content.ThemeAttrs;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;

public class NdChapterView extends RelativeLayout {
	/**  章节名  */
	private TextView chapterNameView = null;
	/**  章节进度  */
	private TextView percentView = null;
	/**  章节序号  */
	private TextView chapterIndexView = null;
	
	public NdChapterView(Context context) {
		super(context);

		Resources r = getResources();
		int paddingLeft = r.getDimensionPixelSize(R.dimen.bh);
		int paddingRight = r.getDimensionPixelSize(R.dimen.by);
		// Only left padding is applied to the row; the right gap comes from the percent view's own
		// right padding.
		setPadding(paddingLeft, 0, 0, 0);
		// Fixed ids let the name view's RIGHT_OF and LEFT_OF rules refer to the number and percent
		// views.
		final int BASE_ID = 9010;
		setBackgroundResource(ThemeAttrs.resolveThemeAttrResId(context.getTheme(), R.attr.l));
		
		//  进度
		percentView = new TextView(context);
		percentView.setTextSize(14f);
		// Black is only a starting color; ChapterListAdapter overrides it through setColor on
		// every bind.
		percentView.setTextColor(Color.BLACK);
		percentView.setId(BASE_ID + 4);
		percentView.setClickable(false);
		percentView.setGravity(Gravity.CENTER_VERTICAL);
		percentView.setBackgroundDrawable(null);
		percentView.setPadding(0, 0, paddingRight, 0);
		RelativeLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		addView(percentView, params);
		
		//  章节序号
		chapterIndexView = new TextView(context);
		chapterIndexView.setTextSize(10f);
		chapterIndexView.setTextColor(ThemeAttrs.resolveThemeAttrData(context.getTheme(), R.attr.o));
		chapterIndexView.setId(BASE_ID + 5);
		chapterIndexView.setMaxLines(1);
		chapterIndexView.setGravity(Gravity.CENTER_VERTICAL);
		chapterIndexView.setIncludeFontPadding(false);
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		addView(chapterIndexView, params);
		
		//  章节名
		chapterNameView = new TextView(context);
		chapterNameView.setTextSize(14f);
		chapterNameView.setTextColor(Color.BLACK);
		chapterNameView.setClickable(false);
		chapterNameView.setMaxLines(1);
		chapterNameView.setEllipsize(TextUtils.TruncateAt.END);
		chapterNameView.setGravity(Gravity.CENTER_VERTICAL);
		int h = r.getDimensionPixelSize(R.dimen.bn);
		chapterNameView.setPadding(h, 0, h, 0);
		chapterNameView.setBackgroundDrawable(null);
		chapterNameView.setIncludeFontPadding(false);
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		// Placed between the number and the percent, the name takes the remaining width. With one
		// line and end ellipsis, a long name is cut short instead of pushing the percent off the
		// row.
		params.addRule(RelativeLayout.RIGHT_OF, BASE_ID + 5);
		params.addRule(RelativeLayout.LEFT_OF, BASE_ID + 4);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		addView(chapterNameView, params);
		
		//  水平分隔线
		View horizonLineView = new View(context);
		horizonLineView.setBackgroundColor(ThemeAttrs.resolveThemeAttrData(context.getTheme(), R.attr.f));
		params = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		addView(horizonLineView, params);
		
		//  view容器
		AbsListView.LayoutParams containerlp = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 
				CommonUtils.dpToPxRounded(55));
		// AbsListView params are used because the row is handed straight to a list; the height is
		// 55dp in pixels, rounded.
		setLayoutParams(containerlp);
	}
	

	/**  设置章节名 */
	public void setChapterName(String name) {
		chapterNameView.setText(name);
	}
	
	/** 设置章节进度*/
	public void setPercentView(int percent) {
		percentView.setText(String.valueOf(percent) + "%");
	}
	
	/** 设置章节序号*/
	public void setChapterIndex(int index) {
		// Shows the number with a trailing dot, e.g. 3 gives "3.".
		chapterIndexView.setText(String.valueOf(index) + ".");
	}
	
	/**  设置字体颜色值  */
	public void setColor(int color) {
		chapterNameView.setTextColor(color);
		percentView.setTextColor(color);
	}
	
	/**  设置字体颜色列表  */
	public void setColor(ColorStateList color) {
		chapterNameView.setTextColor(color);
		percentView.setTextColor(color);
	}
	
}
