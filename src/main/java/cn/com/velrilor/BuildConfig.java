package cn.com.velrilor;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "cn.com.velrilor";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "pro";
  public static final int VERSION_CODE = 27;
  public static final String VERSION_NAME = "1.0.6";
  public static final String SERVER_URL = "https://cloud.portal-one.example:20443";
  public static final String WANSET_URL = "https://setup.router.example";
}
