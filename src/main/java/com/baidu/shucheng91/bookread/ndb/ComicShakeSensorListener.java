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
        float f = sensorevent.values[0];
        float f1 = sensorevent.values[1];
        // A y reading strictly between 7 and 10 in magnitude reports 1. Only otherwise is x
        // checked the same way for 2. Magnitudes of 10 or more report nothing.
        if ((f1 > 7F && f1 < 10F) || (f1 > -10F && f1 < -7F)) {
            ComicActivity.screenLockHelper.sendMessage(1);
        } else if ((f > 7F && f < 10F) || (f > -10F && f < -7F)) {
            ComicActivity.screenLockHelper.sendMessage(2);
        }
    }
}
