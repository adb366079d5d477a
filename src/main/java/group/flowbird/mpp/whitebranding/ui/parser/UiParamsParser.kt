/*
 * Declares the parsing contract for white-branding UI parameters: a subclass turns either a raw
 * Android resource or an in-memory string into a UiParamsEntity. The companion object holds the
 * key strings that callers and subclasses share. Both parse overloads return the same entity type,
 * so callers can change the input source without changing how they read the result. The class
 * keeps no state of its own; its only shared data are the compile-time constants, which code uses
 * by name.
 */
package group.flowbird.mpp.whitebranding.ui.parser

import android.content.Context
import androidx.annotation.RawRes

import group.flowbird.mpp.whitebranding.ui.parser.params.UiParamsEntity

/**
 * It is abstract, with no constructor parameters or fields, so each subclass decides the input
 * format and how keys map onto the entity.
 */
abstract class UiParamsParser {

    abstract fun parse(
        @RawRes inputResource: Int,
        context: Context
    ): UiParamsEntity

    /**
     * Overload for input already held in memory as text. Like the resource version it cannot
     * return null, so input it cannot use must end as an exception or as whatever entity the
     * implementation chooses to build.
     */
    abstract fun parse(input: String): UiParamsEntity

    /**
     * Every member here is a const val, so the compiler inlines each string into the code that
     * uses it. Changing a value means recompiling those users, and only the string values, not the
     * Kotlin names, exist at runtime.
     */
    companion object {
        /**
         * Its value ends in "Features", not in the "Color" or "Feature" endings used by the keys
         * below, so it follows neither pattern in this block.
         */
        const val KEY_COLOR_SCHEME = "ColorSchemeFeatures"

        const val KEY_THEME_COLOR = "ThemeColor"

        /**
         * The next nine constants mix the KEY_ and COLOR_ prefixes, but every one of their strings
         * ends in "Color", so the prefix does not mark a different kind of value.
         */
        const val KEY_MAIN_TEXT_COLOR = "MainTextColor"
        const val KEY_NAVIGATION_BAR_TEXT_COLOR = "NavBarTextColor"
        const val KEY_NAV_BAR_ACTION_COLOR = "NavBarActionColor"
        const val KEY_BUTTONS_ADDITIONAL_COLOR = "ButtonsAdditionalColor"
        const val COLOR_MAIN_SECONDARY_40 = "SecondaryColor40"
        const val COLOR_MAIN_SECONDARY_20 = "SecondaryColor20"
        const val COLOR_MAIN_BLACK_20 = "MainBlackColor20"
        const val COLOR_ALIPAY_MAIN = "AliPayMainColor"
        const val COLOR_SEPARATOR = "SeparatorColor"

        const val KEY_STATUS_BAR_COLOR = "StatusBarColor"
        const val KEY_SUB_VIEW_BG_COLOR = "SubViewBGColor"
        const val KEY_PRIMARY_TEXT_COLOR = "PrimaryTextColor"
        const val KEY_LIST_ITEM_HEADER_COLOR = "ListItemHeaderColor"
        const val KEY_CHECKBOX_DEFAULT_COLOR = "CheckBoxDefaultColor"
        const val KEY_CHECKBOX_CHECKED_COLOR = "CheckBoxCheckedColor"
        const val KEY_BUTTONS_THEME_COLOR = "ButtonsThemeColor"

        const val KEY_SECONDARY_THEME_COLOR = "SecondaryThemeColor"

        const val KEY_LIST_ITEM_MAIN_TEXT_COLOR = "ListItemMainTextColor"
        const val KEY_LIST_ITEM_SECONDARY_TEXT_COLOR = "ListItemSecondaryTextColor"

        const val KEY_WARNING_COLOR = "WarningColor"
        const val KEY_INPUT_LINE_COLOR = "InputLineColor"
        const val KEY_INPUT_HINT_TEXT_COLOR = "InputHintTextColor"
        const val KEY_PAYMENT_CONFIRMATION_COLOR = "ConfirmationMarkColor"
        const val KEY_LONG_TERM_TICKET_COLOR = "LongTermTicketColor"
        const val KEY_HOURLY_TICKET_COLOR = "HourlyTicketColor"
        const val KEY_FREE_TIME_COLOR = "FreeTimeColor"

        const val KEY_FPS_COLOR = "FPSColor"
        const val KEY_LOGIN_FORGOT_PASSWORD_COLOR = "LoginScreenForgotPasswordColor"
        const val KEY_LOGIN_SCREEN_CHECKBOX_DEFAULT_COLOR = "LoginScreenCheckboxDefaultColor"
        const val KEY_LOGIN_SCREEN_CHECKBOX_CHECKED_COLOR = "LoginScreenCheckboxCheckedColor"
        const val KEY_LOGIN_SCREEN_BG_COLOR = "LoginScreenBGColor"
        const val KEY_LOGIN_SECONDARY_TEXT_COLOR = "LoginScreenSecondaryTextColor"
        const val KEY_SPLASH_SCREEN_MAIN_TEXT_COLOR = "SplashScreenMainTextColor"

        const val KEY_TICKET_MAIN_TEXT_COLOR = "TicketMainTextColor"
        const val KEY_MAIN_BG_COLOR = "MainBGColor"

        const val KEY_WHEEL_INNER_ARC_BG_COLOR = "WheelInnerArcBgColor"
        const val KEY_WHEEL_CENTER_BG_COLOR = "WheelCenterBgColor"
        const val KEY_WHEEL_CURSOR_BG_COLOR = "WheelCursorBgColor"
        const val KEY_WHEEL_PROGRESS_BG_COLOR = "WheelProgressBgColor"
        const val KEY_WHEEL_PROGRESS_COLOR = "WheelProgressColor"

        /**
         * The constant names map the trailing "1" of each string to START and the "2" to END,
         * which gives two start/end gradient pairs, one for STT and one for LTT.
         */
        const val KEY_TIME_LEFT_STT_START_COLOR = "TimeLeftGradientColorSTT1"
        const val KEY_TIME_LEFT_STT_END_COLOR = "TimeLeftGradientColorSTT2"
        const val KEY_TIME_LEFT_LTT_START_COLOR = "TimeLeftGradientColorLTT1"
        const val KEY_TIME_LEFT_LTT_END_COLOR = "TimeLeftGradientColorLTT2"

        const val KEY_TAB_BAR_TINT_COLOR = "TabBarTintColor"
        const val KEY_NAV_BAR_TINT_COLOR = "NavBarTintColor"

        /**
         * All four strings end in "Enabled" even though one constant uses the FEATURE_ prefix, so
         * the prefix alone does not tell a switch from a colour key.
         */
        const val KEY_NAV_BAR_GRADIENT_ENABLED = "NavBarGradientEnabled"
        const val FEATURE_NAV_BAR_LOGO_ENABLED = "NavBarLogoEnabled"
        const val KEY_TABLE_VIEW_BG_LOGO_ENABLED = "TableViewBGLogoEnabled"
        const val KEY_USE_LOGIN_SCREEN_BG_COLOR = "ColoredLoginBGEnabled"

        /**
         * These two colour keys share the "NavBarGradient" stem with the NavBarGradientEnabled key
         * above, but each is a separate string.
         */
        const val KEY_NAV_BAR_GRADIENT_FIRST_COLOR = "NavBarGradientColor1"
        const val KEY_NAV_BAR_GRADIENT_SECOND_COLOR = "NavBarGradientColor2"

        const val KEY_TAB_SELECTED_TEXT_COLOR = "TabSelectedTextColor"
        const val KEY_TAB_TEXT_COLOR = "TabTextColor"

        const val MAP_BUTTON_ICON_COLOR = "MapButtonIconColor"

        const val KEY_BOOKMARK_LONGTERM_ICON_COLOR = "BookmarkLongtermIconColor"
        const val KEY_BOOKMARK_HOURLY_ICON_COLOR = "BookmarkHourlyIconColor"

        /**
         * From here most strings end in "Feature". The exceptions are the constants whose strings
         * end in "Enabled" or name a setting, such as PhoneNumberVerificationEnabled and
         * FontFamily.
         */
        const val FEATURE_KEY_P_CARD = "PCardFeature"
        const val FEATURE_KEY_PARKING_PRESSURE = "ParkingPreasureFeature"
        const val FEATURE_KEY_SOCIAL_NETWORKS = "SocialNetworksFeature"
        const val FEATURE_KEY_BUSINESS_REGISTRATION = "BusinessRegistrationFeature"
        const val FEATURE_KEY_PHONE_VERIFICATION = "PhoneNumberVerificationFeature"
        const val FEATURE_KEY_VEHICLE_VISIBILITY = "VehicleVisibilityFeature"
        const val FEATURE_KEY_PAYMENT_VISIBILITY = "PaymentVisibilityFeature"
        const val FEATURE_KEY_PHONE_NUMBER_VISIBILITY = "PhoneNumberVisibilityFeature"
        const val FEATURE_KEY_TICKET_SUMMARYLEGAL = "TicketSummaryLegalFeature"
        /**
         * Callers write FEATURE_KEY_PEDESTRIAN_NAVIGATION while the runtime string is the one on
         * this line, so searching for only one of the two forms finds only half the uses.
         */
        const val FEATURE_KEY_PEDESTRIAN_NAVIGATION = "StoreCarParkLocationFeature" // Un peu bizarre...
        const val FEATURE_KEY_SHOW_POS_NUMBER = "ShowPosNumberFeature"
        const val FEATURE_KEY_TUTORIAL_LINK = "TutorialLinkFeature"
        const val FEATURE_KEY_PERSONAL_INFO_VISIBILITY = "PersonalInfoVisibilityFeature"
        const val FEATURE_KEY_VALID_ZONE_MENTION = "ValidZoneMentionFeature"

        const val FEATURE_EMAIL_VISIBILITY = "EmailVisibilityFeature"

        const val FEATURE_KEY_AUTO_RENEWAL_CHECKBOX = "AutoRenewalCheckboxFeature"
        const val FEATURE_KEY_LEGAL_INFORMATION_TWO_STEPS = "LegalInformationTwoStepsFeature"
        const val FEATURE_KEY_REMEMBER_ME = "RememberMeFeature"

        const val FEATURE_AUTH_VIA_PHONE_NUMBER = "AuthViaPhoneNumberFeature"

        const val FEATURE_KEY_SPLASH_SCREEN_WATERMARK = "SplashScreenWaterMarkFeature"

        const val FEATURE_KEY_BREADCRUMBS = "BreadCrumbsFeature"

        const val FEATURE_KEY_FACEBOOK_LOGIN = "LoginViaFBFeature"

        const val FEATURE_KEY_TUTORIAL = "TutorialFeature"

        const val FEATURE_ONGOING_TICKET_PARK_NAME = "OngoingTicketParkNameFeature"

        const val FEATURE_PUSH_SETUP_DURING_REGI = "PushSetupDuringRegiFeature"

        const val FEATURE_KEY_APP_LOADING_ANIMATION = "AppLoadingAnimationFeature"

        const val FEATURE_KEY_MORE_EDITOR = "MoreEditorFeature"

        const val FEATURE_KEY_LOGOUT_IN_ACCOUNT = "LogoutInAccountFeature"
        const val FEATURE_KEY_CONFIRMATION_DETAILS_DIRECTLY = "ConfirmationDetailsDirectlyFeature"

        /**
         * Its string ends in "Enabled" rather than "Feature" and differs from the string held by
         * FEATURE_KEY_PHONE_VERIFICATION, so the two constants are distinct keys.
         */
        const val FEATURE_KEY_PHONE_NUMBER_VERIFICATION_ENABLED = "PhoneNumberVerificationEnabled"

        const val FEATURE_KEY_TRANSACTION_NOTES = "AddCommentsToTransactionFeature"

        const val FEATURE_KEY_PDF_EXPORT = "PDFExportFeature"

        const val FEATURE_CARD_EXPIRY_DATE_VISIBILITY = "CardExpiryDateVisibilityFeature"
        const val FEATURE_LANGUAGE_SELECTION = "LanguageSelectionFeature"

        /**
         * These two VALUE_KEY_ constants name settings whose strings have no "Color", "Feature" or
         * "Enabled" ending. The favourite-country selection switch next to them does end in
         * "Feature".
         */
        const val VALUE_KEY_FONT_FAMILY = "FontFamily"
        const val VALUE_KEY_FAVOURITE_COUNTRY = "DefaultFavouriteCountry"
        const val FEATURE_FAVOURITE_COUNTRY_SELECTION = "FavouriteCountrySelectionFeature"

        const val FEATURE_KEY_MAP_POS_GROUP_WORDING = "MapPosGroupWordingFeature"

        const val FEATURE_EPURSE = "ePurseFeature"

        const val FEATURE_WHEEL_STEPPER = "WheelStepperFeature"

        /**
         * The ePurse colour strings start with a lower-case "e", the same as the "ePurseFeature"
         * switch above, and each string has to be written exactly as it appears here.
         */
        const val KEY_EPURSE_TEXT_COLOR = "ePurseTextColor"
        const val KEY_EPURSE_LABEL_TEXT_COLOR = "ePurseLabelTextColor"
        const val KEY_EPURSE_MARKED_VALUE_TEXT_COLOR = "ePurseMarkedValueTextColor"
        const val KEY_EPURSE_CARD_TITLE_TEXT_COLOR = "ePurseCardTitleTextColor"
        const val KEY_EPURSE_CARD_VALUE_TEXT_COLOR = "ePurseCardValueTextColor"
        const val KEY_EPURSE_AMOUNT_POSITIVE_TEXT_COLOR = "ePurseAmountPositiveTextColor"
        const val KEY_EPURSE_AMOUNT_NEGATIVE_TEXT_COLOR = "ePurseAmountNegativeTextColor"
        const val KEY_EPURSE_SCREEN_TITLE_TEXT_COLOR = "ePurseScreenTitleTextColor"

        const val KEY_EPURSE_SWITCHER_THUMB_ACTIVE_COLOR = "ePurseSwitcherThumbActiveColor"
        const val KEY_EPURSE_SWITCHER_TRACK_ACTIVE_COLOR = "ePurseSwitcherTrackActiveColor"

        /**
         * These switcher colours are separate keys from the ePurse switcher thumb and track
         * colours above; the two sets share no string.
         */
        const val KEY_SWITCHER_ACTIVE_COLOR = "SwitcherActiveColor"
        const val KEY_SWITCHER_ACTIVE_TEXT_COLOR = "SwitcherActiveTextColor"
        const val KEY_SWITCHER_INACTIVE_COLOR = "SwitcherInactiveColor"
        const val KEY_SWITCHER_INACTIVE_TEXT_COLOR = "SwitcherInactiveTextColor"

        const val FEATURE_TARRIFF_VISIBILITY = "TarriffVisibilityFeature"

        const val FEATURE_RESERVATION = "ReservationFeature"

        const val FEATURE_SHOW_MAP_NO_LOCATION = "ShowMapNoLocationFeature"

        const val FEATURE_KEY_INTEROPERABILITY = "InteroperabilityFeature"

        const val FEATURE_VEHICLE_CATEGORY = "VehicleCategoryFeature"

        const val FEATURE_DELETE_ACCOUNT = "DeleteAccountFeature"

        const val FEATURE_SEND_TICKET_BY_EMAIL = "SendTicketByEmailFeature"

        const val FEATURE_MAP_ADDRESS_SEARCHING = "MapAddressSearchingFeature"

        const val FEATURE_PMR_CATEGORY = "PmrCategoryFeature"

        const val FEATURE_HOW_IT_WORKS = "HowItWorksFeature"

        const val FEATURE_LIGHT_DESIGN_WHEEL = "LightDesignWheelFeature"

        const val FEATURE_KEY_APP_ANALYTICS = "AppAnalyticsFeature"

        const val FEATURE_BOOKMARK = "BookmarkFeature"
        const val FEATURE_BOOKMARK_EDIT_DURATION = "BookmarkEditDurationFeature"

        /**
         * It pairs by string stem with KEY_FPS_COLOR: "FPSFeature" is the switch and "FPSColor" is
         * the colour, and they are two separate keys.
         */
        const val FEATURE_FPS = "FPSFeature"
    }
}
