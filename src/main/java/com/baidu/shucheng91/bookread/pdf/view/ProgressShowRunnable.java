/*
 * Delayed step posted by LinkLoadTask.onPreExecute that reveals the busy indicator if loading is
 * still in progress.
 */
package com.baidu.shucheng91.bookread.pdf.view;

import android.view.View;

class ProgressShowRunnable implements Runnable {
   final LinkLoadTask task;

   ProgressShowRunnable(LinkLoadTask task) {
      this.task = task;
   }

   @Override
   public void run() {
      // onPostExecute sets the indicator to null, so this does nothing once the load has finished.
      if(task.pageView.busyIndicator != null) {
         task.pageView.busyIndicator.setVisibility(View.VISIBLE);
      }
   }
}
