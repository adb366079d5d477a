/*
 * Exposes a white-branding configuration as typed, ready-to-use UI values: colors as ARGB ints,
 * appearance switches, feature flags and a few string settings. The sources are the four
 * constructor properties. Each public property reads one key from one of them through
 * colorOrDefault, boolOrDefault, featureFlag or a direct specificValues lookup, and falls back to
 * 0, false or a fixed string when the key is absent. Every property is computed by lazy on its
 * first read and then cached for the life of the instance, so the maps and the feature list must
 * be filled before any property is read. Assigning new sources afterwards leaves values already
 * read unchanged.
 */
package group.flowbird.mpp.whitebranding.ui.dynamic.params

import android.graphics.Color
import group.flowbird.mpp.whitebranding.models.WhiteBrandingFeature

/**
 * Only the four constructor properties take part in equals, hashCode, toString and copy; the
 * lazily cached values do not. Two instances with equal sources therefore compare equal even if
 * one has already cached some values. A copy starts with fresh, unread lazy properties that are
 * computed from the copied sources.
 */
data class UiParams(
    var colorScheme: Map<String, Int> = hashMapOf(),
    var colorSchemeBools: Map<String,Boolean> = hashMapOf(),
    var features: List<WhiteBrandingFeature<Boolean>> = mutableListOf(),
    var specificValues: Map<String, String?> = hashMapOf()
) {
    // Colors
    val buttonsThemeColor: Int by lazy { colorOrDefault("ButtonsThemeColor") }
    /**
     * Each color is looked up by exact, case-sensitive key in colorScheme and cached at first
     * access. For example, if colorScheme maps ThemeColor to an opaque int, themeColor returns
     * that int, while secondaryThemeColor, whose key is absent, returns 0, which Android treats as
     * fully transparent.
     */
    val themeColor: Int by lazy { colorOrDefault("ThemeColor") }
    val secondaryThemeColor: Int by lazy { colorOrDefault("SecondaryThemeColor") }
    val navigationBarTintColor: Int by lazy { colorOrDefault("NavBarTintColor") }
    val navBarActionColor: Int by lazy { colorOrDefault("NavBarActionColor") }
    val tabBarTintColor: Int by lazy { colorOrDefault("TabBarTintColor") }
    val buttonsAdditionalColor: Int by lazy { colorOrDefault("ButtonsAdditionalColor") }
    val hourlyTicketColor: Int by lazy { colorOrDefault("HourlyTicketColor") }
    val longTermTicketColor: Int by lazy { colorOrDefault("LongTermTicketColor") }
    val mainBGColor: Int by lazy { colorOrDefault("MainBGColor") }
    val loginScreenBGColor: Int by lazy { colorOrDefault("LoginScreenBGColor") }
    val subViewBGColor: Int by lazy { colorOrDefault("SubViewBGColor") }
    val statusBarColor: Int by lazy { colorOrDefault("StatusBarColor") }
    val navigationBarTextColor: Int by lazy { colorOrDefault("NavBarTextColor") }
    val listItemHeaderColor: Int by lazy { colorOrDefault("ListItemHeaderColor") }
    /**
     * This is not read from its own key: it reuses navigationBarTintColor, so reading it also
     * forces and caches that property, and the two always hold the same value.
     */
    val systemBarColor: Int by lazy { navigationBarTintColor }
    val ticketMainTextColor: Int by lazy { colorOrDefault("TicketMainTextColor") }
    val splashScreenMainTextColor: Int by lazy { colorOrDefault("SplashScreenMainTextColor") }
    val listItemMainTextColor: Int by lazy { colorOrDefault("ListItemMainTextColor") }
    val inputHintTextColor: Int by lazy { colorOrDefault("InputHintTextColor") }
    /**
     * Switches like this one come from colorSchemeBools rather than the feature list, and an
     * absent key yields false.
     */
    val tableViewBGLogoEnabled: Boolean by lazy { boolOrDefault("TableViewBGLogoEnabled") }
    val navBarGradientEnabled: Boolean by lazy { boolOrDefault("NavBarGradientEnabled") }
    /**
     * The two gradient ends are separate lookups, so if only one key is supplied the other end
     * falls back to 0, whatever navBarGradientEnabled says.
     */
    val navBarGradientFirstColor: Int by lazy { colorOrDefault("NavBarGradientColor1") }
    val navBarGradientSecondColor: Int by lazy { colorOrDefault("NavBarGradientColor2") }
    val useLoginScreenBGColor: Boolean by lazy { boolOrDefault("ColoredLoginBGEnabled") }
    val loginScreenCheckBoxDefaultColor: Int by lazy { colorOrDefault("LoginScreenCheckboxDefaultColor") }
    val loginScreenCheckBoxCheckedColor: Int by lazy { colorOrDefault("LoginScreenCheckboxCheckedColor") }
    val checkBoxDefaultColor: Int by lazy { colorOrDefault("CheckBoxDefaultColor") }
    val checkBoxCheckedColor: Int by lazy { colorOrDefault("CheckBoxCheckedColor") }
    val loginScreenForgotPasswordColor: Int by lazy { colorOrDefault("LoginScreenForgotPasswordColor") }
    val mainTextColor: Int by lazy { colorOrDefault("MainTextColor") }
    val loginScreenSecondaryTextColor: Int by lazy { colorOrDefault("LoginScreenSecondaryTextColor") }
    /**
     * The property name and the lookup key differ here, so the key cannot be found by searching
     * for the property name.
     */
    val paymentConfirmationColor: Int by lazy { colorOrDefault("ConfirmationMarkColor") }
    val freeTimeColor: Int by lazy { colorOrDefault("FreeTimeColor") }
    val timeLeftSTTStartColor: Int by lazy { colorOrDefault("TimeLeftGradientColorSTT1") }
    val timeLeftSTTEndColor: Int by lazy { colorOrDefault("TimeLeftGradientColorSTT2") }
    val timeLeftLTTStartColor: Int by lazy { colorOrDefault("TimeLeftGradientColorLTT1") }
    val timeLeftLTTEndColor: Int by lazy { colorOrDefault("TimeLeftGradientColorLTT2") }
    val bookmarkHourlyIconColor: Int by lazy { colorOrDefault("BookmarkHourlyIconColor") }
    val tabTextColor: Int by lazy { colorOrDefault("TabTextColor") }
    val tabSelectedTextColor: Int by lazy { colorOrDefault("TabSelectedTextColor") }
    val fpsColor: Int by lazy { colorOrDefault("FPSColor") }
    val warningColor: Int by lazy { colorOrDefault("WarningColor") }

    val wheelCursorBgColor: Int by lazy { colorOrDefault("WheelCursorBgColor") }
    val wheelProgressColor: Int by lazy { colorOrDefault("WheelProgressColor") }
    val wheelProgressBgColor: Int by lazy { colorOrDefault("WheelProgressBgColor") }
    val wheelInnerArcBgColor: Int by lazy { colorOrDefault("WheelInnerArcBgColor") }
    val wheelCenterBgColor: Int by lazy { colorOrDefault("WheelCenterBgColor") }

    val switcherActiveColor: Int by lazy { colorOrDefault("SwitcherActiveColor") }
    val switcherInactiveColor: Int by lazy { colorOrDefault("SwitcherInactiveColor") }
    val switcherActiveTextColor: Int by lazy { colorOrDefault("SwitcherActiveTextColor") }
    val switcherInactiveTextColor: Int by lazy { colorOrDefault("SwitcherInactiveTextColor") }

    /**
     * Unlike the other colors, this one ignores colorScheme: it parses a fixed hex literal with
     * Color.parseColor on first access and is the same for every configuration.
     */
    val activeCodeColor:Int by lazy {Color.parseColor("#9b42c0") }
    val bookmarkLongtermIconColor: Int by lazy { colorOrDefault("BookmarkLongtermIconColor") }

    /**
     * These ePurse keys start with a lowercase letter, unlike most others, and matching is exact,
     * so a key that differs only in case is not found and the color falls back to 0.
     */
    val ePurseAmountPositiveTextColor: Int by lazy { colorOrDefault("ePurseAmountPositiveTextColor") }
    val ePurseAmountNegativeTextColor: Int by lazy { colorOrDefault("ePurseAmountNegativeTextColor") }
    val ePurseCardTitleTextColor: Int by lazy { colorOrDefault("ePurseCardTitleTextColor") }
    val ePurseCardValueTextColor: Int by lazy { colorOrDefault("ePurseCardValueTextColor") }
    val ePurseScreenTitleTextColor: Int by lazy { colorOrDefault("ePurseScreenTitleTextColor") }
    val ePurseMarkedValueTextColor: Int by lazy { colorOrDefault("ePurseMarkedValueTextColor") }
    val ePurseSwitcherThumbActiveColor: Int by lazy { colorOrDefault("ePurseSwitcherThumbActiveColor") }
    val ePurseSwitcherTrackActiveColor: Int by lazy { colorOrDefault("ePurseSwitcherTrackActiveColor") }
    val ePurseTextColor: Int by lazy { colorOrDefault("ePurseTextColor") }
    val ePurseLabelTextColor: Int by lazy { colorOrDefault("ePurseLabelTextColor") }

    val mapButtonIconColor: Int by lazy { colorOrDefault("MapButtonIconColor") }
    val aliPayMainColor: Int by lazy { colorOrDefault("AliPayMainColor") }

    val separatorColor: Int by lazy { colorOrDefault("SeparatorColor") }
    val secondaryColor20: Int by lazy { colorOrDefault("SecondaryColor20") }
    val secondaryColor40: Int by lazy { colorOrDefault("SecondaryColor40") }
    val mainBlackColor20: Int by lazy { colorOrDefault("MainBlackColor20") }

    // Features
    val isPhoneNumberVerificationEnabled: Boolean by lazy { featureFlag("PhoneNumberVerificationEnabled") }

    /**
     * Feature flags come from the features list, not from a map. featureFlag scans the list in
     * order on first access and the result is cached, so an entry added to the list later is not
     * seen by a flag that has already been read.
     */
    val isVehicleVisibilityEnabled: Boolean by lazy { featureFlag("VehicleVisibilityFeature") }

    val isFacebookLoginEnabled: Boolean by lazy { featureFlag("LoginViaFBFeature") }

    /**
     * As with several other flags, the feature key is not derived from the property name; renaming
     * either side breaks the link silently, and the flag then reads false.
     */
    val isPedestrianNavigationEnabled: Boolean by lazy { featureFlag("StoreCarParkLocationFeature") }

    val isTransactionNotesEnabled: Boolean by lazy { featureFlag("AddCommentsToTransactionFeature") }

    val isParkingPressureEnabled: Boolean by lazy { featureFlag("ParkingPreasureFeature") }

    val isInteroperabilityEnabled: Boolean by lazy { featureFlag("InteroperabilityFeature") }

    val isPDFExportEnabled: Boolean by lazy { featureFlag("PDFExportFeature") }

    val isPCardEnabled: Boolean by lazy { featureFlag("PCardFeature") }

    val isRememberMeEnabled: Boolean by lazy { featureFlag("RememberMeFeature") }

    val isBusinessRegistrationEnabled: Boolean by lazy { featureFlag("BusinessRegistrationFeature") }

    val isAppAnalyticsEnabled: Boolean by lazy { featureFlag("AppAnalyticsFeature") }

    val isPaymentVisibilityEnabled: Boolean by lazy { featureFlag("PaymentVisibilityFeature") }

    val isTutorialEnabled: Boolean by lazy { featureFlag("TutorialFeature") }

    val isTutorialLinkEnabled: Boolean by lazy { featureFlag("TutorialLinkFeature") }

    val isAppLoadingAnimationEnabled: Boolean by lazy { featureFlag("AppLoadingAnimationFeature") }

    val isConfirmationDetailsDirectlyEnabled: Boolean by lazy {
        featureFlag(
            "ConfirmationDetailsDirectlyFeature"
        )
    }

    val isPersonalInfoVisibilityEnabled: Boolean by lazy {
        featureFlag(
            "PersonalInfoVisibilityFeature"
        )
    }

    val isValidZoneMentionEnabled: Boolean by lazy { featureFlag("ValidZoneMentionFeature") }

    val isAutoRenewalCheckboxEnabled: Boolean by lazy { featureFlag("AutoRenewalCheckboxFeature") }

    val isShowPosNumberEnabled: Boolean by lazy { featureFlag("ShowPosNumberFeature") }

    val isLogoutInAccount: Boolean by lazy { featureFlag("LogoutInAccountFeature") }

    val isSplashScreenWatermarkEnabled: Boolean by lazy { featureFlag("SplashScreenWaterMarkFeature") }

    val isSocialNetworksEnabled: Boolean by lazy { featureFlag("SocialNetworksFeature") }

    val isLegalInformationTwoStepsEnabled: Boolean by lazy { featureFlag("LegalInformationTwoStepsFeature") }

    val isPhoneNumberVisibilityEnabled: Boolean by lazy { featureFlag("PhoneNumberVisibilityFeature") }

    val isMoreEditorEnabled: Boolean by lazy { featureFlag("MoreEditorFeature") }


    val isMapPosGroupWordingEnabled: Boolean by lazy { featureFlag("MapPosGroupWordingFeature") }

    val isTicketSummaryLegalEnabled: Boolean by lazy { featureFlag("TicketSummaryLegalFeature") }

    val isCardExpiryDateVisibilityEnabled: Boolean by lazy { featureFlag("CardExpiryDateVisibilityFeature") }


    val isLightDesignWheelEnabled: Boolean by lazy { featureFlag("LightDesignWheelFeature") }

    val isShowMapNoLocation: Boolean by lazy { featureFlag("ShowMapNoLocationFeature") }

    val isBookmarkEditDuration: Boolean by lazy { featureFlag("BookmarkEditDurationFeature") }

    val isTarriffVisibility: Boolean by lazy { featureFlag("TarriffVisibilityFeature") }

    val isFavouriteCountrySelection: Boolean by lazy { featureFlag("FavouriteCountrySelectionFeature") }

    /**
     * Unlike tableViewBGLogoEnabled and the other appearance switches, this logo flag is looked up
     * in the features list, so it must be supplied as a feature rather than in colorSchemeBools.
     */
    val isNavBarLogoEnabled: Boolean by lazy { featureFlag("NavBarLogoEnabled") }

    val isVehicleCategoryEnabled: Boolean by lazy { featureFlag("VehicleCategoryFeature") }

    val isSendTicketByEmailEnabled: Boolean by lazy { featureFlag("SendTicketByEmailFeature") }

    val isMapAddressSearching: Boolean by lazy { featureFlag("MapAddressSearchingFeature") }

    val isPmrCategoryEnabled: Boolean by lazy { featureFlag("PmrCategoryFeature") }

    val isHowItWorksEnabled: Boolean by lazy { featureFlag("HowItWorksFeature") }

    val isOngoingTicketParkName: Boolean by lazy { featureFlag("OngoingTicketParkNameFeature") }

    val isFPSEnabled: Boolean by lazy { featureFlag("FPSFeature") }
    val isEPurseEnabled: Boolean by lazy { featureFlag("ePurseFeature") }
    val isReservationEnabled: Boolean by lazy { featureFlag("ReservationFeature") }
    val isWheelStepperEnabled: Boolean by lazy { featureFlag("WheelStepperFeature") }

    val isEmailVisibilityEnabled: Boolean by lazy { featureFlag(key = "EmailVisibilityFeature") }

    val isBookmarkEnabled: Boolean by lazy { featureFlag(key = "BookmarkFeature") }

    val isPushSetupDuringRegiFeature: Boolean by lazy { featureFlag("PushSetupDuringRegiFeature") }

    val isBreadCrumbsFeatureEnabled: Boolean by lazy { featureFlag("BreadCrumbsFeature") }

    val isLanguageSelectionFeatureEnabled: Boolean by lazy { featureFlag("LanguageSelectionFeature") }

    /**
     * This reads PhoneNumberVerificationFeature, a different key from the
     * PhoneNumberVerificationEnabled key behind isPhoneNumberVerificationEnabled, so the two flags
     * are independent and can disagree.
     */
    val isPhoneVerificationFeatureEnabled:Boolean by lazy { featureFlag("PhoneNumberVerificationFeature") }

    val isAuthViaPhoneNumber: Boolean by lazy { featureFlag("AuthViaPhoneNumberFeature") }

    val isDeleteAccountEnabled: Boolean by lazy { featureFlag("DeleteAccountFeature") }
    // Values
    val defaultFavouriteCountry: String by lazy { specificValues["DefaultFavouriteCountry"] ?: "FR" }
    /**
     * As with defaultFavouriteCountry above, the fallback applies both when the key is missing and
     * when it is present with a null value, since the map allows null strings; any non-null string
     * is returned unchanged.
     */
    val fontFamily: String by lazy { specificValues["FontFamily"] ?: "systemDefault" }

    /**
     * Returns the mapped color when present. The default of 0 is used for any missing key, because
     * no caller in this class passes another default.
     */
    private fun colorOrDefault(key: String, default: Int = 0): Int {
        return colorScheme[key] ?: default
    }
    /**
     * This reads colorSchemeBools, not colorScheme, even though it shares the color-scheme naming.
     * A missing key gives false because no caller overrides the default.
     */
    private fun boolOrDefault(key: String, default: Boolean = false): Boolean {
        return colorSchemeBools[key] ?: default
    }

    // Value of the first feature with this key, or the default when none matches
    private fun featureFlag(key: String, default: Boolean = false): Boolean {
        // Only the first matching entry counts: with two RememberMeFeature entries holding true
        // and then false, isRememberMeEnabled is true. When the lookup yields null, the default
        // false is returned.
        return features.firstOrNull { it.key == key }?.value ?: default
    }

}
