package com.baidu.pandareader.engine.Epub.decor;

import android.util.Log;

import com.baidu.pandareader.engine.Epub.content.CancelChecker;
import com.baidu.pandareader.engine.render.canvas.CanvasRegistry;

/**
 * Runs the same registry test as CanRenderCheck, but first logs an error when the decor's canvas
 * is no longer registered.
 */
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
        if (!CanvasRegistry.activeCanvases.values().contains(this.handler.view.canvas.toString()))
        {
            Log.e("zxdpx8l", "has miss shouldn't conitnue");
        }
        
        return CanvasRegistry.activeCanvases.values().contains(this.handler.view.canvas.toString());
    }
}
