/*
 * Gives the SDK one enum singleton whose init must run before any preference, encrypted or login
 * call, because each of them reads the saved context. Saved logins are stored as one JSON array
 * text under a single key, rewritten whole on each add or delete. The default login is stored
 * apart, as a bare uid. The in-memory map holds the server's init data.
 */
package com.ixy.group.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.ixy.group.util.LogUtils;
import com.ixy.group.xysdk.model.init.MSDKInitManager;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's stores: CACHE keeps values in memory, PRE in SharedPreferences, PRE_AES in
 * SharedPreferences encrypted with a key made from the app key; the saved logins are a list in
 * PRE, newest first, with the default one marked by uid.
 */
public enum BaseCache {
    /**
     * The enum's only constant, so the class loader creates the instance once.
     */
    CACHE;

    private static final String PRE_FILE = "xy_sdk_cache";
    private static final String KEY_LOGINS = "pre_logins";
    private static final String KEY_LOGIN_DEF = "pre_login_def";
    private static final String KEY_INIT_DATA = "dynamic_init_data";

    /**
     * ConcurrentHashMap rejects null keys and values, so put with a null value throws.
     */
    private final Map<String, String> memory = new ConcurrentHashMap<>();
    private Context context;

    public void init(Context context) {
        // The application context is kept rather than the passed one, so an activity handed in is
        // not held.
        this.context = context.getApplicationContext();
    }

    public String get(String key) {
        return memory.get(key);
    }

    public void put(String key, String value) {
        memory.put(key, value);
    }

    public void remove(String key) {
        memory.remove(key);
    }

    private SharedPreferences pre() {
        return context.getSharedPreferences(PRE_FILE, Context.MODE_PRIVATE);
    }

    public String getPRE(String key) {
        return pre().getString(key, null);
    }

    public void setPRE(String key, String value) {
        pre().edit().putString(key, value).apply();
    }

    /**
     * Stored values are Base64 text without line breaks; a missing key or any decode or decrypt
     * failure gives null.
     */
    public String getPRE_AES(String key) {
        String stored = getPRE(key);
        if (stored == null) {
            return null;
        }
        try {
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(stored, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtils.w("BaseCache --- getPRE_AES " + key + ": " + e);
            return null;
        }
    }

    public void setPRE_AES(String key, String value) {
        try {
            // Encrypts the UTF-8 bytes, then stores the Base64 text; on failure it logs and stores
            // nothing.
            setPRE(key, Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(value.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP));
        } catch (Exception e) {
            LogUtils.w("BaseCache --- setPRE_AES " + key + ": " + e);
        }
    }

    private Cipher cipher(int mode) throws Exception {
        // The key is rebuilt on each call from the app key in the settings; MD5 yields 16 bytes,
        // so this is AES-128.
        String appKey = MSDKInitManager.getInstance().getMultiConfig(context, "").getAppKey();
        byte[] key = MessageDigest.getInstance("MD5").digest(appKey.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher;
    }

    /** Saves a login under its uid as the newest one and makes it the default. */
    public synchronized void addPRElogin(String uid, String login) {
        // With saved [uid 1, uid 2], adding uid 2 puts the new entry first, then keeps uid 1 and
        // drops the old uid 2, giving [new 2, 1]. Login text that is not JSON is logged and
        // nothing changes.
        JSONArray kept = new JSONArray();
        try {
            kept.put(new JSONObject(login));
        } catch (JSONException e) {
            LogUtils.w("BaseCache --- addPRElogin: " + e);
            return;
        }
        saveLoginsExcept(uid, kept);
        setPRE(KEY_LOGIN_DEF, uid);
    }

    public synchronized void deletePRElogin(String uid) {
        // With an empty kept array this only drops the entries for uid.
        saveLoginsExcept(uid, new JSONArray());
        // The default mark is cleared only when it named the deleted uid.
        if (uid.equals(getPRE(KEY_LOGIN_DEF))) {
            removePREloginDef();
        }
    }

    /** Saves kept followed by every saved login but the one under uid. */
    private void saveLoginsExcept(String uid, JSONArray kept) {
        // Entries are matched on their own "uid" field, and every entry with that uid is dropped.
        for (JSONObject old : getPREAllLogin()) {
            if (!uid.equals(old.optString("uid"))) {
                kept.put(old);
            }
        }
        setPRE(KEY_LOGINS, kept.toString());
    }

    /** The saved logins, newest first. */
    public synchronized ArrayList<JSONObject> getPREAllLogin() {
        ArrayList<JSONObject> list = new ArrayList<>();
        String stored = getPRE(KEY_LOGINS);
        if (stored != null) {
            try {
                JSONArray array = new JSONArray(stored);
                for (int i = 0; i < array.length(); i++) {
                    list.add(array.getJSONObject(i));
                }
            } catch (JSONException e) {
                // A JSON error keeps the entries read before it, so a broken array can give a
                // partial or empty list.
                LogUtils.w("BaseCache --- getPREAllLogin: " + e);
            }
        }
        return list;
    }

    /** The default saved login, or null when none is marked. */
    public JSONObject getPREloginDef() {
        String uid = getPRE(KEY_LOGIN_DEF);
        if (uid == null) {
            return null;
        }
        // A default uid with no matching saved login also gives null.
        for (JSONObject login : getPREAllLogin()) {
            if (uid.equals(login.optString("uid"))) {
                return login;
            }
        }
        return null;
    }

    public void removePREloginDef() {
        pre().edit().remove(KEY_LOGIN_DEF).apply();
    }

    /** The data of the server's init answer, or null before it came. */
    public JSONObject getDynamicInitData() {
        String data = get(KEY_INIT_DATA);
        try {
            // Parsed anew on each call; text that is not a JSON object also gives null.
            return data == null ? null : new JSONObject(data);
        } catch (JSONException e) {
            return null;
        }
    }

    public void setDynamicInitData(String data) {
        put(KEY_INIT_DATA, data);
    }
}
