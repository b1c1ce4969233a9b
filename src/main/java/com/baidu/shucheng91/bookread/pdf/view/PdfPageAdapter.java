/*
 * Adapter over every page of the PDF currently opened in PdfParser. It reuses PdfPageView
 * instances and caches each page's size. Missing sizes are fetched by PageSizeTask, which shows a
 * blank page meanwhile and falls back to a synchronous lookup if the task cannot start.
 */
package com.baidu.shucheng91.bookread.pdf.view;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.baidu.shucheng91.common.ScreenSize;
import com.nd.android.pandareader.bookread.pdf.PdfParser;

public class PdfPageAdapter extends BaseAdapter {
   private final Context context;
   /**
    * Page index to size. PageSizeTask writes it in onPostExecute and getView reads it, both on the
    * UI thread; clearCache empties it.
    */
   final SparseArray<ScreenSize> pageSizes = new SparseArray<ScreenSize>();

   public PdfPageAdapter(Context context) {
      this.context = context;
   }

   public int getCount() {
      return PdfParser.countPages();
   }

   public Object getItem(int position) {
      return null;
   }

   public long getItemId(int position) {
      return 0L;
   }

   public View getView(int position, View convertView, ViewGroup parent) {
      PdfPageView pageView;
      if(convertView == null) {
         // New views are sized to the parent, so the parent should already be laid out.
         pageView = new PdfPageView(this.context, new ScreenSize(parent.getWidth(), parent.getHeight()));
      } else {
         pageView = (PdfPageView)convertView;
      }

      ScreenSize pageSize = (ScreenSize)this.pageSizes.get(position);
      if(pageSize != null) {
         pageView.setPage(position, pageSize);
      } else {
         // The blank page holds this position, so the view has content until the size arrives.
         pageView.setBlankPage(position);
         PageSizeTask pageSizeTask = new PageSizeTask(this, position, pageView);

         try {
            // If execute throws instead of starting the task, the fallback below does its work
            // synchronously on the UI thread.
            pageSizeTask.execute(new Void[0]);
         } catch (Exception e) {
            // The task could not be started; load the page size synchronously instead
            pageSize = PdfParser.getPageSize(position);
            // Zero or negative sizes are replaced by the screen size; a null size is cached as it is.
            if(pageSize != null && (pageSize.width <= 0 || pageSize.height <= 0)) {
               pageSize = ScreenSize.getScreenSize();
            }

            this.pageSizes.put(position, pageSize);
            if(pageView.getPage() == position) {
               pageView.setPage(position, pageSize);
            }
         }
      }

      return pageView;
   }

   /**
    * After this call, every page's size is looked up again the next time it is bound.
    */
   public void clearCache() {
      this.pageSizes.clear();
   }
}
