/*
 * Receives a typeface list once TypefaceManager finishes refreshing download states.
 */
package com.baidu.shucheng91.setting.Typeface;

import java.util.ArrayList;

public abstract interface TypefaceListCallback
{
  public abstract void onListLoaded(ArrayList<TypefaceEntity> entities);
}
