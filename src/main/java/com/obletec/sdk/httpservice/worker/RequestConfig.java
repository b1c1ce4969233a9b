/*
 * Holds process-wide HTTP settings in static fields: the application context and preferences set
 * by initialize, host, version and IP address strings, and helpers for the screen resolution and
 * the client hash sent with requests. Callers must run initialize before getContext returns a
 * non-null context, which RequestWorker reads when it builds its HTTP client. The test hosts take
 * their host part from the pandareader.host system property when it is set, and their fixed
 * defaults otherwise.
 */
package com.obletec.sdk.httpservice.worker;

import android.content.Context;
import android.content.SharedPreferences;

import com.obletec.sdk.ObleTec;
import com.obletec.sdk.httpservice.util.CipherUtil;
import com.obletec.sdk.httpservice.util.PreferenceHelper;
import com.obletec.sdk.util.ByteCipher;
import com.obletec.sdk.util.DeviceUtil;
import com.obletec.sdk.util.Logger;
import com.obletec.sdk.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;

/**
 * 
 * 
 * desc:HTTP请求的配置类
 */
public class RequestConfig {

 private static SharedPreferences sharedPreferences;

 private static Context context;

 // 屏幕分辨率 XX*XX
 private static String screenResolution = null;

 private static String remoteRequestAction = "com.obletec.sdk.httpservice.remoterequest";

 private static String nativeRequestAction = "com.obletec.sdk.presenter.nativerequest";

 // The test hosts follow the pandareader.host setting (this machine) when it is set.
 private static String testApiHost = System.getProperty("pandareader.host", "203.0.113.10:2034").replaceFirst("^https?://", "") + "/reader/portalapi";

 private static String testHost = System.getProperty("pandareader.host", "203.0.113.10:3072").replaceFirst("^https?://", "");

 public static String apiHost = "client.reader.example/reader/portalapi";

 private static String downloadDefaultHost = "dl.reader.example";

 private static boolean testEnvironment = false;

 public static String apiVersion = "3.0";

 private static String ipAddress = "10.0.0.172";

 private static String productPartner = "00000000";

 /**
  * Null when the pandareader.host property is unset.
  */
 private static String hostOverride = System.getProperty("pandareader.host");

 



 /**
  * 获取当前域名
  * 
  * 
  */

 public static String getIpAddress() {
  return ipAddress;
 }

 /**
  * 设置当前域名
  * 
  * 
  */

 public static void setIpAddress(String ipAddress) {
  RequestConfig.ipAddress = ipAddress;
 }

 /**
  * 获取应用上下文
  * 
  * 环境
  * 
  */

 public static Context getContext() {
  return context;
 }

 /**
  * 初始化HTTP请求的基础应用环境
  * 
  * 环境
  * 
  */

 public static void initialize(Context ctx) {
  // The context is stored before preferences are read; if PreferenceHelper returns null, both
  // credentials stay null and the decryption step is skipped.
  context = ctx;
  sharedPreferences = PreferenceHelper.getPreferences();
  String eptPassword = null;
  String eptAccountnumber = null;
  if (sharedPreferences != null) {
   eptAccountnumber = sharedPreferences.getString("eptAccountnumber", "");
   eptPassword = sharedPreferences.getString("eptPassword", "");
   sharedPreferences.getString("token", "");
  }
  // Decryption runs only when both stored values are non-empty, and each uses the bytes of the
  // device cipher key.
  if (!StringUtil.isEmpty(eptAccountnumber) && !StringUtil.isEmpty(eptPassword)) {
   CipherUtil.decrypt(eptPassword, DeviceUtil.getCipherKey().getBytes());
   CipherUtil.decrypt(eptAccountnumber, DeviceUtil.getCipherKey().getBytes());
  }
 }

 /**
  * 获取屏幕的分辨率
  * 
  * 分辨率
  * 
  */

 public static String getScreenResolution() 
 {
  String resolution = null;
  Logger.debug("HttpUtils", "Screen Resolution : " + screenResolution);
  // The file is consulted only while screenResolution is null; otherwise the field's value is
  // returned as it is.
  if (screenResolution == null) {
   try {	
    File file = new File(String.valueOf((Object) null)
          +"resolution");
    // A missing file gives the default 480*800.
    if (!file.exists()) {
     return "480*800";
    }
    FileInputStream fileInputStream = null;
    try {
     fileInputStream = new FileInputStream(file);
     byte[] b = new byte[(int) file.length()];
     fileInputStream.read(b);
     resolution = new String(b);
     return resolution;
    } catch (FileNotFoundException e) {
     // FileNotFoundException gives null, while any other exception, including one thrown by close,
     // reaches the outer handler and gives 480*800.
     e.printStackTrace();
     return null;
    } finally {
     fileInputStream.close();
    }
   } catch (Exception e) {
    Logger.info("HttpUtils", "get Response Time error");
    e.printStackTrace();
    return "480*800";
   }
  } else {
   resolution = screenResolution;
  }
  return resolution;
 }

 /*
  * 函数说明:生成ClientHash
  */
	 public static String buildClientHash() {
	  // The source string is the client ID (empty when null), then the fixed packet string, then
	  // the device info, then the token ID only when it is non-empty. For ID "a" and an empty
	  // token this is "a" + packet + device info, whose UTF-8 bytes are encoded by ByteCipher and
	  // read back as a String.
	  String token = ObleTec.getInstance().getClientID();
	  if (token == null) 
	  {
	   token = "";
	  }
	  StringBuffer srcStr = new StringBuffer(token);
	  String packet = "CLIENT_HASH_SALT_PLACEHOLDER";
	  srcStr.append(packet);
	  srcStr.append(DeviceUtil.getDeviceInfo());
	  if (!StringUtil.isEmpty(ObleTec.getInstance().getTokenID())) 
	  {
	   srcStr.append(ObleTec.getInstance().getTokenID());
	  }
	  Logger.verbose("HttpUtils", "client_hash_src length = " + srcStr.length());
	  String clientHash = null;
	  try {
	   clientHash = new String(ByteCipher.getInstance().encode(
	     srcStr.toString().getBytes("utf-8")));
	  } catch (UnsupportedEncodingException e) {
	   // The result stays null only if UTF-8 encoding is unavailable.
	   e.printStackTrace();
	  }
	  return clientHash;
	 }

}
