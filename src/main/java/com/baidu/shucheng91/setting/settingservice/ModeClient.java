package com.baidu.shucheng91.setting.settingservice;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Client side of the mode service: told when the power mode changes.
 */
public interface ModeClient extends IInterface {

	void onModeChanged() throws RemoteException;
}
