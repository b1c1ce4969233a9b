/*
 * Binds the tile that starts adding a custom cover: it shows a fixed drawable with no button or
 * title. Its click listener calls updateCustomCoverName to choose the file name under which the
 * next cropped image is saved.
 */
package com.baidu.shucheng.ui.bookshelf.updatecover;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.nd.android.pandareader.dudu.R;

import java.util.List;

class DefaultCoverBinder implements CoverItemBinder {

    @Override
    public void bind(CoverItem item) {
        item.holder.image.setImageResource(R.drawable.a3);
        item.holder.button.setVisibility(View.GONE);
        item.holder.title.setVisibility(View.GONE);
        item.holder.subtitle.setText(item.cover.first);
        item.holder.image.setOnClickListener(new DefaultCoverClickListener(this, item));
    }

    /**
     * Finds the highest N among list names of the form 自定义封面N and passes COVER_DIR plus 自定义封面(N+1)
     * to removeCover, which in UpdateCoverActivity only records it as the crop target. For
     * example, names 自定义封面1 and 自定义封面2 give 自定义封面3, and no numbered names give 自定义封面1.
     */
    void updateCustomCoverName(CoverDataSource dataSource) {
        int count = 0;
        List<Pair<String, Bitmap>> list = dataSource.getCoverList();
        for (Pair<String, Bitmap> p : list) {
            if (p.first.startsWith("自定义封面")) {
                // The bare prefix, used by the placeholder entry, is skipped because it carries no
                // number. Any other name with the prefix must end in an integer, or
                // Integer.valueOf throws.
                if (!TextUtils.equals(p.first, "自定义封面")) {
                    int n = Integer.valueOf(p.first.replace("自定义封面", ""));
                    count = count < n ? n : count;
                }
            }
        }
        String name = CoverConstants.COVER_DIR + "自定义封面" + (count + 1);
        dataSource.removeCover(name);
    }
}
