/*
 * Callbacks through which a batch purchase page looks up local book files and reports the
 * purchased ids.
 */
package com.baidu.shucheng91.payment;

import com.baidu.netprotocol.NdlFile;

import java.util.ArrayList;

public interface BatchPayListener {
    NdlFile findFile(String bookId, String fileKey);

    void onBooksReady(ArrayList<String> bookIds);
}
