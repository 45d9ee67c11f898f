package hk.com.cyrolia.yume;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "hk.com.cyrolia.yume";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "ft";
  public static final int VERSION_CODE = 80;
  public static final String VERSION_NAME = "5.3.0.1";
}
