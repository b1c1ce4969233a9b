/*
 * Builds the reader Intent on a pool thread and reports the result to the opener's handler. A
 * non-null Intent goes through BookInformation.handleIntent and is posted for launch, and a PDF
 * book gets MSG_OPEN_PDF. Any other null result, or a ReaderFormatException, is posted as an
 * error.
 */
package com.baidu.shucheng.reader;

import android.content.Intent;

import com.baidu.shucheng.reader.error.ReaderFormatException;

class OpenTask implements Runnable {

    final BookOpener opener;

    OpenTask(BookOpener opener) {
        this.opener = opener;
    }

    @Override
    public void run() {
        try {
            Intent intent = opener.createIntent();
            if (intent != null) {
                opener.information.handleIntent(intent);
                opener.handler.sendMessage(opener.handler.obtainMessage(OpenHandler.MSG_LAUNCH, intent));
            } else {
                BookType type = opener.information.getBookType();
                if (type == BookType.PDF) {
                    opener.handler.sendEmptyMessage(OpenHandler.MSG_OPEN_PDF);
                } else {
                    Exception e = new Exception("无法打开文件");
                    opener.handler.sendMessage(opener.handler.obtainMessage(OpenHandler.MSG_ERROR, e));
                }
            }
        } catch (ReaderFormatException e) {
            e.printStackTrace();
            opener.handler.sendMessage(opener.handler.obtainMessage(OpenHandler.MSG_ERROR, e));
        } finally {
            // Sent in every case, even when an unchecked exception escapes, so the waiting
            // indicator is hidden after any launch or error message already queued.
            opener.handler.sendEmptyMessage(OpenHandler.MSG_COMPLETE);
        }
    }
}
