/*
 * Handler on a given Looper that loads a NoteDecor's image through ImageLoader and delivers it.
 * For arg1 256 it draws the bitmap, scaled, into the decor's canvas at rangeStart/rangeEnd and
 * asks the book view to redraw. For 512 it hands the bitmap to the decor's popup host. Both paths
 * read the decor's fields at handling time rather than from the message.
 */
package com.baidu.pandareader.engine.Epub.decor;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.pandareader.engine.Epub.content.ImageLoader;
import com.baidu.pandareader.engine.layout2.PageLayout;

class RenderHandler extends Handler
{
    final NoteDecor view;
    
    RenderHandler(NoteDecor decor, Looper looper)
    {
        super(looper);
        this.view = decor;
    }
    
    @Override
    public void handleMessage(Message message)
    {
        // Messages with any other what, and arg1 values other than 256 and 512, are ignored.
        if(message.what != 1191936)
            return;
        
        // arg1: 256 draws the image into the page canvas, 512 shows it in the dialog
        switch (message.arg1)
        {
            case 256:
            {
                // startLine and endLine serve as the requested size here and as the default width
                // and height below; a null bitmap skips both the draw and the redraw.
                Bitmap bitmap = ImageLoader.getInstance().loadImage(this.view.styleClass, this.view.page.startLine, this.view.page.endLine, 256, this.view.handler, new MissCheckCallback(this));
                
                if (bitmap != null)
                {
                    try
                    {
                        int width = this.view.page.startLine;
                        int height = this.view.page.endLine;
                        // Only the underscore spelling of the full-screen class, as in measure,
                        // pins the image to the top-left corner and uses the full-screen size.
                        if ("bd_fullScreen".equals(this.view.classType))
                        {
                            this.view.rangeStart = 0;
                            this.view.rangeEnd = 0;
                            // loadScreenSize must run before availableWidth and availableHeight
                            // are read on the next lines.
                            this.view.loadScreenSize();
                            width = this.view.availableWidth;
                            height = this.view.availableHeight;
                        }
                        
                        Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                        // The whole bitmap is scaled into dst; for example, rangeStart 10,
                        // rangeEnd 20, width 100 and height 50 give (10, 20, 110, 70).
                        Rect dst = new Rect(this.view.rangeStart, this.view.rangeEnd, this.view.rangeStart + width, this.view.rangeEnd + height);
                        
                        // The registration test is repeated here, just before drawing, rather than
                        // relying only on the loader's check.
                        if (this.view.canvas != null && bitmap != null && !bitmap.isRecycled() && PageLayout.entityMap.values().contains(this.view.canvas.toString()))
                        {
                            this.view.canvas.drawBitmap(bitmap, src, dst, this.view.paint);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    // This runs whenever a bitmap was loaded, even if the draw was skipped or
                    // threw.
                    this.view.page.book.view.postInvalidate();
                }
                break;
            }
            case 512:
            {
                // No cancel checker is passed here, and the popup host's width and height are used
                // as the requested size.
                Bitmap bitmap = ImageLoader.getInstance().loadImage(this.view.styleClass, this.view.popupHost.width, this.view.popupHost.height, 512, this.view.handler, null);
                
                if (bitmap != null && !bitmap.isRecycled() && this.view.popupHost != null)
                {
                    this.view.popupHost.setImage(bitmap);
                }
                
                return;
            }
        }
    }
}
