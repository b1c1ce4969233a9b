/*
 * Loads one page in the background: it renders the whole page into the page bitmap and then
 * collects its links. A busy indicator appears only when the work outlasts a short delay.
 */
package com.baidu.shucheng91.bookread.pdf.view;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.nd.android.pandareader.bookread.pdf.LinkInfo;
import com.nd.android.pandareader.dudu.R;

class LinkLoadTask extends AsyncTask<Void, Void, LinkInfo[]> {
   final PageView pageView;

   LinkLoadTask(PageView pageView) {
      this.pageView = pageView;
   }

   @Override
   protected LinkInfo[] doInBackground(Void... voids) {
      // The page is drawn at its full page size from origin 0,0, so the bitmap holds the entire
      // page before links are read.
      pageView.drawPage(pageView.pageBitmap, pageView.pageSize.width, pageView.pageSize.height, 0, 0, pageView.pageSize.width, pageView.pageSize.height);
      return pageView.getLinkInfo();
   }

   @Override
   protected void onPreExecute() {
      pageView.pageImage.setImageBitmap(null);
      // An indicator is added only when none is present, so overlapping loads share one indicator.
      if (pageView.busyIndicator == null) {
         pageView.busyIndicator = (ProgressBar)View.inflate(pageView.context, R.layout.g2, null);
         pageView.addView(pageView.busyIndicator);
         // The indicator starts invisible, and ProgressShowRunnable reveals it after the 200 delay
         // if loading is still running.
         pageView.busyIndicator.setVisibility(View.INVISIBLE);
         pageView.handler.postDelayed(new ProgressShowRunnable(this), 200L);
      }
   }

   @Override
   protected void onPostExecute(LinkInfo[] linkInfo) {
      pageView.removeView(pageView.busyIndicator);
      // Clearing the field tells a pending ProgressShowRunnable not to show anything.
      pageView.busyIndicator = null;
      pageView.pageImage.setImageBitmap(pageView.pageBitmap);
      pageView.links = linkInfo;
      pageView.invalidate();
   }
}
