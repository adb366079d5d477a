package group.flowbird.mpp.epurse;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.parkeon.whoosh";
  public static final String BUILD_TYPE = "prod";
  public static final String FLAVOR = "whoosh";
  public static final int VERSION_CODE = 93;
  public static final String VERSION_NAME = "2.4.3";
}
