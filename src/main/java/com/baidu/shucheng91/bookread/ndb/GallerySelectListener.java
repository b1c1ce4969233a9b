/*
 * Gallery selection handler that copies the selected position into the seek bar and shows that
 * page's title. It sets bookmarkShown first, so GallerySeekBarListener ignores the progress change
 * this causes.
 */
package com.baidu.shucheng91.bookread.ndb;

import android.view.View;
import android.widget.AdapterView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.Logger;

class GallerySelectListener implements AdapterView.OnItemSelectedListener {
    final MagazineActivity activity;
    final SeekBar seekBar;

    GallerySelectListener(MagazineActivity activity, SeekBar seekBar) {
        this.activity = activity;
        this.seekBar = seekBar;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // touchDown only shapes the log text here.
        Logger.debug("gallery select: " + position + (this.activity.touchDown ? "bySeekbar" : "noBySeekbar"));
        this.activity.bookmarkShown = true;
        // setProgress triggers GallerySeekBarListener.onProgressChanged, which sees bookmarkShown
        // and resets it.
        this.seekBar.setProgress(position);
        ((TextView)this.activity.findViewById(R.id.gallery_page_title)).setText(this.activity.ndbBook.getPageTitle(this.seekBar.getProgress()));
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        Logger.trace();
    }

}
