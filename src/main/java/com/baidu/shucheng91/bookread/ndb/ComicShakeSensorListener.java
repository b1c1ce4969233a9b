/*
 * Maps the first two sensor axes to orientation messages for screenLockHelper. A reading on the
 * second axis between 7 and 10 in magnitude sends 1, and the same range on the first axis sends 2.
 */
package com.baidu.shucheng91.bookread.ndb;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

final class ComicShakeSensorListener implements SensorEventListener {
    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }

    @Override
    public void onSensorChanged(SensorEvent sensorevent) {
        float x = sensorevent.values[0];
        float y = sensorevent.values[1];
        // The second axis is checked first, so x=8, y=8 sends 1. Readings of 10 or more, or 7 or
        // less, on both axes send nothing.
        if ((y > 7F && y < 10F) || (y > -10F && y < -7F)) {
            ComicActivity.screenLockHelper.sendMessage(1);
        } else if ((x > 7F && x < 10F) || (x > -10F && x < -7F)) {
            ComicActivity.screenLockHelper.sendMessage(2);
        }
    }
}
