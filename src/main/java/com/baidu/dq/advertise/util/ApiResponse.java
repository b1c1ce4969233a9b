/*
 * Parses a JSON reply that has code, msg and data fields. An empty reply, or a parse error, leaves
 * the fields set so far, with code defaulting to 0.
 */
package com.baidu.dq.advertise.util;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiResponse {

    private int code;
    private String message;
    private JSONObject data;

    public ApiResponse(String jsonResponse) {
        if (TextUtils.isEmpty(jsonResponse)) {
            return;
        }

        try {
            JSONObject object = new JSONObject(jsonResponse);

            code = object.getInt("code");
            message = object.getString("msg");

            String json = object.getString("data");
            // A JSON null in data reads back as the text "null", so only a real object gets
            // parsed.
            if (!json.equals("null") && !TextUtils.isEmpty(json))
                data = object.getJSONObject("data");
        } catch (JSONException e) {
            AdLog.logException(e);
        }
    }

    public int getCode() {
        return code;
    }

    public JSONObject getData() {
        // Callers always get an object back, because missing data becomes an empty one.
        if (data == null)
            data = new JSONObject();

        return data;
    }
}
