package com.nd.net.download;

/**
 * Told the bytes a download holds so far.
 */
public interface OnStepListener {
    void onStep(int id, int bytes);
}
