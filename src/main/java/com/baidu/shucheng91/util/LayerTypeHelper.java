package com.baidu.shucheng91.util;

import android.view.View;

/** Sets how a view is drawn (View.LAYER_TYPE_*), with no paint for the layer. */
public class LayerTypeHelper {

    public static void setLayerType(View view, int layerType) {
        if (view != null) {
            view.setLayerType(layerType, null);
        }
    }
}
