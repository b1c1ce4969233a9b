/*
 * Closes the typeface screen by finishing the held activity when the back view is clicked.
 */
package com.baidu.shucheng91.setting.Typeface;

import android.view.View;

class BackClickListener implements View.OnClickListener
{
    final TypefaceActivity activity;
    
    BackClickListener(final TypefaceActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(final View view) {
        this.activity.finish();
    }
}
