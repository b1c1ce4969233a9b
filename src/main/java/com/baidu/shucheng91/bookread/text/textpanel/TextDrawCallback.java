/*
 * Connects the engine's flip animation to TextDraw: stop and tick events go to drawCallback,
 * invalidate redraws the view, and canContinue refuses the flip while a ReadPanel is the current
 * page.
 */
package com.baidu.shucheng91.bookread.text.textpanel;

import com.baidu.pandareader.engine.curl.FlipCallback;
import com.baidu.shucheng91.bookread.text.textpanel.endpage.ReadPanel;
import com.baidu.shucheng91.common.ToastHelper;
import com.nd.android.pandareader.dudu.R;

class TextDrawCallback implements FlipCallback {

    final TextDraw owner;

    TextDrawCallback(TextDraw draw) { owner = draw;
    }

    @Override
    public void onFlipStop() {
        owner.drawCallback.onAnimationStop();
    }

    @Override
    public boolean canContinue() {
        if (owner.getCurrentPage() instanceof ReadPanel) {
            // A refused flip also shows a short toast with string xq.
            ToastHelper.showShortResId(R.string.xq);
            return false;
        }
        return true;
    }

    @Override
    public void onFlipTick() {
        owner.drawCallback.onAnimationTick();
    }

    @Override
    public void invalidate() {
        owner.invalidate();
    }
}
