/*
 * Supplies ThemeColorView swatches for an array of themes, checking the one that is the selected
 * theme by reference. Each swatch's tag holds its Theme, or null when a custom-background slot has
 * no image, which ThemeItemClickListener treats as a request to pick a wallpaper. A swatch shows
 * the theme's alt color, a drawable or a down-sampled custom image, or its back color when
 * useThemeDisplay is false.
 */
package com.baidu.shucheng.setting.popupmenu;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.baidu.shucheng.setting.theme.BackgroundType;
import com.baidu.shucheng.setting.theme.Theme;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;

/**
 * 主题选择列表的适配器。
 */
class ThemeAdapter extends BaseAdapter {

	private Theme[] themes;
	private boolean useThemeDisplay;

	private Theme selectedTheme;
	final ThemePopupMenu popup;

	ThemeAdapter(ThemePopupMenu popup, Theme[] themes, boolean useThemeDisplay) {
		this.popup = popup;
		setThemes(themes);
		this.useThemeDisplay = useThemeDisplay;
	}

	/**
	 * Compares array references, so passing the same array with changed contents does not refresh.
	 */
	void setThemes(Theme[] themes) {
		if (this.themes != themes) {
			this.themes = themes;
			notifyDataSetChanged();
		}
	}
	
	Theme getSelectedTheme() {
		return selectedTheme;
	}
	
	void setSelectedTheme(Theme selectedTheme) {
		this.selectedTheme = selectedTheme;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return themes.length;
	}

	@Override
	public Object getItem(int position) {
		return themes[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		// A recycled view carries the previous row's tag and checked state, so both are reset
		// below.
		ThemeColorView view = (ThemeColorView) converView;

		if (view == null) {
			// The inflated layout's root must be a ThemeColorView for these casts.
			view = (ThemeColorView) LayoutInflater.from(popup.activity)
					.inflate(R.layout.hg, parent, false);
		}
		Theme theme = (Theme) getItem(position);
		view.setTag(theme);
		view.setChecked(false);
		if (theme == selectedTheme) {
			view.setChecked(true);
		}
		
		if(useThemeDisplay){
			if (theme.getType() == BackgroundType.color) {
				view.setCircleBackgroundColor(theme.getBgColorAlt());
			} else if (theme.getType() == BackgroundType.drawable) {
				view.setCircleBackgroundDrawable(theme.getDrawableResId());
			} else {
				String themePath;
				if(popup.nightMode){
					themePath = "day";
				}else{
					themePath = "night";
				}
				
				// Without a saved custom image the placeholder drawable is shown and the tag
				// cleared, so a tap asks for a wallpaper instead of applying a theme.
				if(Theme.hasCustomBackground(themePath)){
					loadBackground(view);
				}else{
					view.setCircleBackgroundDrawable(R.drawable.zm);
					view.setTag(null);
				}
			}
		}else{
			view.setCircleBackgroundColor(theme.getBackColorValue());
		}
		return view;
	}

	/**
	 * Decodes in two passes, bounds first, then with a sample size of the shorter side over 30dp
	 * rounded to nearest: 1080px at 90px per 30dp gives (1080 + 45) / 90 = 12. If the file can't
	 * be decoded the sizes are -1, the sample size is 1, and the null bitmap leaves the swatch
	 * blank because setBackBitmap clears the other backgrounds.
	 */
	private void loadBackground(ThemeColorView view) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(popup.themeName, options);
		int bitSize = Math.min(options.outWidth, options.outHeight);
		int dipWidth = CommonUtils.dipToPixels(popup.activity, 30);

		if (bitSize < dipWidth) {
			options.inSampleSize = 1;
		} else {
			options.inSampleSize = (bitSize + dipWidth / 2) / dipWidth;
		}

		// RGB_565 stores two bytes per pixel, half of ARGB_8888, and drops alpha.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(popup.themeName,
				options);
		view.setBackBitmap(bitmap);
	}

}
