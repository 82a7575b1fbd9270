/*
 * App-wide constants: a debug switch and the SharedPreferences file name.
 */
package snk.ruogu.wenxue.config;

public class CommonConfig {
    public static final boolean IS_DEBUG = true;
    public static final String SP_NAME = "sp_config";    // sharedPreferences
}
