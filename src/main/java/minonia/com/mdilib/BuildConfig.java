package minonia.com.mdilib;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "minonia.com.mdilib";
  /**
   * @deprecated For the library package name use LIBRARY_PACKAGE_NAME
   */
  @Deprecated
  public static final String APPLICATION_ID = "minonia.com.mdilib";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "cloudProduction";
  public static final int VERSION_CODE = 2105101058;
  public static final String VERSION_NAME = "1.1.0.45";
  public static final String FLAVOR_cloud = "cloud";
  public static final String FLAVOR_server = "production";
  public static final boolean MDI_DONTBURN_SIM = false;
  public static final String SNCR_CLOUD_URL = "https://api.example/gateway/";
}
