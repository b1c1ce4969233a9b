/*
 * Shows a non-cancelable alert with one button that lists device details for one of two recognised
 * code strings. One string gives a full list with user, install and SIM identifiers; the other
 * gives a short list of channel and hardware details.
 */
package com.baidu.shucheng.ui.view.webview;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;

import com.baidu.shucheng.ui.login.UserSession;
import com.baidu.shucheng91.ApplicationInit;

import cn.common.device.util.DeviceInfo;

public class DeviceInfoDialog {
    /**
     * Shared across calls. showDialog builds a dialog only while this is null and nothing here
     * clears it, so only the first call in a process shows anything.
     */
    static AlertDialog.Builder dialogBuilder;
    public static void showDialog(Context context,String logon){
        if(dialogBuilder == null){
            dialogBuilder = new AlertDialog.Builder(context);
            dialogBuilder.setCancelable(false);
            dialogBuilder.setPositiveButton("确定", new DialogDismissListener());
            dialogBuilder.setMessage(buildLogonInfo(logon));
            // The result of create() is discarded; show() then builds and displays its own dialog
            // from the builder.
            dialogBuilder.create();
            dialogBuilder.show();
        }
    }
   private static String buildLogonInfo(String logon){
       StringBuilder builder = new StringBuilder();
       // Each label is followed by its value in order. Device values are read through
       // ApplicationInit.appContext, not the dialog's context, and IMSI is read for SIM slots 0
       // and 1.
       if("*#qalogon#".equals(logon)){
           builder.append("用户ID：").append(UserSession.getUid())
                   .append("\n渠道ID：").append(DeviceInfo.getChannelId(ApplicationInit.appContext))
                   .append("\nInstallID：").append(DeviceInfo.getInstallId(ApplicationInit.appContext))
                   .append("\n厂商：").append(android.os.Build.PRODUCT)
                   .append("\n基带：").append(android.os.Build.MANUFACTURER)
                   .append("\n机型：").append(android.os.Build.MODEL)
                   .append("\n安卓版本：").append(android.os.Build.VERSION.SDK_INT)
                   .append("\n接入点：").append(DeviceInfo.getAccessPoint(ApplicationInit.appContext))
                   .append("\n屏幕宽：").append(DeviceInfo.getScreenWidth(ApplicationInit.appContext))
                   .append("\n屏幕高：").append(DeviceInfo.getScreenHeight(ApplicationInit.appContext))
                   .append("\nAppId：").append(DeviceInfo.getAppId(ApplicationInit.appContext))
                   .append("\nIMEI：").append(DeviceInfo.getImei(ApplicationInit.appContext))
                   .append("\n主IMSI：").append(DeviceInfo.getImsi(ApplicationInit.appContext))
                   .append("\nIMSI1：").append(DeviceInfo.getImsiBySlot(ApplicationInit.appContext,0))
                   .append("\nIMSI2：").append(DeviceInfo.getImsiBySlot(ApplicationInit.appContext,1));
       }else if("*#bdlogon#".equals(logon)){
           // The short list omits the user, install and SIM identifiers.
           builder.append("渠道ID：").append(DeviceInfo.getChannelId(ApplicationInit.appContext))
                   .append("\n厂商：").append(android.os.Build.PRODUCT)
                   .append("\n基带：").append(android.os.Build.MANUFACTURER)
                   .append("\n机型：").append(android.os.Build.MODEL)
                   .append("\n安卓版本：").append(android.os.Build.VERSION.SDK_INT);
       }
       // Any other string, including null, yields an empty message.
       return builder.toString();
   }
}
