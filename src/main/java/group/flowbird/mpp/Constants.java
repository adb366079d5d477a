/*
 * Gathers the string keys, numeric codes and lookup tables that the rest of the app shares. The
 * keys are grouped into nested holder classes by use: payment means, Bundle extras, saved
 * preferences, customer categories, server error labels, product kinds, order channels, request
 * codes and size limits. Six static maps turn server error strings into Android string resource
 * ids, and static blocks fill them once when the class is first initialized. Every lookup needs
 * the exact server text, so a missing or reworded message returns null. Constants and most holders
 * have private constructors, so nothing here is meant to be instantiated and all members are read
 * statically.
 */
package group.flowbird.mpp;

import java.util.HashMap;
import java.util.Map;

/**
 * Contains application-level constants, that is constants that may be reused within different modules of the app.
 * Shall not be instantiated anywhere.
 * <p/>
 */
public abstract class Constants {

    public static final String CITIES_FILE = "com.parkeon-mpp.androidapp.cities";

    /**
     * Upper bound of 30 characters for a consumer id; the class only declares it, so the length
     * check belongs to whatever code compares against it.
     */
    public static final int CONSUMER_ID_MAX_LENGTH = 30;

    /**
     * Has the form of the first argument slot in a java.text.MessageFormat pattern, so text
     * containing it can have that slot replaced by a value.
     */
    public static final String PLACEHOLDER = "{0}";

    /**
     * Header carrying the Facebook access token.
     */
    public static final String FB_ACCESS_TOKEN_KEY = "X-MPP-Facebook-AccessToken";
    /**
     * A two-letter ISO 3166-1 alpha-2 country code, used as the default favourite country before
     * the customer picks one.
     */
    public static final String CUSTOMER_DEFAULT_FAVOURITE_COUNTRY_CODE = "FR";

    /**
     * Default font family code for a customer who has not chosen one.
     */
    public static final String CUSTOMER_DEFAULT_FONT_FAMILY_CODE = "systemDefault";

    /**
     * Keys for payment means.
     */
    public abstract class Payment {
        /**
         * String comparison is case-sensitive, so "AliPay" and "ePurse" only match their exact
         * mixed casing, unlike the all-lowercase keys around them.
         */
        public static final String KEY_PAYMENT_VISA = "visa";
        public static final String KEY_PAYMENT_MASTERCARD = "mastercard";
        public static final String KEY_PAYMENT_AMERICAN_EXPRESS = "amex";
        public static final String KEY_PAYMENT_DISCOVER = "discover";
        public static final String KEY_PAYMENT_MAESTRO = "maestro";
        public static final String KEY_PAYMENT_ALIPAY = "AliPay";
        public static final String KEY_PAYMENT_PCARD = "pcard";
        public static final String KEY_PAYMENT_EPURSE = "ePurse";

        /**
         * A longer spelling of the same scheme as KEY_PAYMENT_AMERICAN_EXPRESS, so code that
         * matches on either form has to test both strings.
         */
        public static final String KEY_PAYMENT_AMERICAN_EXPRESS_FULL_NAME = "american express";

        public static final String KEY_EMPTY_PAYMENT_ACCOUNT = "";

        /**
         * Because the class is abstract and this constructor is private, code outside Constants
         * can neither create nor extend this holder, and its members are reached only as statics.
         */
        private Payment() {
        }
    }

    /**
     * All extras in one Bundle share a single key space, so each key string must stay distinct; a
     * put under a string already in use silently replaces the earlier value.
     */
    public abstract class BundleKey {

        /**
         * Key identifying an email when a Bundle is used for data transfer.
         */
        public static final String KEY_EMAIL = "group.flowbird.mpp#email";

        /**
         * Key identifying a park facility id when a Bundle is used for data transfer.
         */
        public static final String PARK_FACILITY_ID = "group.flowbird.mpp#parkFacilityId";

        /**
         * The sender and the receiver must both use these constants, because the receiver reads
         * only what was stored under exactly the same string.
         */
        public static final String URL_TO_LOAD = "com.parkeon-mpp.androidapp.urltoload";
        public static final String DATA_TO_LOAD = "com.parkeon-mpp.androidapp.datatoload";
        /**
         * Keys in this class use several different prefixes, and only the full string matters, so
         * a new key is safe only if its whole text is unused.
         */
        public static final String IS_NOT_LOCALIZED =
                "com.parkeon-mpp.androidapp.not_localized";
        //To differentiate who call the EditCarPlateActivity(For example if it's from CarPlateUpdateActivity or register activity)
        public static final String FROM_CAR_PLATE_UPDATE =
                "com.parkeon-mpp.androidapp.from_carplateupdate";
        public static final String PBS_LETTER = "com.parkeon-mpp.androidapp.pbs_letter";
        public static final String MODE_EDIT = "com.parkeon-mpp.androidapp.mode_edit";
        public static final String FORCE_ANTIDUPLICATE = "com.parkeon-mpp.androidapp.force_antiduplicate";
        public static final String REGISTRATION_MODE = "com.parkeon-mpp.androidapp.registration_mode";

        /**
         * Stored under the value "ticket_to_extend"; what counts for a lookup is this value, not
         * the constant's name.
         */
        public static final String ORDER_EXTEND_DATA = "com.parkeon-mpp.androidapp.ticket_to_extend";

        public static final String ORDER_ID = "com.parkeon-mpp.androidapp.order_id";

        public static final String SPECIFIC_TITLE = "group.flowbird.mpp.specific_title";

        /**
         * Stored under the value "ticket_to_stop"; the receiver has to read it with this constant
         * to get the flag the sender set.
         */
        public static final String IS_IT_STOP_MODE = "com.parkeon-mpp.androidapp.ticket_to_stop";

        /**
         * Has no package-style prefix, so a new key must not reuse this short text.
         */
        public static final String ADDING_WITH_PAYMENT_DATA_BUNDLE
                = "adding_with_payment_data_bundle";

        /**
         * Key identifying a payment account representation transferred in a Bundle.
         */
        public static final String CARD_ACTION_BUNDLE = "card_action";

        /**
         * Key identifying a boolean qualifying the origin of a user's enrollment in the application.
         */
        public static final String REGISTRATION_FB_PROFILE =
                "com.parkeon-mpp.androidapp.registration_fb_profile";

        /**
         * The city, category and list keys below all share one prefix and differ only in their
         * last segment.
         */
        public static final String CITY_CHOSEN = "com.parkeon-mpp.androidapp.city_chosen";
        public static final String CATEGORY_NAME = "com.parkeon-mpp.androidapp.category_name";
        public static final String CATEGORIES_LIST = "com.parkeon-mpp.androidapp.categories_list";
        public static final String CITIES_LIST = "com.parkeon-mpp.androidapp.cities_list";

        public static final String PAYMENT_MEANS = "com.parkeon-mpp.androidapp.payment_means";
        public static final String DURATION_BOOKMARK = "com.parkeon-mpp.androidapp.payment_means";
        public static final String PAYMENT_PROVIDER = "com.parkeon-mpp.androidapp.payment_provider";
        public static final String CMI_ARGUMENT_USER_TYPE = "com.parkeon-mpp.androidapp.user_type";
        public static final String CMI_ARGUMENT_USER_TYPES = "com.parkeon-mpp.androidapp.user_types";
        public static final String CIRCULAR_EDIT_BOOKMARK = "com.parkeon-mpp.androidapp.circular_edit_bookmark";
        public static final String CIRCULAR_ARGUMENT_BOOKMARK = "com.parkeon-mpp.androidapp.circular_argument_bookmark";
        /**
         * The start and end keys are separate entries, so the receiver reads each of them on its
         * own and can find either one absent.
         */
        public static final String START_DATE = "com.parkeon-mpp.androidapp.start_date";
        public static final String END_DATE = "com.parkeon-mpp.androidapp.end_date";
        public static final String REMAINING_TIME = "com.parkeon-mpp.androidapp.remaining_time";
        public static final String HOURLY_INTERVAL_PROGRESS = "com.parkeon-mpp.androidapp.hourly_interval_progress";
        public static final String AREA_LIST_QUERIED = "com.parkeon-mpp.androidapp.area_list_queried";
        public static final String CAR_NUMBER = "com.parkeon-mpp.androidapp.car_number_bundle_key";
        public static final String COUNTRY_LABEL = "com.parkeon-mpp.androidapp.country_label_bundle_key";
        public static final String LANGUAGE_LABEL = "com.parkeon-mpp.androidapp.language_label_bundle_key";
        public static final String ENABLE_TOKENIZATION = "com.parkeon-mpp.androidapp.userEnableTokenization";
        public static final String IPO_THEME = "com.parkeon-mpp.androidapp.sis_theme";
        public static final String UPDATE = "com.parkeon-mpp.androidapp.update";
        public static final String FROM_ACCOUNT = "com.parkeon-mpp.androidapp.from_account";
        public static final String CAME_BACK_TO_MAP = "com.parkeon-mpp.androidapp.came_back_to_map";
        public static final String ORDER_CONFIRMATION = "com.parkeon-mpp.androidapp.order_confirmation";
        public static final String ORDER_DETAILS = "com.parkeon-mpp.androidapp.order_details";
        public static final String ORIGIN = "com.parkeon-mpp.androidapp.origin";
        public static final String LATITUDE = "com.parkeon-mpp.androidapp.latitude";
        public static final String LONGITUDE = "com.parkeon-mpp.androidapp.longitude";
        public static final String TICKET = "com.parkeon-mpp.androidapp.ticket";
        /**
         * The value of this constant ends in "use_local_results"; both sides of the transfer must
         * go through the constant.
         */
        public static final String USE_LOCAL_RESULTS= "com.parkeon-mpp.androidapp.use_local_results";
        public static final String CUSTOMER_ID = "com.parkeon-mpp.androidapp.customer_id";
        public static final String UID = "com.parkeon-mpp.androidapp.payment_uid";

        public static final String PRODUCT_LIST = "com.parkeon-mpp.androidapp.product_list_key";

        /**
         * Carries the class of the sending activity, so the receiver can tell which screen it was
         * started from.
         */
        public static final String SENDER_ACTIVITY_CLASS =
                "com.parkeon-mpp.androidapp.sender_activity_class_key";
        public static final String FRAGMENT_WITH_DIFFERENT_ACTIVITY =
                "group.flowbird.fragment_with_different_activity";

        /**
         * The extra key to check the dashboard has started for result or not
         */
        public static final String KEY_START_PARKING_ACTIVITY_AFTER_TICKET_BOUGHT =
                "group.flowbird.ticket.bought";
            public static final String NOTE_TEXT = "com.parkeon-mpp.androidapp.note_text";

        public static final String NOTE_ADD = "com.parkeon-mpp.androidapp.note_add";
        /**
         * These short "SET_..." values have no prefix, so they share the key space with every
         * other extra in the same Bundle.
         */
        public static final String ARG_CONFIRM_TITLE = "SET_CONFIRM_TITLE";
        public static final String ARG_CANCEL_TITLE = "SET_CANCEL_TITLE";
        /**
         * The key used for deep link. Identify the platform where the data comes from.
         */
        public static final String DEEP_LINK_PLATFORM = "SET_LINK_PLATFORM";
        /**
         * Set alongside DEEP_LINK_PLATFORM; the two entries are independent, so the receiver may
         * find either one missing.
         */
        public static final String DEEP_LINK_TOKEN= "SET_DEEP_LINK_TOKEN";

        /**
         * Bundle Keys needed for reservation
         */
        public static final String ARG_PLACE_ADDRESS = "group.flowbird.place_address";
        /**
         * The reservation keys use a prefix different from most bundle keys, so their text cannot
         * collide with the keys built on the other prefix.
         */
        public static final String ARG_PLACE_LAT_LNG = "group.flowbird.place_lat_lng";
        public static final String ARG_RESERVATION_CURRENT_PARKING = "group.flowbird.reservation_current_parking";
        public static final String ARG_DATE_TIME = "SET_DATE_TIME";
        /**
         * A plain short value, with no prefix, like the other unprefixed keys in this holder.
         */
        public static final String TOP_UP_FRAGMENT = "topUpFragment";

        /**
         * The current camera position used to go back to same place on google maps
         */
        public static final String CURRENT_CAMERA_POSITION = "group.flowbird.current_camera_position";
        /**
         * The current circle vision.
         */
        public static final String CURRENT_CIRCLE_VISION = "group.flowbird.current_circle_vision";
        /**
         * The last bundle key; any new key belongs before the private constructor, with a string
         * not used elsewhere in this holder.
         */
        public static final String TOOLBAR_NEEDED = "group.flowbird.toolbar_needed";

        private BundleKey() {
        }
    }

    /**
     * Preferences keys for preferences management.
     * <p/>
     * TODO Review the organisation of this class (naming and content).
     */
    public abstract class PreferencesKey {

        /**
         * Configuration parameters/settings.
         */
        public static final String PARKEON_PREFS = "com.parkeon-mpp.androidapp.preferences";
        /**
         * Key used to save the URL of the customer's DC (Data Collector instance).
         */
        public static final String CUSTOMER_DC_URL = "com.parkeon-mpp.androidapp.customer_base_url";
        /**
         * Indicates the first launch of the application
         */
        public static final String PARKEON_FIRST_LAUNCH_APP =
                "com.parkeon-mpp.androidapp.preferences_first_launch";
        /**
         * Identifier used to securely log the customer.
         */
        public static final String PARKEON_USERNAME =
                "com.parkeon-mpp.androidapp.preferences_username";
        /**
         * Encrypted password of the customer.
         */
        public static final String ENCRYPTED_PASSWORD =
                "com.parkeon-mpp.androidapp.preferences_encrypted_password";
        /**
         * Identifier of the favourite country.
         */
        public static final String FAVOURITE_COUNTRY =
                "com.parkeon-mpp.androidapp.favourite_country";
        /**
         * Timestamp of the last time the platform history has been updated.
         */
        public static final String PARKEON_LAST_UPDATE_HISTORY =
                "com.parkeon-mpp.androidapp.preferences_lastupdate_history";
        /**
         * Last known application platform translations.
         */
        public static final String PARKEON_TRANSLATIONS =
                "group.flowbird.mpp.translations";
        /**
         * Values stored under preference keys outlive the running process, so changing one of
         * these strings leaves the data saved under the old key out of reach.
         */
        public static final String PARKEON_TRANSLATIONS_HASH_CODE =
                "com.parkeon-mpp.androidapp.preferences_translations_hash";
        /**
         * boolean in order for CustomerActivity to know if we have to show legal explanation message or not
         */
        public static final String SHOW_LEGAL_EXPLANATION_MESSAGE =
                "com.parkeon-mpp.androidapp.preferences_show_legal_explanation_message";
        /**
         * boolean in order for CustomerActivity to know if we have to show map explanation message or not
         */
        public static final String SHOW_MAP_EXPLANATION_MESSAGE =
                "com.parkeon-mpp.androidapp.preferences_show_map_explanation_message";
        /**
         * boolean to store information if we show fingerprint suggestion to user
         */
        public static final String SUGGEST_FINGERPRINT_TO_USER = "com.parkeon-mpp.androidapp.preferences_suggest_fingerprint_to_user";
        /**
         * String to store information about how user login automatically on application load
         */
        public static final String REMEMBER_PASSWORD = "remember_password";

        /**
         * Uses a prefix different from most preference keys; only the full string has to be
         * unique.
         */
        public static final String PREF_ENCRYPTION =
                "group.flowbird.mpp.encryption";
        /**
         * The value is "widget_id"; the constant name does not match it, and code that reads or
         * writes the entry depends only on the value.
         */
        public static final String WIDGET_AUTH_STRNG = "widget_id";
        /**
         * Last park facility name. Only used for Hongkong.
         */
        public static final String LAST_PARK_FACILITY_NAME = "last_park_facility_name";
        /**
         * Unlike the other keys under this prefix, this one uses a dot rather than an underscore
         * after "preferences"; a lookup must use the exact string.
         */
        public  static final String MAP_MIN_ZOOM_LEVEL = "com.parkeon-mpp.androidapp.preferences.min_zoom_level";
        /**
         * Language selected in Google places autocomplete. Only used for Hongkong.
         */
        public static final String HK_APP_LANGUAGE = "group.flowbird.mpp.hong_kong.app_language";

        /**
         * Full list of reservation history Only used for Hongkong.
         */
        public static final String RESERVATION_SEARCH_HISTORY = "group.flowbird.mpp.offstreet.reservation_search_history";

        /**
         * Same private-constructor rule as the other holders: no instances and no subclasses
         * outside Constants.
         */
        private PreferencesKey() {
        }
    }

    /**
     * Customer categories.
     */
    public abstract class CustomerCategory {
        /**
         * Category values are lowercase words; the third constant's name ends in three S letters,
         * but comparisons use its value "business".
         */
        public static final String PERSONAL = "personal";
        public static final String EMPLOYEE = "employee";
        public static final String BUSINESSS = "business";

        private CustomerCategory() {
        }
    }

    /**
     * Each label is the exact text of a server error message. ERROR_MESSAGE_MAP uses it directly
     * as a key, and USER_UPDATING_ERRORS wraps some of them in error tags, so any change in
     * wording or punctuation turns a lookup into null.
     */
    public abstract class ErrorLabel {
        public static final String FIELD_EMAIL_ALREADY_USED = "Field 'email' already used";
        public static final String FIELD_TELEPHONE_ALREADY_USED = "Field 'telephone' already used";
        public static final String FIELD_PLATE_ERROR =
                "Field 'plate' invalid, contains non-alphanumeric characters";
        /**
         * Together with PREPAYMENT_ERROR_SECOND_LEVEL this becomes a key of ERROR_MESSAGE_MAP; the
         * two labels are distinct texts, so they map to different resources.
         */
        public static final String PREPAYMENT_ERROR_ACCOUNT_BLOCKED = "eWhoosh account blocked";
        public static final String PREPAYMENT_ERROR_SECOND_LEVEL =
                "eWhoosh account blocked - reason : second level reached";
        /**
         * Maps to the forced-rotation resource in ERROR_MESSAGE_MAP, so a server reply with
         * exactly this text gets that message.
         */
        public static final String FORCED_ROTATION_MESSAGE = "max_end_time reached";
        /**
         * These two card labels, like NO_VALID_SERVICE_CONDITIONS_ACCEPTED, are not entered in any
         * map in this class.
         */
        public static final String SERVIPARK_INVALID_CARD = "servipark - invalid card";
        public static final String SERVIPARK_LOCKED_CARD = "servipark - locked card";
        /**
         * The whole sentence is the map key, so the server reply has to match it character for
         * character to reach its resource.
         */
        public static final String STOP_NOT_ALLOWED_MESSAGE = "According to the parking tariff policy, you are not currently allowed to stop this ticket";
        public static final String NO_VALID_SERVICE_CONDITIONS_ACCEPTED = "No valid service conditions accepted";

        private ErrorLabel() {
        }
    }

    /**
     * Mapping beetween ticket errors and strings format.
     */
    public static final Map<String, Integer> ERROR_MESSAGE_MAP =
            new HashMap<String, Integer>();

    /**
     * Mapping between transaction error keys and strings resources header format
     */
    public static final Map<String, Integer> TRANSACTION_ERROR_MESSAGE_TITLE_MAP =
            new HashMap<String, Integer>();

    /**
     * Unlike the other entries, this text is put into both order maps without the error tags, so
     * it matches only when the raw message is looked up.
     */
    public static final String PRDB_ISSUE = "problem occurred with external PRDB";

    /**
     * Mapping between transaction error keys and strings value, web format
     */
    public static final Map<String, Integer> TRANSACTION_ERROR_MESSAGE_TEXT_MAP =
            new HashMap<String, Integer>();

    static {
        // The map is declared above this block, and static initialization runs in textual order,
        // so the map already exists when these puts run. Values are generated resource ids boxed
        // as Integer, and HashMap.get returns null for an unknown key, so unboxing that result to
        // int would throw a NullPointerException.
        ERROR_MESSAGE_MAP.put(ErrorLabel.FIELD_TELEPHONE_ALREADY_USED,
                R.string.authent_create_account_step_one_unavailable_phone_message_text);
        ERROR_MESSAGE_MAP.put(ErrorLabel.FIELD_EMAIL_ALREADY_USED,
                R.string.authent_create_account_step_one_unavailable_email_message_text);

        // The same resource is also reached from ORDER_CREATE_ERRORS through a differently worded
        // plate message.
        ERROR_MESSAGE_MAP.put(ErrorLabel.FIELD_PLATE_ERROR,
                R.string.parking_vehicle_error_plate_invalid_character);
        // A blocked-account error and a second-level error lead to different resources: the
        // blocked message and the missing-documents message.
        ERROR_MESSAGE_MAP.put(ErrorLabel.PREPAYMENT_ERROR_ACCOUNT_BLOCKED,
                R.string.parkings_create_ticket_confirmation_prepayment_blocked_message);
        ERROR_MESSAGE_MAP.put(ErrorLabel.PREPAYMENT_ERROR_SECOND_LEVEL,
                R.string.parkings_create_ticket_confirmation_missing_documents_message);
        ERROR_MESSAGE_MAP.put(ErrorLabel.FORCED_ROTATION_MESSAGE,
                R.string.parkings_create_ticket_forced_rotation_max_reached);

        //stop ticket not allowed by the meter
        ERROR_MESSAGE_MAP.put(ErrorLabel.STOP_NOT_ALLOWED_MESSAGE,
                R.string.parkings_create_ticket_confirmation_ticket_cant_stop_error_message);
    }

    static {
        // Titles and texts are paired by the same error key: a caller looks the key up in this map
        // for the header and in TRANSACTION_ERROR_MESSAGE_TEXT_MAP for the body.
        TRANSACTION_ERROR_MESSAGE_TITLE_MAP
                .put("expiredCard",
                        R.string.parkings_create_ticket_confirmation_expired_card_message_title);
        TRANSACTION_ERROR_MESSAGE_TITLE_MAP.put("unknownAlias",
                R.string.parkings_create_ticket_confirmation_unknown_alias_message_title);
        TRANSACTION_ERROR_MESSAGE_TITLE_MAP.put("cardRefused",
                R.string.parkings_create_ticket_confirmation_card_refused_message_title);
        TRANSACTION_ERROR_MESSAGE_TITLE_MAP.put("technical",
                R.string.parkings_create_ticket_confirmation_card_technical_error_message_title);
        TRANSACTION_ERROR_MESSAGE_TITLE_MAP.put("orderAlreadyProcessed",
                R.string.parkings_create_ticket_confirmation_order_already_processed_message_title);
        TRANSACTION_ERROR_MESSAGE_TITLE_MAP.put("invalidCurrency",
                R.string.parkings_create_ticket_confirmation_invalid_currency_message_title);
        TRANSACTION_ERROR_MESSAGE_TITLE_MAP.put("badPspConfiguration",
                R.string.parkings_create_ticket_confirmation_bad_psp_configuration_message_title);
        TRANSACTION_ERROR_MESSAGE_TITLE_MAP.put("badShaIn",
                R.string.parkings_create_ticket_confirmation_bad_shain_message_title);
        TRANSACTION_ERROR_MESSAGE_TITLE_MAP.put("cardTypeNotAccepted",
                R.string.parkings_create_ticket_confirmation_card_type_not_accepted_title);
        // bankRefused and invalidMerchantNumber share the general error title, while each of the
        // other keys has a title of its own.
        TRANSACTION_ERROR_MESSAGE_TITLE_MAP.put("bankRefused",
                R.string.general_error_title);
        TRANSACTION_ERROR_MESSAGE_TITLE_MAP.put("invalidMerchantNumber",
                R.string.general_error_title);

        // This map has keys that the title map lacks (badMAC, the three blockedAccount variants,
        // unknownMerchant, operationAlreadyProcessed), so for those codes the title lookup returns
        // null while the text lookup succeeds.
        TRANSACTION_ERROR_MESSAGE_TEXT_MAP
                .put("expiredCard",
                        R.string.parkings_create_ticket_confirmation_expired_card_web_message_text);
        TRANSACTION_ERROR_MESSAGE_TEXT_MAP.put("unknownAlias",
                R.string.parkings_create_ticket_confirmation_unknown_alias_web_message_text);
        TRANSACTION_ERROR_MESSAGE_TEXT_MAP.put("cardRefused",
                R.string.parkings_create_ticket_confirmation_card_refused_message_text);
        TRANSACTION_ERROR_MESSAGE_TEXT_MAP.put("technical",
                R.string.parkings_create_ticket_confirmation_card_technical_error_message_text);
        TRANSACTION_ERROR_MESSAGE_TEXT_MAP.put("orderAlreadyProcessed",
                R.string.parkings_create_ticket_confirmation_order_already_processed_message_text);
        TRANSACTION_ERROR_MESSAGE_TEXT_MAP.put("invalidCurrency",
                R.string.parkings_create_ticket_confirmation_invalid_currency_message_text);
        TRANSACTION_ERROR_MESSAGE_TEXT_MAP.put("badPspConfiguration",
                R.string.parkings_create_ticket_confirmation_bad_psp_configuration_message_text);
        TRANSACTION_ERROR_MESSAGE_TEXT_MAP.put("badShaIn",
                R.string.parkings_create_ticket_confirmation_bad_shain_message_text);
        TRANSACTION_ERROR_MESSAGE_TEXT_MAP.put("cardTypeNotAccepted",
                R.string.parkings_create_ticket_confirmation_card_type_not_accepted_text);
        // bankRefused gets the not-stocked-account text here, but the card-refused text in
        // ORDER_CONFIRM_ERRORS, so the message depends on which map is consulted.
        TRANSACTION_ERROR_MESSAGE_TEXT_MAP.put("bankRefused",
                R.string.parkings_create_ticket_confirmation_not_stocked_account_message_text);
        TRANSACTION_ERROR_MESSAGE_TEXT_MAP.put("technical",
                R.string.parkings_create_ticket_confirmation_technical_error_message);
        // Several unrelated codes (badMAC, unknownMerchant, operationAlreadyProcessed) all lead to
        // the same generic technical-error resource.
        TRANSACTION_ERROR_MESSAGE_TEXT_MAP.put("badMAC",
                R.string.parkings_create_ticket_confirmation_technical_error_message);
        // The blocked-account codes reuse the resources that ERROR_MESSAGE_MAP gives to the
        // prepayment labels, so both paths show the same messages.
        TRANSACTION_ERROR_MESSAGE_TEXT_MAP.put("blockedAccount",
                R.string.parkings_create_ticket_confirmation_prepayment_blocked_message);
        TRANSACTION_ERROR_MESSAGE_TEXT_MAP.put("blockedAccountMissingDocument",
                R.string.parkings_create_ticket_confirmation_missing_documents_message);
        TRANSACTION_ERROR_MESSAGE_TEXT_MAP.put("blockedAccountMissingInformations",
                R.string.parkings_create_ticket_confirmation_missing_information_message);
        TRANSACTION_ERROR_MESSAGE_TEXT_MAP.put("unknownMerchant",
                R.string.parkings_create_ticket_confirmation_technical_error_message);
        TRANSACTION_ERROR_MESSAGE_TEXT_MAP.put("operationAlreadyProcessed",
                R.string.parkings_create_ticket_confirmation_technical_error_message);
        TRANSACTION_ERROR_MESSAGE_TEXT_MAP.put("invalidMerchantNumber",
                R.string.parkings_create_ticket_confirmation_invalid_merchant_number_message_text);
    }

    /**
     * Mapping between error codes and resources for update customer process.
     */
    public static final Map<String, Integer> USER_UPDATING_ERRORS =
            new HashMap<String, Integer>();

    static {
        USER_UPDATING_ERRORS
                .put("<error>Field 'facebookId' already used</error>",
                        R.string.social_networks_facebook_facebbok_id_already_used_message_text);
        USER_UPDATING_ERRORS.put("<error>" + ErrorLabel.FIELD_TELEPHONE_ALREADY_USED
                        + "</error>",
                R.string.authent_create_account_step_one_unavailable_phone_message_text);
        // For the same email label, this map gives the account-editing message, whereas
        // ERROR_MESSAGE_MAP gives the account-creation message.
        USER_UPDATING_ERRORS.put("<error>" + ErrorLabel.FIELD_EMAIL_ALREADY_USED + "</error>",
                R.string.my_account_informations_edit_unavailable_email_message_text);
    }

    /**
     * Mapping between the web services error message and resources.
     */
    public static final Map<String, Integer> ORDER_CREATE_ERRORS =
            new HashMap<String, Integer>();

    static {
        // Looked up with the tagged server body from order creation; only PRDB_ISSUE is entered
        // without tags.
        ORDER_CREATE_ERRORS.put("<error>Duplicate tickets found</error>",
                R.string.parkings_create_ticket_confirmation_duplicate_tickets_found);
        ORDER_CREATE_ERRORS.put("<error>Product out of sale</error>",
                R.string.parking_epermit_error_out_of_sale);
        ORDER_CREATE_ERRORS.put("<error>Product instances limit reached</error>",
                R.string.parking_epermit_error_limit_of_instances);
        ORDER_CREATE_ERRORS.put("<error>Product disabled</error>",
                R.string.parking_epermit_error_product_disabled);
        ORDER_CREATE_ERRORS.put("<error>Product not found</error>",
                R.string.parking_epermit_error_product_not_exist);
        // The same untagged key and resource appear in ORDER_CONFIRM_ERRORS, so this platform
        // error reads the same in both phases.
        ORDER_CREATE_ERRORS.put(Constants.PRDB_ISSUE,
                R.string.parking_platform_not_reachable_error_message_text);
        ORDER_CREATE_ERRORS.put("<error>Parking session already paid</error>",
                R.string.parking_offstreet_error_session_already_paid);
        ORDER_CREATE_ERRORS.put("<error>No matching entrance found</error>",
                R.string.parking_offstreet_error_no_entrance_for_plate);
        // This tagged text differs from ErrorLabel.FIELD_PLATE_ERROR in wording, singular versus
        // plural, so each needs its own entry; both resolve to the same invalid-character
        // resource.
        ORDER_CREATE_ERRORS.put("<error>Field 'plate' contains non-alphanumeric character</error>",
                R.string.parking_vehicle_error_plate_invalid_character);
        // Reply for a plate longer than the server allows; SizeLimit.PLATE_MAX_SIZE holds the
        // app's own bound of 16.
        ORDER_CREATE_ERRORS.put("<error>Field 'plate' too long</error>",
                R.string.parking_vehicle_error_plate_max_size);
        ORDER_CREATE_ERRORS.put("<error>Payment account missing, please contact your administrator</error>",
                R.string.employee_payment_account_missing_message);
    }

    /**
     * Mapping between the web services error message and resources.
     */
    public static final Map<String, Integer> ORDER_CONFIRM_ERRORS =
            new HashMap<String, Integer>();

    static {
        // Wraps the transaction codes in error tags and maps them to text resources only, with no
        // title map, during order confirmation.
        ORDER_CONFIRM_ERRORS.put("<error>expiredCard</error>",
                R.string.parkings_create_ticket_confirmation_expired_card_message_text);

        ORDER_CONFIRM_ERRORS.put("<error>unknownAlias</error>",
                R.string.parkings_create_ticket_confirmation_unknown_alias_message_text);
        ORDER_CONFIRM_ERRORS.put("<error>cardRefused</error>",
                R.string.parkings_create_ticket_confirmation_card_refused_message_text);
        ORDER_CONFIRM_ERRORS.put("<error>cardTypeNotAccepted</error>",
                R.string.parkings_create_ticket_confirmation_card_type_not_accepted_text);
        ORDER_CONFIRM_ERRORS.put("<error>bankRefused</error>",
                R.string.parkings_create_ticket_confirmation_card_refused_message_text);
        ORDER_CONFIRM_ERRORS.put("<error>technical</error>",
                R.string.parkings_create_ticket_confirmation_card_technical_error_message_text);
        ORDER_CONFIRM_ERRORS.put("<error>orderAlreadyProcessed</error>",
                R.string.parkings_create_ticket_confirmation_order_already_processed_message_text);
        ORDER_CONFIRM_ERRORS.put("<error>invalidCurrency</error>",
                R.string.parkings_create_ticket_confirmation_invalid_currency_message_text);
        ORDER_CONFIRM_ERRORS.put("<error>badPspConfiguration</error>",
                R.string.parkings_create_ticket_confirmation_bad_psp_configuration_message_text);
        ORDER_CONFIRM_ERRORS.put("<error>badShaIn</error>",
                R.string.parkings_create_ticket_confirmation_bad_shain_message_text);
        ORDER_CONFIRM_ERRORS.put("<error>Parking session already paid</error>",
                R.string.parking_offstreet_error_session_already_paid);
        ORDER_CONFIRM_ERRORS.put("<error>Duplicate ticket</error>",
                R.string.parking_offstreet_error_duplicate_ticket);
        ORDER_CONFIRM_ERRORS.put("<error>Duplicate tickets found</error>",
                R.string.parkings_create_ticket_confirmation_duplicate_tickets_found);
        ORDER_CONFIRM_ERRORS.put("<error>Field cardType missing</error>",
                R.string.parkings_create_ticket_confirmation_card_technical_error_message_text);
        ORDER_CONFIRM_ERRORS.put(Constants.PRDB_ISSUE,
                R.string.parking_platform_not_reachable_error_message_text);
        ORDER_CONFIRM_ERRORS.put("<error>This order is already in a confirmation process</error>",
                R.string.parking_offstreet_error_duplicate_ticket);
    }

    /**
     * Product kinds as lowercase or camelCase values; matching is exact, so "longTerm" and
     * "startStop" must keep their casing.
     */
    public abstract class ProductKey {

        public static final String HOURLY = "hourly";
        public static final String ARRIVE = "arrive";
        public static final String METER = "meter";
        public static final String MINIPARK = "minipark";
        public static final String LONG_TERM = "longTerm";
        public static final String VARIOFLEX = "varioflex";
        public static final String START_STOP = "startStop";

        private ProductKey() {
        }
    }

    /**
     * Labels of order channels
     */
    public abstract class OrderChannels {
        /**
         * METER here has the same value "meter" as ProductKey.METER, so code has to compare within
         * the right group to know which meaning applies.
         */
        public static final String WEB = "web";
        public static final String ANDROID = "android";
        public static final String IPHONE = "iphone";
        public static final String METER = "meter";

        private OrderChannels() {
        }
    }

    // Request code
    public abstract class RequestCode {

        /**
         * Each value from 10 to 37 appears exactly once, so a result handler can tell apart which
         * request came back; a new code should start at 38 to keep them unique.
         */
        public static final int THREEDSECURE_CODE = 23;
        public static final int TOP_UP_PAYMENT_ACCOUNT_CREATION = 22;
        public static final int FIRST_PAYMENT_ACCOUNT_CREATION = 21;
        public static final int COUNTRY_OF_RESIDENCE_REQUEST_CODE = 19;
        public static final int BIRTH_COUNTRY_REQUEST_CODE = 20;
        public static final int PICK_OR_ADD_NEW_PAYMENT_ACCOUNT = 17;
        public static final int PICK_OR_ADD_NEW_PAYMENT_TOP_UP = 18;
        public static final int CARD_MODIFICATION_REQUEST_CODE = 16;
        public static final int COUNTRY_PICKER_REQUEST_CODE = 15;
        public static final int CITY_PICKER_REQUEST_CODE = 14;
        public static final int BIRTH_DATE_REQUEST_CODE = 12;
        public static final int GOOGLE_PLAY_SERVICES_REQUEST_CODE = 13;
        public static final int DPP_REQUEST_CODE = 11;
        public static final int EULA_REQUEST_CODE = 10;
        /**
         * Codes from 24 on run in sequence up to 37, unlike the earlier block, which is declared
         * out of numeric order.
         */
        public static final int CLOSE_TUTORIAL_CODE = 24;
        public static final int PLATE_COUNTRY_REQUEST_CODE = 25;
        public static final int REQUEST_WRITE_EXTERNAL_STORAGE_CODE = 26;
        public static final int LOCATION_REQUEST_CODE = 27;
        public static final int ADD_NOTE_REQUEST_CODE = 28;
        public static final int TICKET_DETAILS_ACTIVITY = 29;
        public static final int RC_NEW_PARKING_SESSION = 30;
        public static final int RC_ADD_DURATION_BOOKMARK = 31;
        public static final int RC_CMI_DETAILS = 32;
        public static final int RC_RESET_PASSWORD = 33;
        public static final int CAMERA_REQUEST_CODE = 34;
        public static final int LANGUAGE_SELECTION_REQUEST_CODE = 35;
        public static final int RC_SUMMARY_ACTIVITY = 36;
        public static final int RC_ANOTHER_APP = 37;

        private RequestCode() {
        }
    }

    public abstract class SizeLimit {

        /**
         * Allowed password length runs from 8 to 32 characters; only the bounds live here, and the
         * checks are left to callers.
         */
        public static final int PASSWORD_MAXIMUM_LENGTH = 32;
        public static final int PASSWORD_MINIMUM_LENGTH = 8;

        /**
         * The app's own plate limit of 16 characters, matched by the server's "too long" reply in
         * ORDER_CREATE_ERRORS.
         */
        public static final int PLATE_MAX_SIZE = 16;

        public static final int CAR_NAME_MAX_LENGTH = 32;

        /**
         * Expected length of a card whose payment key is "pcard", 16 characters.
         */
        public static final int PCARD_LENGTH = 16;

        /**
         * Eight units of salt; this class fixes only the number, not how the salt is made.
         */
        public static final int SALT_LENGTH = 8;


        private SizeLimit() {
        }
    }

    /**
     * Unlike the other holders, this one is a static nested class and has no private constructor;
     * being abstract still prevents direct instantiation.
     */
    public abstract static class DateTimeFormats {

        /**
         * Date pattern with an abbreviated day name, an abbreviated month name, a two-digit day
         * and a four-digit year, in the letter syntax shared by SimpleDateFormat and
         * DateTimeFormatter.
         */
        public static final String HISTORY_LIST_FORMAT = "EEE, MMM dd, yyyy";
    }

    public static final int EXPIRATION_DATE_ALARM = 2;
    public static final int TMP_VEHICLE_ID = 1;

    /**
     * The standard XML namespace URI of Android's built-in attributes, needed to look up those
     * attributes by namespace.
     */
    public static final String ANDROID_SCHEMA = "http://schemas.android.com/apk/res/android";

    /**
     * A literal tag in braces that can mark an encoded value; any code that strips or tests it
     * must use the exact text, braces included.
     */
    public static final String SHA256_ENCODE_PREFIX = "{SSHA256}";

    /**
     * The HTTP header name; HTTP treats header names as case-insensitive, but this constant fixes
     * the usual spelling.
     */
    public static final String CONTENT_TYPE_KEY = "Content-Type";

    public static final String DBBAHN_FLAVOR = "dbbahn";

    /**
     * The abstract modifier already prevents new Constants(), and a private constructor stops
     * outside subclasses; this throw also makes a reflective call on the constructor fail with a
     * checked InstantiationException.
     */
    private Constants() throws InstantiationException {
        throw new InstantiationException("You cannot instantiate this !");
    }
}
