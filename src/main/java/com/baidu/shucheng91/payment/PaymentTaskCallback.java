/*
 * Receives task outcomes: onResult with the final message, and onFileReady for a non-zip download.
 */
package com.baidu.shucheng91.payment;

import com.baidu.shucheng91.common.ResultMessage;

public interface PaymentTaskCallback {
    void onResult(ResultMessage resultMessage);

    void onFileReady(String targetUrl, String fileName, int fileType);
}
