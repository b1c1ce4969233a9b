/*
 * Receives the charset name reported by the universalchardet detector, stores it on the owning
 * CharsetDetector and sets its found flag.
 */
package com.nd.android.pandareaderlib.encoding;

import org.mozilla.universalchardet.CharsetListener;

class CallbackBridge implements CharsetListener {
    final CharsetDetector owner;

    CallbackBridge(CharsetDetector detector) {
        this.owner = detector;
    }

    @Override
    public void report(String charsetName) {
        this.owner.found = true;
        this.owner.detectedName = charsetName;
    }
}
