/*
 * CancelChecker bound to a NoteDecor that answers by checking whether the decor's canvas, as a
 * string, is among the values of PageLayout.entityMap.
 */
package com.baidu.pandareader.engine.Epub.decor;

import com.baidu.pandareader.engine.Epub.content.CancelChecker;
import com.baidu.pandareader.engine.layout2.PageLayout;

class CanRenderCheck implements CancelChecker
{
    final NoteDecor view;
    
    CanRenderCheck(NoteDecor decor)
    {
        this.view = decor;
    }
    
    // True while the target canvas is still registered.
    @Override
    public boolean isCancelled()
    {
        // The canvas must be non-null, and each call scans every map value.
        return PageLayout.entityMap.values().contains(this.view.canvas.toString());
    }
}
