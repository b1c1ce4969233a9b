/*
 * Picks one push channel per process and shuts down the others. init chooses by device
 * manufacturer and caches the choice in a static field, so later calls keep the first choice. It
 * then unregisters the channels not chosen. getChannel returns null until init has run.
 */
package com.nd.android.pandareader.push;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.nd.android.pandareader.push.baidu.BaiduPushChannel;
import com.nd.android.pandareader.push.huawei.HuaweiPushChannel;
import com.nd.android.pandareader.push.xiaomi.XiaomiPushProvider;

import java.util.Locale;

public class PushChannelManager {
	private static PushChannel channel;

	public static void init(Context context){
		if (channel == null) {
            String manufacturer = Build.MANUFACTURER;
            if (!TextUtils.isEmpty(manufacturer)) {
                // Lower-casing with Locale.ENGLISH keeps the match independent of the device
                // locale, e.g. HUAWEI becomes huawei.
                manufacturer = manufacturer.toLowerCase(Locale.ENGLISH);
            }
            if (TextUtils.equals("huawei", manufacturer)) {
                channel = new HuaweiPushChannel();
            } else {
                // Every other manufacturer, including an empty one, gets the Xiaomi provider; this
                // method never chooses the Baidu channel.
                channel = new XiaomiPushProvider();
            }

	        stopOtherChannels(context, channel);
        }
	}

	public static PushChannel getChannel(){
		return channel;
	}

	/**
	 * Each check skips only the channel in use. The Baidu and Huawei stop calls do nothing when no
	 * binding is stored for them.
	 */
	private static void stopOtherChannels(Context context, PushChannel channel) {
        if (!(channel instanceof BaiduPushChannel)) {
            BaiduPushChannel.stopPush(context);
        }
        if (!(channel instanceof HuaweiPushChannel)) {
            HuaweiPushChannel.unregister(context);
        }
        if (!(channel instanceof XiaomiPushProvider)) {
            XiaomiPushProvider.unregisterPush(context);
        }
    }
}
