/*
 * Computes the request signature that HttpManager.post adds to each request, using the app key
 * from the settings.
 */
package com.ixy.group.http.api;

import android.content.Context;

import com.ixy.group.xysdk.model.init.MSDKInitManager;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

public class httpUtils {

    /**
     * The request signature: MD5 of "k1=v1&k2=v2...&key=APP_KEY" over the non-empty parameters
     * sorted by name.
     */
    public static String getKey(Map<String, String> params, Context context) throws IOException {
        return sign(params, MSDKInitManager.getInstance().getMultiConfig(context, "").getAppKey());
    }

    public static String sign(Map<String, String> params, String appKey) throws IOException {
        StringBuilder sb = new StringBuilder();
        // A TreeMap copy sorts keys in String order, e.g. {tm:"10", a:"", cchid:"7"} becomes
        // "cchid=7&tm=10&key=" plus the app key; empty values and the sign field itself are left
        // out.
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (e.getValue() != null && !e.getValue().isEmpty() && !e.getKey().equals("sign")) {
                sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        sb.append("key=").append(appKey);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            // BigInteger drops leading zero bytes, so %032x pads the result back to 32 lowercase
            // hex digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Wraps the missing-algorithm error so callers handle a single IOException type.
            throw new IOException(e);
        }
    }
}
