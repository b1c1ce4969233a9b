/*
 * A list row built in code, with a small index label on the left, a single-line title to its right
 * and a one-pixel divider along the bottom. The row has a fixed 55dp height inside an AbsListView.
 * Colors and the background come from the context's theme attributes. Only the constructor that
 * takes a ListItem creates the child views; the other two leave titleView and indexView null, so
 * the setters work only on rows built by that constructor.
 */
package com.baidu.shucheng91.browser.iconifiedText;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.shucheng91.common.content.ThemeAttrs;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;

public class IconifiedTextView_list extends RelativeLayout {

	private TextView titleView;
	private TextView indexView;

	public IconifiedTextView_list(Context context) {
		super(context);
	}
	
	public IconifiedTextView_list(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IconifiedTextView_list(Context context, ListItem item) {
		super(context);

		// The 55dp height is converted to pixels and applied as AbsListView params at the end, so
		// the row keeps this height inside a ListView.
		final int itemHeight = CommonUtils.dpToPxRounded(55.0f);

		final Resources r = getResources();
		int padding = r.getDimensionPixelSize(R.dimen.bn);
		setPadding(r.getDimensionPixelSize(R.dimen.bh), 0, 0, 0);
		setBackgroundResource(ThemeAttrs.resolveThemeAttrResId(
				context.getTheme(), R.attr.l));

		indexView = new TextView(context);
		// A fixed id lets the title be placed RIGHT_OF this label inside the RelativeLayout.
		indexView.setId(9014);
		// A null item leaves the index empty; callers set it afterwards through setChapterIndex.
		if (item != null) {
			setChapterIndex(item.getChapterIndex() + 1);
		}
		indexView.setTextSize(10);
		indexView.setTextColor(ThemeAttrs.resolveThemeAttrData(context
				.getTheme(), R.attr.o));
		indexView.setMaxLines(1);
		indexView.setGravity(Gravity.CENTER_VERTICAL);
		indexView.setIncludeFontPadding(false);
		LayoutParams indexLp = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		indexLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		indexLp
				.addRule(RelativeLayout.CENTER_VERTICAL);
		addView(indexView, indexLp);

		titleView = new TextView(context);
		if (item != null) {
			this.titleView.setText(item.getName());
		}
		this.titleView.setTextSize(14);
		titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// The title is inset from the index by R.dimen.bn and from the right edge by R.dimen.by.
		this.titleView.setPadding(padding, 0, r.getDimensionPixelSize(R.dimen.by),
				0);
		this.titleView.setGravity(Gravity.CENTER_VERTICAL);
		this.titleView.setMaxLines(1);
		this.titleView.setEllipsize(TextUtils.TruncateAt.END);
		this.titleView.setIncludeFontPadding(false);
		LayoutParams titleLayoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		titleLayoutParams.addRule(RelativeLayout.RIGHT_OF, 9014);
		addView(this.titleView, titleLayoutParams);

		View lineView = new View(context);
		lineView.setBackgroundColor(ThemeAttrs.resolveThemeAttrData(context
				.getTheme(), R.attr.f));
		LayoutParams lineParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, 1);
		lineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		addView(lineView, lineParams);

		AbsListView.LayoutParams thisLp = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, itemHeight);
		setLayoutParams(thisLp);
	}

	public void reset() {
	};

	public void release() {
	};

	public void setText(String txt) {
		this.titleView.setText(txt);
	}

	public void setTextSize(int textSize) {
		titleView.setTextSize(textSize);
	}

	public void setColor(int c) {
		titleView.setTextColor(c);
	}

	public void setColor(ColorStateList list) {
		titleView.setTextColor(list);
	}

	/**
	 * Shows the number followed by a dot, so 3 gives "3.". Callers pass the number already made
	 * 1-based.
	 */
	public void setChapterIndex(int chapterIndex) {
		indexView.setText(chapterIndex + ".");
	}
}
