package com.baidu.shucheng91.setting.settingservice;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Mode service: registers clients and refreshes the power mode on request.
 */
public interface IModeService extends IInterface {

	void registerClient(ModeClient client) throws RemoteException;

	void requestModeRefresh() throws RemoteException;
}
