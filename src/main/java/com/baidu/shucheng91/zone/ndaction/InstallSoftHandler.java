/*
 * Reads a "name,url" action string into the "software_name" and "software_url" request parameters.
 */
package com.baidu.shucheng91.zone.ndaction;

import android.text.TextUtils;

import com.baidu.shucheng91.common.UrlUtils;
import com.baidu.shucheng91.util.CommonUtils;
import com.baidu.shucheng91.util.files.FileUtils;

final class InstallSoftHandler implements NdActionHandler {

    @Override
    public void handle(NdActionRequest request, String param) {
        String[] softParam = TextUtils.split(param, ",");
        // Exactly two pieces are required. TextUtils.split keeps trailing empty pieces, so "a,b,"
        // yields three pieces and sets nothing.
        if (softParam != null && softParam.length == 2) {
            request.putParam("software_name", FileUtils.cleanString(UrlUtils.trimQuotes(CommonUtils.getUrlParamValue(softParam[0]))));
            request.putParam("software_url", UrlUtils.trimQuotes(CommonUtils.getUrlParamValue(softParam[1])));
        }
    }

}
