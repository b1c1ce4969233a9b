/*
 * Abstract base that runs content and window setup once from inside its constructors, so every
 * subclass gets the same full-screen, outside-cancel behavior.
 */
package com.baidu.shucheng.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.nd.android.pandareader.dudu.R;

/**
 * Dialog whose content comes from getCustomView(). Its window fills the screen
 * over a transparent background, and a touch outside cancels it.
 */
public abstract class FullScreenDialog
  extends Dialog
{
  public FullScreenDialog(Context context)
  {
    this(context, R.style.e6);
  }
  
  public FullScreenDialog(Context context, int theme)
  {
    super(context, theme);
    init();
  }
  
  protected FullScreenDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener)
  {
    super(context, cancelable, cancelListener);
    init();
  }
  
  /**
   * Called by init() from the base constructors, so it runs before any subclass constructor body
   * or field initializer. The returned view must not rely on subclass fields set there.
   */
  public abstract View getCustomView();
  
  public void init()
  {
    setContentView(getCustomView());
    setDialogLocation();
    setCanceledOnTouchOutside(true);
  }
  
  public void setDialogLocation()
  {
    Window window = getWindow();
    // The transparent background lets only the custom view draw, and MATCH_PARENT on both sides
    // sizes the window to its parent.
    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    WindowManager.LayoutParams layoutParams = window.getAttributes();
    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
    layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
    window.setAttributes(layoutParams);
  }
}
