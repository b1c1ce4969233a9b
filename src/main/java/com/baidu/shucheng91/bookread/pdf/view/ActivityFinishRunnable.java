/*
 * Runnable that, on each run, calls applyScreenFlags on the PdfViewActivity it was built with.
 */
package com.baidu.shucheng91.bookread.pdf.view;

class ActivityFinishRunnable implements Runnable {
   final PdfViewActivity activity;

   ActivityFinishRunnable(PdfViewActivity activity) {
      this.activity = activity;
   }

   @Override
   public void run() {
      activity.applyScreenFlags();
   }
}
