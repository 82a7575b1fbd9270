/*
 * Sets up app-wide services when the process starts: the ActiveAndroid database, the API client
 * and the image loader, then restores the saved login token. On terminate it disposes the API
 * client and the database. Static fields hold the application context and the login state so that
 * code without a Context can reach them. CONTEXT is only set once onCreate has run, and every
 * static helper here depends on it. checkLogin sends the user to the login screen when there is no
 * token. getRuoguAppInfo builds, once, a Base64 JSON description of the device, OS, app version
 * and network.
 */
package snk.ruogu.wenxue.app;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.activeandroid.ActiveAndroid;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.UUID;

import snk.ruogu.wenxue.BuildConfig;
import snk.ruogu.wenxue.api.RuoguAPI;
import snk.ruogu.wenxue.api.request.RequestManager;
import snk.ruogu.wenxue.utils.AccountUtils;
import snk.ruogu.wenxue.utils.L;

public class BaseApplication extends Application {

    /**
     * Application context, assigned in onCreate and null before it; the static helpers below use
     * it to reach system services and start activities.
     */
    public static Context CONTEXT;
    /**
     * A null token means logged out, and checkLogin treats it that way.
     */
    public static String AUTH_TOKEN;
    public static long USER_ID;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any initializer runs, so code called from them can already use CONTEXT.
        CONTEXT = getApplicationContext();
        ActiveAndroid.initialize(this);
        RuoguAPI.getInstance().initialize(this);

        // 图片加载配置
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(CONTEXT)
            .threadPriority(Thread.NORM_PRIORITY - 2)
            .denyCacheImageMultipleSizesInMemory()
                // 图片加载的缓存大小
            .memoryCacheSize((int) Runtime.getRuntime().maxMemory() / 4)
                // SD卡缓存
            .diskCacheSize(100 * 1024 * 1024)
            .diskCacheFileNameGenerator(new Md5FileNameGenerator())
            .tasksProcessingOrder(QueueProcessingType.LIFO)
            .build();
        // Memory cache is a quarter of the max heap, because the cast applies before the division:
        // a 256 MB heap gives 64 MB. The disk cache is 100 MB with MD5 file names, and LIFO order
        // loads the most recently requested images first.
        ImageLoader.getInstance().init(config);

        // Runs last, after the database and API client are ready.
        AccountUtils.initToken();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Disposes in the reverse order of setup.
        RuoguAPI.getInstance().dispose();
        ActiveAndroid.dispose();
    }

    /**
     * Returns true when a token exists. Otherwise it opens LoginActivity by class name and returns
     * false, so callers skip their action. NEW_TASK is needed because the start comes from the
     * application context, not an activity.
     */
    public static boolean checkLogin() {
        if (AUTH_TOKEN == null) {
            Intent intent = new Intent();
            ComponentName component = new ComponentName(CONTEXT.getPackageName(),
                "snk.ruogu.wenxue.app.activity.LoginActivity");
            intent.setComponent(component);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            CONTEXT.startActivity(intent);
            return false;
        } else {
            return true;
        }
    }

    public static String RUOGU_APP_INFO;

    public static void setUpInfo() {
        // Stays empty unless all three identifiers below are non-null.
        String uuid = "";
        final String devices = Build.DEVICE;
        final String sys = String.format("Android_%s_API%s", Build.VERSION.RELEASE,
            Build.VERSION.SDK_INT);
        final String app_version = BuildConfig.VERSION_NAME;
        final String network = RequestManager.getNetworkType();

        TelephonyManager tm = (TelephonyManager) CONTEXT.getSystemService(Context.TELEPHONY_SERVICE);
        String tmDevice, tmSerial, androidId;
        tmDevice = tm.getDeviceId();
        tmSerial = tm.getSimSerialNumber();
        androidId = android.provider.Settings.Secure.getString(CONTEXT.getContentResolver(),
            android.provider.Settings.Secure.ANDROID_ID);
        // 由 ANDROID_ID、设备号和 SIM 序列号组合生成设备 UUID
        if(androidId != null && tmDevice != null && tmSerial != null) {
            // The ANDROID_ID hash, sign-extended to long, gives the high 64 bits. The low 64 bits
            // hold the device-id hash in the upper half and the SIM serial hash in the lower half.
            // The mask stops a negative serial hash such as -1 from sign-extending and overwriting
            // the upper half.
            UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | (tmSerial.hashCode() & 0xffffffffL));
            uuid = deviceUuid.toString();
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("uuid", uuid);
        jsonObject.addProperty("platform", "Android");
        jsonObject.addProperty("devices", devices);
        jsonObject.addProperty("sys", sys);
        jsonObject.addProperty("app_version", app_version);
        jsonObject.addProperty("network", network);
        String info = jsonObject.toString();

        byte[] bytes = info.getBytes();
        // NO_WRAP keeps the value on one line, as an HTTP header value must be.
        RUOGU_APP_INFO = new String(Base64.encode(bytes, Base64.NO_WRAP));
        L.d("Start", RUOGU_APP_INFO);
        // Decodes the value again only to log its plain JSON.
        byte[] decodeBytes = Base64.decode(RUOGU_APP_INFO, Base64.DEFAULT);
        L.d("Start", "RUOGU_APP_INFO:" + new String(decodeBytes));
    }

    public static String getRuoguAppInfo() {
        // Built once per process, so the network type read on the first call is kept even if the
        // connection changes later.
        if (null == RUOGU_APP_INFO) setUpInfo();
        return RUOGU_APP_INFO;
    }
}
