/*
 * CancelChecker built by RenderHandler that reports whether the handler's NoteDecor canvas, as a
 * string, is still among the values of PageLayout.entityMap, and logs an error when it is not.
 */
package com.baidu.pandareader.engine.Epub.decor;

import android.util.Log;

import com.baidu.pandareader.engine.Epub.content.CancelChecker;
import com.baidu.pandareader.engine.layout2.PageLayout;

class MissCheckCallback implements CancelChecker
{
    final RenderHandler handler;
    
    MissCheckCallback(RenderHandler renderHandler)
    {
        this.handler = renderHandler;
    }
    
    @Override
    public boolean isCancelled()
    {
        // The canvas must be non-null, since toString() is called on it.
        if (!PageLayout.entityMap.values().contains(this.handler.view.canvas.toString()))
        {
            Log.e("zxdpx8l", "has miss shouldn't conitnue");
        }
        
        return PageLayout.entityMap.values().contains(this.handler.view.canvas.toString());
    }
}
