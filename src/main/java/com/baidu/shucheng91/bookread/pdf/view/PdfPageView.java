/*
 * Draws one PDF page into a bitmap and reports its links, using the inherited pageIndex to pick
 * the page. Both hooks pass straight to PdfParser static calls.
 */
package com.baidu.shucheng91.bookread.pdf.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.baidu.shucheng91.common.ScreenSize;
import com.nd.android.pandareader.bookread.pdf.LinkInfo;
import com.nd.android.pandareader.bookread.pdf.PdfParser;

public class PdfPageView extends PageView {

    public PdfPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PdfPageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PdfPageView(Context context) {
        super(context);
    }

    public PdfPageView(Context context, ScreenSize screenSetting) {
        super(context, screenSetting);
    }

    @Override
    protected void drawPage(Bitmap bitmap, int pageWidth, int pageHeight, int patchX, int patchY, int patchWidth,
            int patchHeight) {
        // A null or recycled bitmap is skipped, so the parser is never asked to draw into released
        // pixels; the size and patch arguments are forwarded unchanged.
        if (bitmap != null && !bitmap.isRecycled()) {
            PdfParser.drawPage(this.pageIndex, bitmap, pageWidth, pageHeight, patchX, patchY, patchWidth, patchHeight);
        }
    }

    @Override
    protected LinkInfo[] getLinkInfo() {
        // Returns whatever PdfParser gives for this page, with no copying or filtering.
        return PdfParser.getPageLinks(this.pageIndex);
    }
}
