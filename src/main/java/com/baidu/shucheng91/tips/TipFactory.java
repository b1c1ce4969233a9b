/*
 * Builds the tip for the type most recently set. setType returns the factory so that calls can be
 * chained.
 */
package com.baidu.shucheng91.tips;

import android.content.Context;

public class TipFactory {

    private Context context;
    private TipType type;

    public TipFactory(Context context) {
        this.context = context;
    }

    public TipFactory setType(TipType type) {
        this.type = type;
        return this;
    }

    /**
     * Returns null when the context or the type is unset. It also returns null for NONE, which
     * falls to the default branch.
     */
    public ITip create() {
        if (context == null || type == null) {
            return null;
        }
        BaseTip tip = null;
        // Each call returns a new tip object, even when the type has not changed.
        switch (type) {
            case NECESSARY:
                tip = new NecessaryTip(context);
                break;
            case SMS:
                tip = new SmsTip(context);
                break;
            case LOCATION:
                tip = new LocationTip(context);
                break;
            case POWER:
                tip = new PowerTip(context);
                break;
            default:
                break;
        }
        return tip;
    }
}
