/*
 * Persists the signed-in account in one shared preferences file: an account-type marker plus
 * credentials for email/password, the app's own token and uid, Weibo and QQ. Email and password
 * are AES-encrypted and Base64-encoded before storage and decoded again on read. saveToken also
 * mirrors the token and uid into static fields of BaseApplication, and initToken reloads those
 * fields from storage. Every method reads BaseApplication.CONTEXT, so it must be set before any
 * call.
 */
package snk.ruogu.wenxue.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.tencent.tauth.Tencent;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import snk.ruogu.wenxue.app.BaseApplication;

public class AccountUtils {
    /**
     * Transformation passed to both SecretKeySpec and Cipher.getInstance; the 24-byte key from
     * buildDesKey gives AES with a 192-bit key.
     */
    private static final String CRYPT_METHOD = "AES/ECB/PKCS5Padding";
    /**
     * Source of the cipher key; buildDesKey turns its UTF-8 bytes into exactly 24 bytes, so
     * changing it leaves every stored email and password undecryptable.
     */
    private static final String SECRET_KEY = "REPLACE_WITH_SECRET_KEY";

    /**
     * Holds one of the ACCOUNT_* values; logout, saveAccount, saveWeiboAccessToken and
     * saveQQAccessToken each overwrite it.
     */
    private static final String SP_KEY_ACCOUNT_TYPE = "snk_ruogu_user_account_type";

    private static final String SP_KEY_RUOGU_TOKEN = "ruogu_token";
    private static final String SP_KEY_RUOGU_UID = "ruogu_uid";

    private static final String SP_KEY_EMAIL = "snk_ruogu_user_email";
    private static final String SP_KEY_PASSWORD = "snk_ruogu_user_password";

    public static final String ACCOUNT_LOGOUT = "account_logout";
    public static final String ACCOUNT_RUOGU = "account_ruogu";
    public static final String ACCOUNT_WEIBO = "account_weibo";
    public static final String ACCOUNT_WEIXIN = "account_weixin";
    public static final String ACCOUNT_QQ = "account_qq";

    /**
     * Returns null when no type has ever been saved.
     */
    public static String getAccountType() {
        return SharedPreferencesUtils.getString(SP_KEY_ACCOUNT_TYPE);
    }

    public static void logout() {
        // Only the type and the token/uid pair are reset; stored email, password and Weibo/QQ
        // entries remain.
        SharedPreferencesUtils.setString(SP_KEY_ACCOUNT_TYPE, ACCOUNT_LOGOUT);
        saveToken(null, 0L);
    }

    public static void saveAccount(String email, String password) {
        // encrypt returns null on failure, and putString with null removes the key, so
        // getUserEmail or getUserPassword then returns null.
        String encryptedEmail = encrypt(email);
        String encryptedPassword = encrypt(password);
        Context context = BaseApplication.CONTEXT;
        SharedPreferences pref = context.getSharedPreferences(SharedPreferencesUtils.PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Type, email and password go through one editor, so apply commits them together: visible
        // in memory at once, written to disk asynchronously.
        editor.putString(SP_KEY_ACCOUNT_TYPE, ACCOUNT_RUOGU);
        editor.putString(SP_KEY_EMAIL, encryptedEmail);
        editor.putString(SP_KEY_PASSWORD, encryptedPassword);
        editor.apply();
    }

    /**
     * uid must not be null, because putLong unboxes it; a null token removes the stored entry, so
     * initToken later reads null.
     */
    public static void saveToken(String token, Long uid) {
        // The in-memory copies change before the write, so callers see the new values even before
        // apply reaches disk.
        BaseApplication.AUTH_TOKEN = token;
        BaseApplication.USER_ID = uid;
        Context context = BaseApplication.CONTEXT;
        SharedPreferences pref = context.getSharedPreferences(SharedPreferencesUtils.PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(SP_KEY_RUOGU_TOKEN, token);
        editor.putLong(SP_KEY_RUOGU_UID, uid);
        editor.apply();
    }

    public static void initToken() {
        Context context = BaseApplication.CONTEXT;
        SharedPreferences pref = context.getSharedPreferences(SharedPreferencesUtils.PREFERENCES_NAME, Context.MODE_PRIVATE);
        // The defaults, a null token and uid 0, match what logout writes, so they read as logged
        // out.
        BaseApplication.AUTH_TOKEN = pref.getString(SP_KEY_RUOGU_TOKEN, null);
        BaseApplication.USER_ID = pref.getLong(SP_KEY_RUOGU_UID, 0L);
    }

    public static String getUserEmail() {
        String rawEmail = SharedPreferencesUtils.getString(SP_KEY_EMAIL);
        // Logs only whether a value is stored, never the value itself.
        Log.d("loginOnClick", "" + (rawEmail != null));
        if (rawEmail != null) {
            // decrypt yields null when the stored text cannot be decoded, so null here means
            // absent or undecryptable.
            rawEmail = decrypt(rawEmail);
        }
        return rawEmail;
    }

    public static String getUserPassword() {
        String password = SharedPreferencesUtils.getString(SP_KEY_PASSWORD);
        if (password != null) {
            password = decrypt(password);
        }
        return password;
    }


    private static final String SP_KEY_WEIBO_UID = "weibo_uid";
    private static final String SP_KEY_WEIBO_ACCESS_TOKEN = "weibo_access_token";
    private static final String SP_KEY_WEIBO_EXPIRES_IN = "weibo_expires_in";

    public static void saveWeiboAccessToken(Oauth2AccessToken token) {
        Context context = BaseApplication.CONTEXT;
        SharedPreferences pref = context.getSharedPreferences(SharedPreferencesUtils.PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Saving Weibo credentials also switches the account type to Weibo.
        editor.putString(SP_KEY_ACCOUNT_TYPE, ACCOUNT_WEIBO);
        editor.putString(SP_KEY_WEIBO_UID, token.getUid());
        editor.putString(SP_KEY_WEIBO_ACCESS_TOKEN, token.getToken());
        editor.putLong(SP_KEY_WEIBO_EXPIRES_IN, token.getExpiresTime());
        editor.apply();
    }


    public static Oauth2AccessToken getWeiboAccessToken() {
        Context context = BaseApplication.CONTEXT;
        // Missing entries give an empty uid and token and an expiry of 0.
        Oauth2AccessToken token = new Oauth2AccessToken();
        SharedPreferences pref = context.getSharedPreferences(SharedPreferencesUtils.PREFERENCES_NAME, Context.MODE_APPEND);
        token.setUid(pref.getString(SP_KEY_WEIBO_UID, ""));
        token.setToken(pref.getString(SP_KEY_WEIBO_ACCESS_TOKEN, ""));
        token.setExpiresTime(pref.getLong(SP_KEY_WEIBO_EXPIRES_IN, 0));
        return token;
    }


    private static final String SP_KEY_QQ_UID = "qq_uid";
    private static final String SP_KEY_QQ_ACCESS_TOKEN = "qq_access_token";
    private static final String SP_KEY_QQ_EXPIRES_IN = "qq_expires_in";

    public static void saveQQAccessToken(String openId, String accessToken, String expireTime) {
        Context context = BaseApplication.CONTEXT;
        SharedPreferences pref = context.getSharedPreferences(SharedPreferencesUtils.PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // The QQ expiry is stored as the string passed in and handed back unchanged to
        // Tencent.setAccessToken.
        editor.putString(SP_KEY_ACCOUNT_TYPE, ACCOUNT_QQ);
        editor.putString(SP_KEY_QQ_UID, openId);
        editor.putString(SP_KEY_QQ_ACCESS_TOKEN, accessToken);
        editor.putString(SP_KEY_QQ_EXPIRES_IN, expireTime);
        editor.apply();
    }


    public static void setQQAccessToken(Tencent tencent) {
        Context context = BaseApplication.CONTEXT;
        SharedPreferences pref = context.getSharedPreferences(SharedPreferencesUtils.PREFERENCES_NAME, Context.MODE_APPEND);
        // Pushes the stored QQ openId, token and expiry into the given Tencent instance; missing
        // values become empty strings.
        tencent.setOpenId(pref.getString(SP_KEY_QQ_UID, ""));
        tencent.setAccessToken(pref.getString(SP_KEY_QQ_ACCESS_TOKEN, ""), pref.getString(SP_KEY_QQ_EXPIRES_IN, ""));
    }


    private static String encrypt(String src) {
        String result = null;
        try {
            // Key and Cipher are built on every call, so no cipher state is shared between calls.
            SecretKey secretKey = new SecretKeySpec(buildDesKey(SECRET_KEY), CRYPT_METHOD);
            Cipher cipher = Cipher.getInstance(CRYPT_METHOD);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            byte[] inputByte = src.getBytes("UTF-8");
            byte[] encryptBytes = cipher.doFinal(inputByte);
            // Base64.DEFAULT inserts line breaks into longer output; decrypt decodes with the same
            // flag.
            result = new String(Base64.encode(encryptBytes, Base64.DEFAULT));
        } catch (Exception e) {
            Log.e("AccountUtils", Log.getStackTraceString(e));
        }
        return result;
    }

    private static String decrypt(String src) {
        String result = null;
        try {
            SecretKey secretKey = new SecretKeySpec(buildDesKey(SECRET_KEY), CRYPT_METHOD);
            Cipher cipher = Cipher.getInstance(CRYPT_METHOD);
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            byte[] inputByte = src.getBytes("UTF-8");
            // The Base64 text is decoded before decryption; a wrong key or damaged text throws and
            // yields null.
            byte[] decryptBytes = cipher.doFinal(Base64.decode(inputByte, Base64.DEFAULT));
            result = new String(decryptBytes);
        } catch (Exception e) {
            Log.e("AccountUtils", Log.getStackTraceString(e));
        }
        return result;
    }

    private static byte[] buildDesKey(String keyStr)
            throws UnsupportedEncodingException {
        // Java zero-fills the array, so unused trailing bytes stay 0.
        byte[] key = new byte[24]; // Value to return
        byte[] temp = keyStr.getBytes("UTF-8");

        // Example: a key string of 10 UTF-8 bytes fills bytes 0–9 and leaves 10–23 zero; one of 30
        // bytes is cut to its first 24.
        if (key.length > temp.length) {
            System.arraycopy(temp, 0, key, 0, temp.length);
        } else {
            System.arraycopy(temp, 0, key, 0, key.length);
        }
        return key;
    }
}
