/*
 * Adapts Observer to ReadStyle notifications by unboxing the Integer payload and passing it to
 * onStyleChanged.
 */
package com.baidu.pandareader.engine.layout.style;

import java.util.Observable;
import java.util.Observer;

public abstract class ReadStyleObserver implements Observer {

  @Override
  public void update(Observable observable, Object data) {
      // A null or non-Integer payload throws here; ReadStyle.onStyleChanged always sends an
      // Integer.
      onStyleChanged(((Integer) data).intValue());
  }
  
  public abstract void onStyleChanged(int type);
}
