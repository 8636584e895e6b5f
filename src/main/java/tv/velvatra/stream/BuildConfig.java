package tv.velvatra.stream;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "tv.velvatra.stream";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "stream";
  public static final int VERSION_CODE = 522;
  public static final String VERSION_NAME = "1.4.0";
  public static final boolean IS_AFFILIATE = false;
}
