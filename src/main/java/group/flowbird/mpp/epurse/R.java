package group.flowbird.mpp.epurse;

public final class R {

    private R() {}

    public static final class animator {
        public static final int progress_epurse = 2113994752;

        private animator() {}
    }

    public static final class color {
        public static final int bg_semi_transparent = 2114060288;

        private color() {}
    }

    public static final class drawable {
        public static final int bg_edittext_white = 2114125825;
        public static final int bg_epurse_card = 2114125826;
        public static final int bg_filter = 2114125827;
        public static final int bg_filter_cover = 2114125828;
        public static final int bg_rv_divider = 2114125829;
        public static final int bg_stroked = 2114125830;
        public static final int bg_toggle_stroke = 2114125831;
        public static final int epurse_amount_button_selector = 2114125832;
        public static final int ic_arrow_down_epurse = 2114125833;
        public static final int ic_arrow_down_epurse_cover = 2114125834;
        public static final int ic_arrow_small_lighter = 2114125835;
        public static final int ic_arrow_small_lighter_cover = 2114125836;
        public static final int ic_arrow_up_epurse = 2114125837;
        public static final int ic_arrow_up_epurse_cover = 2114125838;
        public static final int ic_card_background = 2114125839;
        public static final int ic_card_background_cover = 2114125840;
        public static final int ic_chevron_right = 2114125841;
        public static final int ic_chevron_right_cover = 2114125842;
        public static final int ic_epurse_account = 2114125843;
        public static final int ic_epurse_account_cover = 2114125844;
        public static final int ic_filter = 2114125845;
        public static final int ic_filter_cover = 2114125846;
        public static final int ic_minus_circle = 2114125847;
        public static final int ic_minus_circle_cover = 2114125848;
        public static final int ic_plus_circle = 2114125849;
        public static final int ic_plus_circle_cover = 2114125850;
        public static final int ic_settings = 2114125851;
        public static final int ic_settings_cover = 2114125852;
        public static final int ic_settings_pink = 2114125853;
        public static final int ic_settings_pink_cover = 2114125854;
        public static final int progress_epurse_anim = 2114125855;

        private drawable() {}
    }

    public static final class id {
        public static final int add_payment = 2114191360;
        public static final int add_payment_label = 2114191361;
        public static final int amountEt = 2114191362;
        public static final int amountTopUpLabel = 2114191363;
        public static final int amountTopUpPicker = 2114191364;
        public static final int amount_value = 2114191365;
        public static final int autoRechargeIsActive = 2114191366;
        public static final int autoRechargeLabel = 2114191367;
        public static final int autoRechargeSettings = 2114191368;
        public static final int autoRechargeStateTv = 2114191369;
        public static final int autoRechargeTitle = 2114191370;
        public static final int balancePickerLL = 2114191371;
        public static final int bottom_sheet = 2114191372;
        public static final int bottom_sheet_layout = 2114191373;
        public static final int btnApplyFilter = 2114191374;
        public static final int btnFilter = 2114191375;
        public static final int btnPurchase = 2114191376;
        public static final int btnSave = 2114191377;
        public static final int btnSettings = 2114191378;
        public static final int btnTopUp = 2114191379;
        public static final int btnType = 2114191380;
        public static final int buttonMinus = 2114191381;
        public static final int buttonPlus = 2114191382;
        public static final int checkmark = 2114191383;
        public static final int choose_payment_label = 2114191384;
        public static final int clCard = 2114191385;
        public static final int closeBtn = 2114191386;
        public static final int close_button = 2114191387;
        public static final int content = 2114191388;
        public static final int contentBlocker = 2114191389;
        public static final int cvCard = 2114191390;
        public static final int deleteEpurse = 2114191391;
        public static final int descriptionAutoRecharge = 2114191392;
        public static final int dialog_message = 2114191393;
        public static final int dialog_title = 2114191394;
        public static final int editTextParent = 2114191395;
        public static final int enableAutoRechargeLabel = 2114191396;
        public static final int enableAutoRechargeLl = 2114191397;
        public static final int epurseAutoRechargeSettings = 2114191398;
        public static final int epurseAutoTopUpAddPaymentLayout = 2114191399;
        public static final int epurseEnterCustomAmountLabel = 2114191400;
        public static final int epurseTopUpAddPaymentLayout = 2114191401;
        public static final int epurseTopUpAmountTextView = 2114191402;
        public static final int epurseTopUpCustomAmountEt = 2114191403;
        public static final int epurseTopUpLabelTextView = 2114191404;
        public static final int epurseTopUpPaymentImage = 2114191405;
        public static final int epurseTopUpTitleTextView = 2114191406;
        public static final int imageFilter = 2114191407;
        public static final int imageToolbar = 2114191408;
        public static final int imgArrow = 2114191409;
        public static final int incAmount = 2114191410;
        public static final int incDate = 2114191411;
        public static final int incDescription = 2114191412;
        public static final int layoutDetails = 2114191413;
        public static final int llPark = 2114191414;
        public static final int llTitle = 2114191415;
        public static final int llValues = 2114191416;
        public static final int message_text_view = 2114191417;
        public static final int minThresholdLL = 2114191418;
        public static final int minThresholdLabel = 2114191419;
        public static final int minThresholdPicker = 2114191420;
        public static final int my_toolbar = 2114191421;
        public static final int nsvContent = 2114191422;
        public static final int okButton = 2114191423;
        public static final int parentLL;
        public static final int paymentLL = 2114191425;
        public static final int pressure_close;
        public static final int rlAutoTopUpDetails = 2114191427;
        public static final int rvFilterList = 2114191428;
        public static final int rvOperations = 2114191429;
        public static final int separator = 2114191430;
        public static final int srlOperations = 2114191431;
        public static final int stepToggle = 2114191432;
        public static final int stepsRv = 2114191433;
        public static final int tilCustomAmount = 2114191434;
        public static final int title_text_view = 2114191435;
        public static final int toolbar;
        public static final int topUpLabel = 2114191437;
        public static final int topUpMethodsLinearLayout = 2114191438;
        public static final int tvAutoRechargeSwLabel = 2114191439;
        public static final int tvBalance = 2114191440;
        public static final int tvBalanceTitle = 2114191441;
        public static final int tvBalanceValue = 2114191442;
        public static final int tvDashboardTitle = 2114191443;
        public static final int tvDetails = 2114191444;
        public static final int tvFee = 2114191445;
        public static final int tvFilter = 2114191446;
        public static final int tvFilterTitle = 2114191447;
        public static final int tvTitle = 2114191448;
        public static final int tvValue = 2114191449;
        public static final int tvVendorTitle = 2114191450;
        public static final int tvVendorValue = 2114191451;
        public static final int tvWallet = 2114191452;

        static {
            parentLL = 2114191424;
            pressure_close = 2114191426;
            toolbar = 2114191436;
        }

        private id() {}
    }

    public static final class layout {
        public static final int auto_recharge_settings_fragment = 2114256896;
        public static final int bottom_sheet_dialog_fragment = 2114256897;
        public static final int confirmation_top_up_dialog = 2114256898;
        public static final int dashboard_fragment = 2114256899;
        public static final int details_activity = 2114256900;
        public static final int e_purse_operation_view_holder = 2114256901;
        public static final int e_purse_purchase_view = 2114256902;
        public static final int e_purse_toggle_filter = 2114256903;
        public static final int e_purse_toggle_filter_item = 2114256904;
        public static final int epurse_activity = 2114256905;
        public static final int epurse_balance_picker = 2114256906;
        public static final int epurse_dialog = 2114256907;
        public static final int epurse_settings_fragment = 2114256908;
        public static final int epurse_toolbar = 2114256909;
        public static final int epurse_top_up_activity = 2114256910;
        public static final int epurse_top_up_fragment = 2114256911;
        public static final int item_grid_step = 2114256912;
        public static final int titled_value = 2114256913;

        private layout() {}
    }

    public static final class string {
        public static final int com_crashlytics_android_build_id = 2114322432;
        public static final int deep_link_scheme = 2114322433;

        private string() {}
    }

    public static final class style {
        public static final int EPurseTheme = 2114387968;
        public static final int ToggleButtonStyle = 2114387969;
        public static final int dialogTheme = 2114387970;

        private style() {}
    }
}
