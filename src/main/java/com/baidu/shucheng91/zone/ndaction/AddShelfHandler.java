/*
 * Handles an add-to-shelf action string of the form "name,url": the first piece goes through
 * CommonUtils.getUrlParamValue into "save_as_file_name", and the second becomes the request url.
 */
package com.baidu.shucheng91.zone.ndaction;

import android.text.TextUtils;

import com.baidu.shucheng91.util.CommonUtils;

final class AddShelfHandler implements NdActionHandler {

    @Override
    public void handle(NdActionRequest request, String param) {

        if (!TextUtils.isEmpty(param)) {
            String[] params = TextUtils.split(param, ",");
            // Pieces after the second are ignored, and with fewer than two the request is left
            // untouched.
            if (params != null && params.length >= 2) {
                request.putParam("save_as_file_name", CommonUtils.getUrlParamValue(params[0]));
                request.setUrl((params[1]));
            }
        }
    }

}
