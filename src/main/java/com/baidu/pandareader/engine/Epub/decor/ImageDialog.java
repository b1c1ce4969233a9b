/*
 * Dialog that shows a bitmap in the image control found by Id.iv_dialog; width and height are
 * public fields with no logic here.
 */
package com.baidu.pandareader.engine.Epub.decor;

import android.app.Dialog;
import android.graphics.Bitmap;

import com.baidu.pandareader.engine.Epub.common.ImageControl;
import com.baidu.pandareader.engine.Id;

public class ImageDialog extends Dialog
{
    public int width;
    public int height;
    
    public void setImage(Bitmap bitmap)
    {
        ImageControl control = (ImageControl)this.findViewById(Id.iv_dialog);
        // A recycled bitmap cannot be drawn, so it is skipped along with nulls.
        if (control != null && bitmap != null && !bitmap.isRecycled())
        {
            control.setImageBitmap(bitmap);
        }
    }
    
    protected ImageDialog()
    {
        super(null);
    }
}
