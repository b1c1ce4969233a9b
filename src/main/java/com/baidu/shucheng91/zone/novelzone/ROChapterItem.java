/*
 * List row view for one chapter: it inflates its layout into itself, sets a left padding and a
 * themed background, and keeps the name, index, free tag and lock views found by id. Setters
 * update those views. The name and price setters ignore null, and the price recolors the name only
 * while the row has no tag.
 */
package com.baidu.shucheng91.zone.novelzone;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.shucheng91.common.content.ThemeAttrs;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;

public class ROChapterItem extends RelativeLayout {

	/**
	 * Caller-supplied id, stored and returned as given.
	 */
	private String itemId;

	private Context context;
	private TextView nameView;
	private TextView indexView;
	private TextView freeTag;
	/**
	 * 未购买锁
	 */
	private View noPurchaseView;
	
	public ROChapterItem(Context context) {
		super(context);
		this.context = context;
		View contentView = inflate(context, R.layout.g7, this);
		int padding = getResources().getDimensionPixelSize(R.dimen.bh);
		
		contentView.setPadding(padding, 0, 0, 0);
		setBackgroundResource(ThemeAttrs.resolveThemeAttrResId(context.getTheme(), R.attr.l));
		this.freeTag = (TextView) findViewById(R.id.a5b);
		this.nameView = (TextView) findViewById(R.id.a5e);
		this.indexView = (TextView) findViewById(R.id.a5d);
		this.noPurchaseView = findViewById(R.id.a5c);
		// Fixed row height of 55 dp rounded to pixels, at full list width.
		this.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				CommonUtils.dpToPxRounded(55.0F)));
	}
	
	public void setChapterName(String name) {
		if (name != null) {
			nameView.setText(name);
		}
	}
	
	public void setChapterPrice(String price) {
		// Any tag set on the row leaves the current name color unchanged.
		if(price != null && getTag() == null){
		    //默认章节名颜色赋值
            if(price.equals("0")){
                // Only the exact string "0" takes the first theme color; "0.0" or any other text
                // takes the second.
                int defaultlevel1Color = ThemeAttrs.resolveThemeAttrData(context.getTheme(), R.attr.m);
                this.nameView.setTextColor(defaultlevel1Color);
            }else{
                int defaultlevel2Color = ThemeAttrs.resolveThemeAttrData(context.getTheme(), R.attr.o);
                this.nameView.setTextColor(defaultlevel2Color);
            }
		}
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public void setChapterNameColor(int color) {
		nameView.setTextColor(color);
	}
	
	@SuppressLint("SetTextI18n")
	public void setChapterIndex(int index) {
		// Shows the number followed by a dot, so 12 gives "12.".
		indexView.setText(index + ".");
	}
	
	public void setChapterNoParchaseVisibility(int visibility) {
		noPurchaseView.setVisibility(visibility);
	}
	
	public void setChapterActiveFreeVis(boolean isVisible) {
		if (isVisible) {
			freeTag.setVisibility(VISIBLE);
		} else {
			// INVISIBLE rather than GONE, so the hidden tag still takes its space in the row.
			freeTag.setVisibility(INVISIBLE);
		}
	}
}
