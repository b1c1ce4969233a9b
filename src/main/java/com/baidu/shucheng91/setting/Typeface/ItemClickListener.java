/*
 * Handles taps on the font list. A row inside entities applies that font. The adapter's last row,
 * when it lies past the entity list, opens the file-transfer screen.
 */
package com.baidu.shucheng91.setting.Typeface;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.miniserver.FileTransferLauncher;
import com.baidu.shucheng91.setting.SettingPrefs;
import com.nd.android.pandareader.dudu.R;

class ItemClickListener implements AdapterView.OnItemClickListener
{
    final TypefaceActivity activity;
    
    ItemClickListener(final TypefaceActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
        if (position < this.activity.entities.size()) {
            final TypefaceEntity typefaceEntity = this.activity.entities.get(position);
            // A font is applied only when its tag is not 2 and it differs from the saved style, so
            // tapping the current font does nothing; otherwise the style is saved, rows redraw and
            // action.refreshFont is broadcast.
            if (typefaceEntity.getTypefaceTag() != 2 && !TextUtils.equals((CharSequence)typefaceEntity.getSource(), (CharSequence)SettingPrefs.getFontStyle())) {
                SettingPrefs.setFontStyle(typefaceEntity.getSource());
                this.activity.adapter.notifyDataSetChanged();
                this.activity.sendBroadcast(new Intent("action.refreshFont"));
            }
        }
        else if (position == this.activity.adapter.getCount() - 1) {
            final Bundle bundle = new Bundle();
            bundle.putBoolean("fromTypeFace", true);
            bundle.putString("transfer_tip", this.activity.getString(R.string.a1k));
            // Request code 999 makes onActivityResult post a RefreshRunnable, which calls
            // appendEntities.
            FileTransferLauncher.getInstance().launch(this.activity, bundle, 999);
        }
    }
}
