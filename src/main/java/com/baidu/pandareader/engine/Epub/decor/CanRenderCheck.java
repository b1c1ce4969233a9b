package com.baidu.pandareader.engine.Epub.decor;

import com.baidu.pandareader.engine.Epub.content.CancelChecker;
import com.baidu.pandareader.engine.render.canvas.CanvasRegistry;

/**
 * Cancel check for one NoteDecor; it compares the decor canvas's toString() against the registry
 * values.
 */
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
        return CanvasRegistry.activeCanvases.values().contains(this.view.canvas.toString());
    }
}
