package group.flowbird.mpp;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.parkeon.whoosh";
  public static final String BUILD_TYPE = "prod";
  public static final String FLAVOR = "whoosh";
  public static final int VERSION_CODE = 93;
  public static final String VERSION_NAME = "2.4.3";
  public static final String TRADEMARK_ID = "whooshstore.com";
  public static final String DEFAULT_PUSH_SERVICE = "BATCH";
  public static final String PUSH_SYSTEM_STORAGE_KEY = "pref_push_system";
  public static final int WIDGET_LOCAL_UPDATE_DELAY = 30000;
  public static final int WIDGET_REMOTE_UPDATE_DELAY = 60000;
  public static final String REGEX_TRANSACTION_NOTE = "[^a-zA-Z0-9_\\s]";
  public static final boolean ENABLE_APP_WIDGET = true;
  public static final boolean SHOW_TICKET_DETAILS_CONTROLS = false;
  public static final boolean STARTEND_ICONS_DEPENDS_VC = false;
  public static final String HELP_EDITOR_LEGALS_URL = "https://docs.google.com/document/d/EXAMPLE_DOCUMENT_ID/pub?embedded=true";
  public static final String DEFAULT_VEHICLE_CATEGORY = "car";
  public static final boolean SHOW_TOGGLE_PASSWORD = true;
  public static final boolean SHOW_CITY_NAMES = true;
  public static final boolean ALLOW_ONGOING_PDF = true;
  public static final boolean SHOW_TICKET_TYPE_SWITCH = true;
  public static final String APP_ID_FLOWBIRD = "group.flowbird.mpp";
  public static final String APP_ID_PMMA = "td.gov.hk";
  public static final String APP_ID_SACPARK = "com.parkeon.sacpark";
  public static final String APP_ID_DBBAHN = "de.dbbahnpark.dbbahnpark";
  public static final String APP_ID_WHOOSH = "com.parkeon.whoosh";
  public static final boolean PRINT_KEY_HASH = false;
  public static final boolean NEW_FAQ_PROCESSING = true;
}
