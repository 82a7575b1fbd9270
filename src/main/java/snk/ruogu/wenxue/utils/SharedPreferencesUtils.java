/*
 * Thin wrappers over one private SharedPreferences file named PREFERENCES_NAME, opened through
 * BaseApplication.CONTEXT; AccountUtils opens the same file, so all their keys share one
 * namespace. Writes use apply, so later reads see them at once while the disk write happens
 * asynchronously.
 */
package snk.ruogu.wenxue.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

import snk.ruogu.wenxue.app.BaseApplication;

public class SharedPreferencesUtils {
    public static void saveRefreshTime(String viewIdentifier, long runTimeMillis) {
        Context context = BaseApplication.CONTEXT;
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong(viewIdentifier, runTimeMillis);
        editor.apply();
    }

    public static long getLastRefreshTime(String viewIdentifier) {
        Context context = BaseApplication.CONTEXT;
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // With nothing stored for this identifier, returns the current time in epoch seconds: at
        // 1,500,000,000,000 ms it returns 1,500,000,000.
        return pref.getLong(viewIdentifier, (new Date()).getTime() / 1000);
    }

    /**
     * 获取存储在SharedPreferences中的数据
     */
    public static String getString(String key) {
        Context context = BaseApplication.CONTEXT;
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // Returns null when the key is absent.
        return pref.getString(key, null);
    }

    public static void setString(String key, String val) {
        Context context = BaseApplication.CONTEXT;
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key,val);
        editor.apply();
    }

    /**
     * Package-private so AccountUtils, in the same package, can open the same file.
     */
    final static String PREFERENCES_NAME = "snk_ruogu_wenxue_utils";

}
