/*
 * Carries a screen brightness value and three flags across a Parcel by packing them into a Bundle
 * under fixed string keys. writeToParcel and the Parcel constructor must use the same keys; a key
 * missing from the Bundle reads back as 0 or false.
 */
package com.baidu.shucheng91.setting;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class ModeSet implements Parcelable
{
    int mode;

    int screenLight = 0;

    boolean wifiEnabled = true;

    boolean locByGps = false;

    boolean locByNet = false;

    public ModeSet()
    {
    }

    public ModeSet(Parcel in)
    {
        Bundle bundle = in.readBundle();
        screenLight = bundle.getInt("screenLight");
        wifiEnabled = bundle.getBoolean("isWIFI");
        locByGps = bundle.getBoolean("isLocByGPS");
        locByNet = bundle.getBoolean("isLocByNet");
    }

    public int getScreenLight()
    {
        return screenLight;
    }

    public void setScreenLight(int screenLight)
    {
        this.screenLight = screenLight;
    }

    /**
     * Only updates the brightness; the other fields are left untouched.
     */
    public void update(int screenLight)
    {
        setScreenLight(screenLight);
    }

    public void setMode(int mode)
    {
        this.mode = mode;
    }

    public boolean isWifiEnabled()
    {
        return wifiEnabled;
    }

    public void setWifiEnabled(boolean wifiEnabled)
    {
        this.wifiEnabled = wifiEnabled;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        Bundle bundle = new Bundle();
        bundle.putInt("screenLight", screenLight);
        bundle.putBoolean("isWIFI", wifiEnabled);
        bundle.putBoolean("isLocByGPS", locByGps);
        bundle.putBoolean("isLocByNet", locByNet);
        dest.writeBundle(bundle);

    }

    /**
     * Android looks up this static CREATOR field to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<ModeSet> CREATOR = new ModeSetCreator();
}
