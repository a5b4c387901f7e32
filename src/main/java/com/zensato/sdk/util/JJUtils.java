/*
 * Static helpers used by the SDK's screens, on top of what ResUtil gives: an MD5 hex digest, an
 * activity liveness check, date text and a click throttle. The only shared state is lastClickTime,
 * which isFastDoubleClick reads and writes under the class lock.
 */
package com.zensato.sdk.util;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;

import com.ixy.group.util.ResUtil;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class JJUtils extends ResUtil {

    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * Elapsed-realtime milliseconds of the previous isFastDoubleClick call, shared by every caller
     * in the process.
     */
    private static long lastClickTime;

    /** Lower-case hex MD5 of the UTF-8 text. */
    public static String getMD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // BigInteger with signum 1 reads the 16 bytes as a positive number, and %032x pads the
            // hex to 32 digits, so a digest that starts with zero bytes keeps its leading zeros.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static boolean isFinishing(Activity activity) {
        return activity == null || activity.isFinishing();
    }

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    /** Now, as "yyyy-MM-dd HH:mm:ss". */
    public static String getSimpleDate() {
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(new Date());
    }

    /** A getSimpleDate time shown as "MM-dd HH:mm"; other text comes back as it is. */
    public static String getDateHHMM(String time) {
        try {
            return new SimpleDateFormat("MM-dd HH:mm", Locale.US).format(new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(time));
        } catch (ParseException e) {
            return time;
        }
    }

    /** True for a second click within 500 ms of the last one. */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClickTime < 500;
        // Stored even when the click was fast, so taps every 400 ms keep returning true: the gap
        // is measured from the last call, not from the last accepted one.
        lastClickTime = now;
        return fast;
    }

    public static boolean isContainsAZ(String text) {
        return text.matches(".*[a-zA-Z].*");
    }
}
