/*
 * Parses one server answer body once, keeping its code, message and data as final fields.
 */
package com.ixy.group.http.api;

import org.json.JSONException;
import org.json.JSONObject;

/** A server answer: {"code": 200, "msg": "...", "data": {...}}. */
public class ResponseData {

    private final int code;
    private final String msg;
    private final String data;

    public ResponseData(String body) throws JSONException {
        JSONObject json = new JSONObject(body);
        // A missing or non-integer code throws JSONException; a missing msg or data becomes an
        // empty string, and an object under data is kept as its JSON text.
        code = json.getInt("code");
        msg = json.optString("msg");
        data = json.optString("data");
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /** The JSON text of "data". */
    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        return "ResponseData{code=" + code + ", msg=" + msg + ", data=" + data + "}";
    }
}
