/*
 * Attaches ClearInputListener to the view with id j1 under root, so a click on it clears the j0
 * field in that view's parent.
 */
package com.baidu.shucheng91.common;

import android.view.View;

import com.nd.android.pandareader.dudu.R;

public class SearchClearBinder {

    public static void bind(View root){
        root.findViewById(R.id.j1).setOnClickListener(new ClearInputListener());
    }
}
