/*
 * Click listener that dismisses the given NoteDecor's popup, whichever view was clicked.
 */
package com.baidu.pandareader.engine.Epub.decor;

import android.view.View;

class DismissListener implements View.OnClickListener
{
    final NoteDecor view;
    
    DismissListener(NoteDecor decor)
    {
        this.view = decor;
    }
    
    @Override
    public void onClick(View clicked)
    {
        this.view.popup.dismiss();
    }
}
