/*
 * Builds the reading screen when its message arrives. It hands the owner's page rects, source
 * bitmap and tile bitmaps to imageView and makes imageView the content view. It then stacks the
 * toolbar and the previous- and next-chapter prompt layouts on top and wires up the toolbar.
 */
package com.baidu.shucheng91.bookread.vipimage;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.nd.android.pandareader.dudu.R;

class LayoutInitHandler extends Handler {
	final VipImage owner;

	LayoutInitHandler(VipImage owner) {
		super();
		this.owner = owner;
	}

	/**
	 * The image view gets its regions and bitmaps before prefetchPages, and it becomes the content
	 * view before the three overlays are added.
	 */
	public void handleMessage(Message msg) {
		owner.imageView.setList(owner.pageRects);
		owner.imageView.setBitmap(owner.sourceBitmap);
		owner.imageView.setTempBitmap(owner.tileBitmaps);
		owner.imageView.prefetchPages();
		owner.setContentView(owner.imageView);
		LayoutInflater inflater = (LayoutInflater) owner.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// These layouts are inflated with a null parent, so each root's own params are ignored and
		// the shared params below apply: full width, with height set by content.
		owner.toolbarLayout = ((RelativeLayout) inflater.inflate(R.layout.hn, null));
		owner.prevChapterView = inflater.inflate(R.layout.co, null);
		owner.nextChapterView = inflater.inflate(R.layout.cn, null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		owner.isLoading = false;
		owner.addContentView(owner.toolbarLayout, params);
		owner.addContentView(owner.prevChapterView, params);
		owner.addContentView(owner.nextChapterView, params);
		// The toolbar starts hidden; TouchToggleListener shows it only when it finds it INVISIBLE.
		owner.toolbarLayout.setVisibility(View.INVISIBLE);
		owner.initToolbar();
	}
}
