package cz.solledor.mobile.sysdo;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "cz.solledor.mobile.sysdo";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "solledor";
  public static final int VERSION_CODE = 76;
  public static final String VERSION_NAME = "2024.09.30";
  public static final int APP_VERSION = 76;
  public static final int SYSTEM_ANDROID_BRAND = 1;
}
