/*
 * Binds one search result row: the chapter title, the matched text with a colored span, and the
 * position as a percentage.
 */
package com.baidu.shucheng.setting.popupmenu;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.baidu.shucheng.reader.search.ChapterItem;
import com.nd.android.pandareader.dudu.R;

import java.util.Locale;

class SearchResultViewHolder {
    final BookSearchPopupMenu host;
    private TextView titleView;
    private TextView percentView;
    private TextView snippetView;

    SearchResultViewHolder(BookSearchPopupMenu host, View root) {
        this.host = host;
        titleView = (TextView) root.findViewById(R.id.a5e);
        percentView = (TextView) root.findViewById(R.id.g0);
        snippetView = (TextView) root.findViewById(R.id.a94);
        // The percent label is hidden when searchEngine.isEmptyPath() is false; this is decided
        // once per holder, at construction.
        if (!host.searchEngine.isEmptyPath()) {
            percentView.setVisibility(View.GONE);
        }
    }

    final void bind(ChapterItem item) {
        titleView.setText(item.getChapterTitle());
        SpannableString ss = new SpannableString(item.getText());
        // The span runs from getPageOffset for the length of getChapterName, and both ends must
        // lie within getText or setSpan throws. For example, offset 4 with a name of length 3
        // colors characters 4 to 6.
        int start = item.getPageOffset();
        int end = start + item.getChapterName().length();
        ss.setSpan(new ForegroundColorSpan(host.getContext().getResources()
                        .getColor(R.color.bo)), start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        snippetView.setText(ss);
        // getPercent is a fraction, so 0.256 becomes 25.6%. The default locale may print a comma
        // as the decimal separator.
        percentView.setText(String.format(Locale.getDefault(), "%.1f%%",
                item.getPercent() * 100));
    }
}
