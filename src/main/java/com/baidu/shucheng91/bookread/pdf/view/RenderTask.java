/*
 * Renders one rectangular patch of a page in the background, then shows it in the page view's
 * patch image at that rectangle.
 */
package com.baidu.shucheng91.bookread.pdf.view;

import android.os.AsyncTask;

class RenderTask extends AsyncTask<RenderResult, Void, RenderResult > {
   final PageView pageView;

   RenderTask(PageView pageView) {
      this.pageView = pageView;
   }

   @Override
   protected RenderResult doInBackground(RenderResult... params) {
      // Only params[0] is used. The page is laid out at pageSize and the bounds' left, top, width
      // and height select the patch. For example, bounds (500,600)-(1580,2520) draws a 1080×1920
      // region.
      pageView.drawPage(params[0].bitmap,
              params[0].pageSize.width,
              params[0].pageSize.height,
              params[0].bounds.left,
              params[0].bounds.top,
              params[0].bounds.width(),
              params[0].bounds.height());
      return params[0];
   }

   @Override
   protected void onPostExecute(RenderResult result) {
       // Patch size and area are recorded before the image is placed, so later drawing can relate
       // the patch to the page.
       pageView.patchSize = result.pageSize;
       pageView.patchArea = result.bounds;
       pageView.patchImage.setImageBitmap(result.bitmap);
       // Calling layout directly places the image at the patch rectangle without waiting for a
       // layout pass.
       pageView.patchImage.layout(pageView.patchArea.left, pageView.patchArea.top, pageView.patchArea.right, pageView.patchArea.bottom);
       pageView.invalidate();
   }
}
