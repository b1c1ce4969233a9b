/*
 * Handles clicks on two views in a message row. The failed-send status icon asks for confirmation
 * before a resend. A message image opens a full-screen viewer, sized to fit the screen and
 * starting from the image's bounds on screen.
 */
package com.baidu.shucheng.ui.message.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.baidu.netprotocol.MessageDetail;
import com.baidu.pandareader.engine.Epub.common.ImageViewActivity;
import com.baidu.shucheng91.common.widget.dialog.DialogBuilder;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.util.ScreenUtils;

class MessageImageClickListener implements OnClickListener {
	final MessageAdapter adapter;

	MessageImageClickListener(MessageAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(final View v) {
		// The cooldown is tracked per view, keyed by its hash code, so fast repeat taps on the
		// same view are dropped.
		if (!CommonUtils.isCooldownElapsed(v.hashCode(), 500)) {
			return;
		}

		if (v.getId() == R.id.vi) {
			Object tag = v.getTag();
			if (tag instanceof MessageDetail) {
				// bindStatus set this tag; only status 3 shows the resend dialog.
				if (((MessageDetail) tag).getSend_status() != 3) {
					return;
				}
				new DialogBuilder(v.getContext()).setTitle(R.string.va)
						.setMessage(v.getContext().getString(R.string.u_)).setNegativeButton(R.string.e3, null)
						.setPositiveButton(R.string.y0, new ResendDialogListener(this, tag)).show();
			}
		} else if (v.getId() == R.id.vh) {
			Object tag = v.getTag(R.id.y);
			// An image with no stored path, or with no drawable shown yet, is not opened.
			if (!(v instanceof ImageView) || !(tag instanceof String) || TextUtils.isEmpty((String) tag)
					|| ((ImageView) v).getDrawable() == null) {
				return;
			}

			String pathName = tag.toString();
			// Remote images are opened from the loader's cache file for their URL.
			if (pathName.startsWith("http")) {
				pathName = adapter.imageLoader.getCachePath(null, pathName);
				Logger.debug("xxxxxx", "pathName=" + pathName);
			}
			int oldWidth = v.getWidth(), oldHeight = v.getHeight();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(pathName, options);
			int screenWidth = ScreenUtils.getScreenWidth(v.getContext());
			int screenHeight = ScreenUtils.getScreenHeight(v.getContext());
			// Fits the image to the screen width, then shrinks it if it is too tall. Example: on a
			// 1080x1920 screen, a 500x2000 image gives a ratio of 2.16 and a height of 4320. That
			// exceeds 1920, so the ratio becomes 1920/4320 and the size becomes 480x1920.
			float ratio = screenWidth * 1f / options.outWidth;
			int scaleHeight = (int) (options.outHeight * ratio);
			if (scaleHeight > screenHeight) {
				ratio = screenHeight * 1f / scaleHeight;
				screenWidth *= ratio;
				scaleHeight = screenHeight;
			}
			Intent i = new Intent(v.getContext(), ImageViewActivity.class);
			i.putExtra("epub_click_img_path", pathName);
			i.putExtra("epub_click_img_width", screenWidth);
			i.putExtra("epub_click_img_height", scaleHeight);
			// The thumbnail's rectangle on screen is passed so the viewer starts from those
			// bounds.
			int x = 0, y = 0;
			int[] location = new int[2];
			v.getLocationOnScreen(location);
			if (location != null && location.length == 2) {
				x = location[0];
				y = location[1];
			}
			RectF rectF = new RectF(x, y, x + oldWidth, y + oldHeight);
			i.putExtra("epub_click_img_rect", rectF);
			v.getContext().startActivity(i);
			((Activity) v.getContext()).overridePendingTransition(R.anim.ai, R.anim.aj);
		}
	}
}
