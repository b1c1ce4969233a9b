/*
 * Process-wide holder of one SimSendable provider, to which every public instance method forwards.
 * On construction, the provider class named in preference dual_sim_name is recreated by
 * reflection, or the ServiceManagerHelper default is used. The chosen class name is then written
 * back, so the next start reuses it. The first getInstance call must pass a Context that is an
 * Application, because the constructor casts it.
 */
package com.baidu.shucheng91.util;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.util.Log;

import com.nd.common.prefs.PreferenceStore;
import com.nd.dualsim.core.DeviceInfo;
import com.nd.dualsim.core.FallbackSimProvider;
import com.nd.dualsim.core.ServiceManagerHelper;
import com.nd.dualsim.core.SimSendable;

import java.lang.reflect.Constructor;
import java.util.ArrayList;

public class DualSimManager {

	private Context context;
	public static int currentSlot = -1;
	private SimSendable simProvider;
	private static ServiceManagerHelper simManager;
	private PreferenceStore prefStore;
	private static DualSimManager instance = null;

	private DualSimManager(Context context) {
		this.context = context;
		this.prefStore = new PreferenceStore(context);
		// The cast throws ClassCastException for a context that is not an Application.
		simManager = ServiceManagerHelper.getInstance((Application) context);
		initProvider();
	}

	private void initProvider() {
		this.simProvider = loadSavedProvider();
		// Null here means no name was saved; a saved name that fails to load yields
		// FallbackSimProvider instead.
		if (this.simProvider == null) {
			this.simProvider = simManager.getDefaultProvider();
		}
		Log.i("lll", "DualManager--------100-----------className==="
				+ this.simProvider.getClass().getName());
		this.prefStore.putString("dual_sim_name", this.simProvider.getClass()
				.getName());
	}

	// Recreates the provider whose class name was saved, falling back to the default provider
	private SimSendable loadSavedProvider() {
		SimSendable provider = null;
		String className = this.prefStore.getString("dual_sim_name");
		Log.i("lll", "DualManager--------237------------className=" + className);
		if (className != null) {
			// Construction is tried in order: first (Context, lowercase device name), then
			// (Context). For example, a saved class with only a Context constructor fails the
			// first attempt and succeeds on the second.
			try {
				Constructor<?> constructor = Class.forName(className)
						.getConstructor(new Class[] { Context.class,
								String.class });
				Object[] args = new Object[2];
				args[0] = this.context;
				args[1] = DeviceInfo.getDeviceName().toLowerCase();
				provider = (SimSendable) constructor
						.newInstance(args);
			} catch (Exception e) {
				try {
					Constructor<?> contextConstructor = Class.forName(className)
							.getConstructor(new Class[] { Context.class });
					Object[] contextArgs = new Object[1];
					contextArgs[0] = this.context;
					provider = (SimSendable) contextConstructor
							.newInstance(contextArgs);
				} catch (Exception fallbackException) {
					Log.e("lll", "DualManager-----248----", fallbackException);
					// When both attempts fail, the fallback name is saved here, and initProvider
					// then writes the same name again.
					this.prefStore.putString("dual_sim_name", FallbackSimProvider.class.getName());
					provider = new FallbackSimProvider(this.context);
				}
			}
		}
		return provider;
	}

	public static DualSimManager getInstance(Context context) {
		// The instance is created once, and later context arguments are ignored.
		if (instance == null)
			instance = new DualSimManager(context);
		return instance;
	}

	public void sendTextMessage(String destination, String serviceCenter,
			ArrayList<String> parts,
			ArrayList<PendingIntent> sentIntents,
			ArrayList<PendingIntent> deliveryIntents, int slot) {
		this.simProvider.sendMultipartText(destination, serviceCenter, parts,
				sentIntents, deliveryIntents, slot);
	}

	public int getState() {
		return this.simProvider.getSimCount();
	}

	public boolean isReady() {
		// Ready only when the provider reports 2 SIMs and both slots report status 5.
		return (getState() == 2) && (isSlot0Ready()) && (isSlot1Ready());
	}

	public boolean isSlot0Ready() {
		return getSlotState(0) == 5;
	}

	public boolean isSlot1Ready() {
		return getSlotState(1) == 5;
	}

	public int getSlotState(int slot) {
		return this.simProvider.getSimStatus(this.context, slot);
	}

	public String getSlotName(int slot) {
		return this.simProvider.getSlotName(slot);
	}
}
