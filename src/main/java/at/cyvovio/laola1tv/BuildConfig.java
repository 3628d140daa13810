package at.cyvovio.laola1tv;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "at.cyvovio.laola1tv";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "cyvovio";
  public static final int VERSION_CODE = 93;
  public static final String VERSION_NAME = "2.0.5.5";
}
