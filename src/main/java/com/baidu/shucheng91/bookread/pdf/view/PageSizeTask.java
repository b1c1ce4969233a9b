/*
 * Background lookup of one PDF page's size. The result is stored in PdfPageAdapter's cache and
 * applied to the page view only if that view still shows the same page.
 */
package com.baidu.shucheng91.bookread.pdf.view;

import android.os.AsyncTask;

import com.baidu.shucheng91.common.ScreenSize;
import com.nd.android.pandareader.bookread.pdf.PdfParser;
import com.nd.android.pandareaderlib.util.Logger;

class PageSizeTask extends AsyncTask<Void, Void, ScreenSize> {
   final PdfPageAdapter adapter;
   final int pageIndex;
   final PdfPageView pageView;

   PageSizeTask(PdfPageAdapter adapter, int pageIndex, PdfPageView pageView) {
      this.adapter = adapter;
      this.pageIndex = pageIndex;
      this.pageView = pageView;
   }

   @Override
   protected ScreenSize doInBackground(Void... params) {
      ScreenSize pageSize = PdfParser.getPageSize(pageIndex);
      // Zero or negative dimensions are replaced by the screen size, while a null result passes
      // through unchanged.
      if(pageSize != null && (pageSize.width <= 0 || pageSize.height <= 0)) {
         Logger.e("** revise pdf shape: " + this.pageIndex + " **");
         pageSize = ScreenSize.getScreenSize();
      }
      return pageSize;
   }

   @Override
   protected void onPostExecute(ScreenSize pageSize) {
      super.onPostExecute(pageSize);
      // A null size is stored too, but SparseArray.get returns null for it, so the adapter starts
      // a new lookup the next time it binds that page.
      adapter.pageSizes.put(pageIndex, pageSize);
      // Views are recycled, so this view may now show another page. For example, a task for page 3
      // whose view has moved on to page 7 only fills the cache.
      if (pageView.getPage() == pageIndex) {
         pageView.setPage(pageIndex, pageSize);
      }
   }
}
