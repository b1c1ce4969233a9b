package com.nd.android.pandareaderlib.encoding;

import org.c.a.a.q;

class CallbackBridge implements q {
    final CharsetDetector owner;

    CallbackBridge(CharsetDetector detector) {
        this.owner = detector;
    }

    @Override
    public void a(String charsetName) {
        this.owner.found = true;
        this.owner.detectedName = charsetName;
    }
}
