/*
 * Closes the dialog on a button tap and does nothing else; the fragment argument is not kept.
 */
package com.baidu.shucheng91.favorite;

import android.content.DialogInterface;

class BookMarkDismissListener implements DialogInterface.OnClickListener {
  BookMarkDismissListener(BookMarkListFragment fragment) {
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int id) {
    dialogInterface.dismiss();
  }
}
