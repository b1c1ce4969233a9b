/*
 * Posted 10 ms after the file-transfer screen returns; it runs appendEntities on the activity.
 */
package com.baidu.shucheng91.setting.Typeface;

class RefreshRunnable implements Runnable
{
    final TypefaceActivity activity;
    
    RefreshRunnable(final TypefaceActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        this.activity.appendEntities();
    }
}
