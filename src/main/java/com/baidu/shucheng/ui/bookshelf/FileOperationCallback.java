/*
 * Callback for the delete flow: onComplete after files are deleted, onCancel when the dialog's
 * cancel button is pressed.
 */
package com.baidu.shucheng.ui.bookshelf;

public interface FileOperationCallback {
    void onComplete();

    void onCancel();
}
