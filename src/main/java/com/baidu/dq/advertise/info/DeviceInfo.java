/*
 * Collects device, SIM, network, screen and location attributes into fields when an instance is
 * constructed, and turns them into one JSON string through toJson for ad requests. The constructor
 * calls each getter in turn and stores its result. Most getters catch their own errors and return
 * a marker such as "-", "unknow", -1 or an empty string. Location is the exception. The
 * constructor starts a LocationTask that fills the package-private geo field later, on the main
 * thread. A toJson call made before that task finishes has no geo key. Some getters, such as
 * getImei, getImsi, getLanguage and getCarrierId, also write their field as a side effect.
 */
package com.baidu.dq.advertise.info;

import android.content.Context;
import android.content.res.Configuration;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.baidu.dq.advertise.types.Carrier;
import com.baidu.dq.advertise.types.DeviceType;
import com.baidu.dq.advertise.types.NetworkType;
import com.baidu.dq.advertise.types.Orientation;
import com.baidu.dq.advertise.util.AdLog;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {

    // android id
    private String androidId = "";
    // imei
    public String imei = "";
    // imsi
    public String imsi = "";
    // 序列号
    public String simSerial = "";
    // 设备mac
    private String mac = "";
    // 设备信息所需字段
    private int rootFlag = -1;
    private String language = "";
    private String ipv6 = "";
    private double density = 0;
    private int orientation = 2;
    private Integer networkType = NetworkType.UNKNOWN_NETWORK.getValue();
    private String userIp = "";
    private Integer deviceType = DeviceType.UNKNOWN_DEVICE.getValue();
    private String phoneBrand = "";
    private String phoneModel;
    private String phoneVersion;
    /**
     * Starts as null. getCarrierId returns this field unchanged when there is no IMSI or when the
     * IMSI matches none of its prefixes, so it can stay null and then be missing from toJson.
     */
    private Integer carrierId;
    private Integer screenHeight;
    private Integer screenWidth;

    /**
     * Package-private so that LocationTask can set it. It stays null until that task delivers a
     * non-null result.
     */
    String geo;

    public DeviceInfo(Context context) {

        // android id
        androidId = getAndroidId(context);
        // imei
        imei = getImei(context);
        // imsi
        imsi = getImsi(context);

        // 语言代码
        language = getLanguage();
        // 屏幕密度
        density = getDensity(context);
        // 手机方向
        orientation = getOrientation(context);
        // 是否Root
        rootFlag = isRooted();

        // mac 地址
        mac = getMacAddress(context);

        // 网络类型
        networkType = getNetworkType(context);

        // 用户IP
        userIp = getUserIp(context);

        // 设备类型
        deviceType = getDeviceType(context);
        // 设备品牌
        phoneBrand = getPhoneBrand();
        // 设备型号
        phoneModel = getPhoneModel();
        // 设备Android系统版本号
        phoneVersion = getPhoneVersion();

        // 运营商

        carrierId = getCarrierId(context);

        // 屏幕高度
        screenHeight = getScreenHeight(context);

        // 屏幕宽度
        screenWidth = getScreenWidth(context);

        // The constructor returns before the lookup finishes, because getGpsLocation runs on an
        // AsyncTask worker thread. AsyncTask requires execute to be called on the main thread, so
        // this constructor must be called there too.
        new LocationTask(this).execute(new Context[]{context});

    }

    public String toJson() {

        // On Android, org.json's put with a null value removes that key, so a null value such as
        // geo, carrierId or a null userIp from getLocalIp is left out rather than written as null.
        // If a put throws, the rest of the keys are skipped, but the partial object is still
        // returned.
        JSONObject object = new JSONObject();
        try {

            object.put("androidId", androidId);
            object.put("imei", imei);
            object.put("imsi", imsi);
            object.put("lang", language);
            object.put("density", density);
            object.put("orientation", orientation);
            object.put("mac", mac);
            object.put("geo", geo);
            object.put("isRoot", rootFlag);
            object.put("network", networkType);
            object.put("ipv6", ipv6);
            object.put("userIp", userIp);
            object.put("deviceType", deviceType);
            object.put("phoneBrand", phoneBrand);
            object.put("phoneModel", phoneModel);
            object.put("phoneVersion", phoneVersion);
            object.put("phoneOs", 2);
            object.put("carrierId", carrierId);
            object.put("screenHeight", screenHeight);
            object.put("screenWidth", screenWidth);


        } catch (JSONException e) {
            AdLog.logException(e);
        }

        return object.toString();
    }




    /**
     * 获取android唯一标识
     */
    public String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 获取手机IMEI号
     */
    public String getImei(Context context) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // Writes the imei field directly. An exception from getDeviceId, for example when the
            // phone-state permission is not granted, is logged, and the field keeps its earlier
            // value.
            imei = tm.getDeviceId();
        } catch (Exception e) {
            Log.i("error", e.getMessage());
        }

        // A null or empty IMEI is reported as "-" so that the field is never empty.
        if (imei == null || imei.equals("")) {
            imei = "-";
        }
        return imei;
    }

    /**
     * 获取手机订户身份识别码
     */
    public String getImsi(Context context) {
        TelephonyManager ts = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // The field is assigned even when the value is null or empty. The method then returns
            // "unknow" instead, so the constructor overwrites the field with that marker.
            imsi = ts.getSubscriberId();
            if (imsi != null && !imsi.equals("")) {
                return imsi;
            }
        } catch (Exception e) {
            AdLog.logException(e);
        }
        return "unknow";
    }

    /**
     * 获取语言编码
     */
    public String getLanguage() {
        // Both paths return the field. The non-empty check changes nothing, except that on an
        // exception the field keeps its previous value, which is its initial value on the first
        // call.
        try {
            language = Locale.getDefault().getLanguage();
            if (language != null && !language.equals("")) {
                return language;
            }
        } catch (Exception e) {
            AdLog.logException(e);
        }

        return language;
    }

    /**
     * 获取手机屏幕密度
     */
    public double getDensity(Context context) {
        double density;
        try {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // 屏幕密度（1.5/1.0/0.75）
            density = dm.density;
        } catch (Exception e) {
            AdLog.logException(e);
            // -1 marks a failed lookup; a real density is always positive.
            density = -1;
        }

        return density;
    }

    /**
     * 获取手机方向
     */
    public int getOrientation(Context context) {
        // Only portrait and landscape are mapped. Any other Configuration value, such as
        // undefined, falls through to the UNKNOWN code.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            return Orientation.PORTRAIT.getCode();
        } else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return Orientation.LANDSCAPE.getCode();
        } else {
            return Orientation.UNKNOWN.getCode();
        }
    }

    /**
     * 是否Root
     *
     * @return 1 「Root」0 「Not Root」-1 「Unknown」
     */
    public int isRooted() {
        // Checks two common locations of the su binary. Existing /system/bin/su gives 1 at once.
        // If it is missing and /system/xbin/su exists, the result is also 1. If neither exists,
        // the result is 0. If the check throws, for example with a SecurityException, the result
        // is -1.
        try {
            File file = new File("/system/bin/su");
            if (file.exists())
                return 1;

            file = new File("/system/xbin/su");
            return file.exists() ? 1 : 0;
        } catch (Exception e) {
            AdLog.logException(e);
            return -1;
        }
    }

    /**
     * 获取设备品牌
     */
    public String getPhoneBrand() {
        return android.os.Build.BRAND;
    }

    /**
     * 获取设备型号
     */
    public String getPhoneModel() {
        return android.os.Build.MODEL;
    }

    /**
     * 获取操作系统版本号
     */
    public String getPhoneVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * 屏幕分辨率高度
     */
    public Integer getScreenHeight(Context context) {
        // Pixel sizes come from the current display metrics, which follow the current orientation,
        // so height and width trade places when the device is rotated.
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 屏幕分辨率宽度
     */
    public Integer getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 获取MAC地址
     */
    public String getMacAddress(Context context) {
        String macAddress;
        try {
            // Any failure, such as no Wi-Fi service or no connection info, gives an empty string.
            // A null returned by getMacAddress itself is passed through unchanged.
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            macAddress = info.getMacAddress();
        } catch (Exception e) {
            AdLog.logException(e);
            macAddress = "";
        }

        return macAddress;
    }

    /**
     * 获取手机设备类型
     */
    public Integer getDeviceType(Context context) {

        // The size bits of screenLayout are compared against LARGE. LARGE (3) and XLARGE (4) count
        // as a pad. SMALL, NORMAL and UNDEFINED (0) count as a phone.
        if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
            return DeviceType.ADROID_PAD.getValue();
        } else {
            return DeviceType.ANDROID_PHONE.getValue();
        }
    }

    /**
     * 获取运营商ID
     */
    public Integer getCarrierId(Context context) {
        // Reads and updates the carrierId field. A prefix that matches none of the branches leaves
        // the field at its prior value, which starts as null.
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // As in getImsi, an exception from getSubscriberId is logged and treated like a null IMSI.
        String subscriberId = null;
        try {
            subscriberId = telephonyManager.getSubscriberId();
        } catch (Exception e) {
            AdLog.logException(e);
        }
        if (subscriberId == null)
            return carrierId;
        else {
            // Matching is by leading IMSI digits. For example, "46002…" and "46000…" both give
            // YIDONG, and "46001…" gives LIANTONG.
            if (subscriberId.startsWith("46000") || subscriberId.startsWith("46002"))
                carrierId = Carrier.YIDONG.getCode();
            else if (subscriberId.startsWith("46001")) {
                carrierId = Carrier.LIANTONG.getCode();
            } else if (subscriberId.startsWith("46003")) {
                carrierId = Carrier.DIANXIN.getCode();
            } else if (subscriberId.startsWith("46020")) {
                carrierId = Carrier.TIETONG.getCode();
            }
            return carrierId;
        }

    }

    /**
     * 获取用户Ip
     */
    public String getUserIp(Context context) {
        try {

            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
            // A connected Wi-Fi network gives the Wi-Fi interface address as dotted text. A
            // connected mobile network gives the first non-loopback interface address. Any other
            // connected type, no connection, or an exception gives an empty string.
            if (activeNetInfo != null && activeNetInfo.isConnected()) {
                String typeName = activeNetInfo.getTypeName();
                // Wifi
                if (typeName.equalsIgnoreCase("WIFI")) {
                    WifiManager wifiManager = (WifiManager) context
                            .getSystemService(Context.WIFI_SERVICE);
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    return intToIp(wifiInfo.getIpAddress());

                }
                // 2G/3G
                else if (typeName.equalsIgnoreCase("MOBILE")) {
                    return getLocalIp();
                }
            }
        } catch (Exception e) {
            AdLog.logException(e);
        }

        return "";
    }

    /**
     * 将Int类型的Ip转换成字符串
     */
    private String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "."
                + (i >> 24 & 0xFF);
    }

    /**
     * 获取本地IP(2g/3g、4g)
     */
    public String getLocalIp() {
        // Returns the first non-loopback address of whichever interface the enumeration yields
        // first. There is no IPv4 filter, so the result can be an IPv6 address. If nothing is
        // found or an exception is thrown, the result is null.
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
                        .hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (Exception e) {
            AdLog.logException(e);
        }

        return null;
    }

    /**
     * 获取网络类型
     */
    public Integer getNetworkType(Context context) {

        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
        Integer netWorkType = NetworkType.UNKNOWN_NETWORK.getValue();
        // Wi-Fi maps to WIFI. Mobile with a non-empty default proxy host maps to NETWORKTYPE_WAP.
        // Mobile without a proxy maps to 3G or 2G through isMobile3G. Any other connected type,
        // such as Ethernet, stays UNKNOWN_NETWORK.
        if (activeNetInfo != null && activeNetInfo.isConnected()) {
            String typeName = activeNetInfo.getTypeName();
            if (typeName.equalsIgnoreCase("WIFI")) {
                netWorkType = NetworkType.WIFI.getValue();
            } else if (typeName.equalsIgnoreCase("MOBILE")) {
                String proxyHost = android.net.Proxy.getDefaultHost();
                if (TextUtils.isEmpty(proxyHost)) {
                    netWorkType = isMobile3G(context) ? NetworkType.MOBILE_3G.getValue()
                            : NetworkType.MOBILE_2G.getValue();
                } else {
                    netWorkType = NetworkType.NETWORKTYPE_WAP.getValue();
                }
            }
        } else {
            netWorkType = NetworkType.UNKNOWN_NETWORK.getValue();
        }

        return netWorkType;
    }

    /**
     * 判断是否3G网络
     */
    private static boolean isMobile3G(Context context) {
        TelephonyManager telephonyManager = ((TelephonyManager) context
                .getSystemService(context.TELEPHONY_SERVICE));
        int networkType = telephonyManager.getNetworkType();
        boolean is3G;
        // Codes from getNetworkType; any code not in the first group, including unknown ones,
        // counts as not 3G.
        switch (networkType) {
            // LTE, eHRPD and HSPA+ also count as 3G here, so a 4G connection is reported as
            // MOBILE_3G.
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                is3G = true;
                break;

            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                is3G = false;
                break;

            default:
                is3G = false;
                break;
        }

        return is3G;
    }

    /**
     * 获取 gps 位置
     */
    public String getGpsLocation(Context context) {
        // Uses the last known fix from the network provider, not the GPS provider. A null location
        // throws on getLatitude, which is caught, and null is returned. Geocoder.getFromLocation
        // can block on network I/O, which is why LocationTask runs this method on a background
        // thread.
        String deviceLoc;
        try {
            LocationManager locationManager = (LocationManager) context
                    .getSystemService(Context.LOCATION_SERVICE);

            double latitude = 0.0;
            double longitude = 0.0;
            Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            latitude = location.getLatitude();
            longitude = location.getLongitude();

            Geocoder gc = new Geocoder(context, Locale.getDefault());
            JSONObject object = new JSONObject();

            List<Address> locationList = gc.getFromLocation(latitude, longitude, 1);

            StringBuilder sb = new StringBuilder();
            // If the geocoder finds no address, the object stays empty and "{}" is returned. It is
            // not null, so LocationTask still stores it as geo.
            if (locationList.size() > 0) {
                sb.append(locationList.get(0).getLocality()).append("\n");

                String cityText = sb.toString();
                object.put("gpsType", 1);
                object.put("city", cityText);
                object.put("lat", latitude);
                object.put("lon", longitude);
                object.put("timestamp", System.currentTimeMillis());
            }
            deviceLoc = object.toString();

        } catch (Exception e) {
            AdLog.logException(e);
            deviceLoc = null;
        }
        return deviceLoc;
    }

}
