package com.nd.net.download;

/**
 * Told the final URL a download's content came from.
 */
public interface OnContentListener {
    void onContent(int id, String content);
}
