/*
 * Adds two bitmaps for the page curl effect to the inherited effect parameters. onAttach decodes
 * them from the context's resources, and the getters return them. Both getters return null until
 * onAttach has run.
 */
package com.baidu.shucheng91.bookread.ndb.effect.curl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import com.baidu.shucheng91.bookread.ndb.effect.EffectParams;
import com.nd.android.pandareader.dudu.R;

public class CurlResources extends EffectParams {
    
    public Bitmap getFoldBitmap() {
        return foldBitmap;
    }
    
    public Bitmap getBackgroundBitmap() {
        return backgroundBitmap;
    }
    
    /**
     * Sets top to 0 on the Rect the superclass returns and leaves its other edges unchanged.
     */
    @Override
    public Rect getBounds() {
        Rect r = super.getBounds();
        r.top = 0;
        return r;
    }
    
    @Override
    public void onAttach(Context ctx) {
        foldBitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ew);
        backgroundBitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.dw);
    }

    private Bitmap foldBitmap;
    private Bitmap backgroundBitmap;
}
