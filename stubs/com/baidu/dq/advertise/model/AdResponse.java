package com.baidu.dq.advertise.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the dq ad SDK's ad reply (outside code): the code and message of a reply, built
 * from the server's JSON or made locally for a failure.
 */
public class AdResponse {

    private int code;
    private String msg;

    public AdResponse() {
    }

    public AdResponse(JSONObject base) {
        code = base.optInt("code");
        msg = base.optString("msg");
    }

    /** A reply with this code and message, as JSON text. */
    public String build(int code, String msg) {
        this.code = code;
        this.msg = msg;
        JSONObject o = new JSONObject();
        try {
            o.put("code", code);
            o.put("msg", msg);
            o.put("data", JSONObject.NULL);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o.toString();
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
