package snk.ruogu.wenxue;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "snk.ruogu.wenxue";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "baidu";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "1.0.0";
}
