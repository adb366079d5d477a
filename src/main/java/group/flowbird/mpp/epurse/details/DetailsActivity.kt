/*
 * Shows an e-purse card header (title, wallet, vendor, balance) above a fragment area, plus a
 * bottom sheet that works as a filter picker. initViewModel builds a DetailsActivityViewModel from
 * the account and the screen-id intent extra. updateUi writes the card texts and colours, then
 * picks the dashboard, settings or auto top-up fragment from that screen id.
 * showChooseFilterTypeDialog fills the sheet's horizontal list, wires its apply and close buttons,
 * and collapses the sheet over a content blocker; hiding the sheet removes the blocker through the
 * sheet callback. bottomSheetBehavior is only assigned in onCreate, so every sheet operation
 * depends on onCreate having run.
 */
package group.flowbird.mpp.epurse.details

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import group.flowbird.mpp.activities.NoTitleActivity
import group.flowbird.mpp.epurse.CurrencyUtils
import group.flowbird.mpp.epurse.EPurseActivity
import group.flowbird.mpp.epurse.EPurseFragment
import group.flowbird.mpp.epurse.R
import group.flowbird.mpp.epurse.UiUtils
import group.flowbird.mpp.epurse.details.adapters.ToggleFilterAdapter
import group.flowbird.mpp.epurse.details.interfaces.ToggleFilterAdapterInterface
import group.flowbird.mpp.epurse.details.viewModels.DetailsActivityViewModel
import group.flowbird.mpp.epurse.details.viewModels.ToggleFilterViewModel
import group.flowbird.mpp.models.PaymentMethodModel
import group.flowbird.mpp.whitebranding.ui.dynamic.initializer.UiParamsInitializer
import java.util.Currency

class DetailsActivity : EPurseActivity<DetailsActivityViewModel>() {

    /**
     * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException, which
     * hideBottomSheet and showChooseFilterTypeDialog rely on never happening.
     */
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<RelativeLayout>

    /**
     * Makes the RecyclerView layout manager, divider and adapter get attached only on the first
     * filter dialog; later calls just swap the data and listeners.
     */
    private var filterInitialized: Boolean = false

    /**
     * These views are looked up on first use, so that first use has to come after the content view
     * is set.
     */
    private val bottomSheetLayout by lazy {
        findViewById<RelativeLayout>(R.id.bottom_sheet_layout)
    }
    private val cardView by lazy {
        findViewById<CardView>(R.id.cvCard)
    }
    /**
     * Card fields below are searched inside this container rather than the whole activity.
     */
    private val clCard by lazy {
        findViewById<ViewGroup>(R.id.clCard)
    }
    private val cardTitle by lazy {
        clCard.findViewById<TextView>(R.id.tvTitle)
    }
    private val walletText by lazy {
        clCard.findViewById<TextView>(R.id.tvWallet)
    }
    private val vendorTitle by lazy {
        clCard.findViewById<TextView>(R.id.tvVendorTitle)
    }
    private val vendorValue by lazy {
        clCard.findViewById<TextView>(R.id.tvVendorValue)
    }
    private val balanceTitle by lazy {
        clCard.findViewById<TextView>(R.id.tvBalanceTitle)
    }
    private val balanceValue by lazy {
        clCard.findViewById<TextView>(R.id.tvBalanceValue)
    }
    private val settingsButton by lazy {
        clCard.findViewById<Button>(R.id.btnSettings)
    }

    private val filterTitle by lazy {
        bottomSheetLayout.findViewById<TextView>(R.id.tvFilterTitle)
    }
    /**
     * Created with no items or callback; showChooseFilterTypeDialog sets both before the list is
     * shown.
     */
    private val filterAdapter: ToggleFilterAdapter by lazy {
        ToggleFilterAdapter(items = null, adapterInterface = null, uiParams = uiParams)
    }
    private val filterList by lazy {
        bottomSheetLayout.findViewById<RecyclerView>(R.id.rvFilterList)
    }

    private val toolbar by lazy {
        findViewById<Toolbar>(R.id.toolbar)
    }

    private val closeButton by lazy {
        findViewById<ImageView>(R.id.closeBtn)
    }

    /**
     * Label and theme colour are applied once, on first access, when the lazy value is built.
     */
    private val applyButton by lazy {
        bottomSheetLayout.findViewById<Button>(R.id.btnApplyFilter).apply {
            text = getTranslatedString(group.flowbird.mpp.R.string.epurse_dashboard_filter_apply_button_label)
            UiUtils.applyColorOnButton(this, uiParams.buttonsThemeColor)
        }
    }

    /**
     * Assigns the state only when it differs, so an already hidden sheet is left untouched and no
     * callback fires.
     */
    private fun hideBottomSheet() {
        if (bottomSheetBehavior.state != BottomSheetBehavior.STATE_HIDDEN) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        }
    }

    /**
     * Covers the page while the sheet is open; tapping it closes the sheet.
     */
    private val contentBlocker by lazy {
        findViewById<View>(R.id.contentBlocker)
    }

    /**
     * The id strings are compared against viewModel.screenId in updateUi.
     */
    enum class DetailsScreenId(val id: String){
        DASHBOARD("dashboard"),
        SETTINGS("settings"),
        AUTOTOPUP("autotopup")
    }

    /**
     * Does nothing when there is no account, so earlier listeners stay in place. The card listener
     * keeps the account seen at refresh time, while the settings button reads the current account
     * when clicked.
     */
    private fun refreshSettingsButtons() {
        ePurse.account?.let { ePurseAccount ->
            if (ePurseAccount.data.isAutoRechargeable || ePurseAccount.data.isDeletable) {
                cardView.setOnClickListener {
                    ePurse.setEPurseSettings(this, ePurseAccount)
                }
                settingsButton.setOnClickListener {
                    this@DetailsActivity.ePurse.account?.let { currentEPurseAccount ->
                        ePurse.setEPurseSettings(this@DetailsActivity, currentEPurseAccount)
                    }
                }
                settingsButton.visibility = View.VISIBLE
            } else {
                settingsButton.visibility = View.GONE
                settingsButton.setOnClickListener(null)
                cardView.setOnClickListener(null)
            }
        }
    }

    override fun goToAutoTopUp() {
        showFragment(AutoTopUpFragment::class.java, Bundle())
    }

    override fun goToDashboard() {
        showFragment(DashboardFragment::class.java, Bundle())
    }

    /**
     * Only SETTINGS and AUTOTOPUP have their own fragment; DASHBOARD falls to the else branch.
     * Arguments are null here, unlike the empty Bundle passed by goToAutoTopUp and goToDashboard.
     */
    override fun goToSettings(screenId: DetailsScreenId) {
        val fragment: Class<out EPurseFragment> = when (screenId) {
            DetailsScreenId.SETTINGS -> EPurseSettingsFragment::class.java
            DetailsScreenId.AUTOTOPUP -> AutoTopUpFragment::class.java
            else -> DashboardFragment::class.java
        }
        showFragment(fragment, null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        NoTitleActivity.setToolbar(this, toolbar, uiParams, fontManager)
        // The card is hidden while the auto top-up screen is on the back stack
        supportFragmentManager.addOnBackStackChangedListener(object : FragmentManager.OnBackStackChangedListener {
            override fun onBackStackChanged() {
                // Checks every fragment currently in the manager, not just back stack entries.
                val hasAutoTopup = supportFragmentManager.fragments.firstOrNull { it is AutoTopUpFragment } != null
                cardView.visibility = if (hasAutoTopup) View.GONE else View.VISIBLE
            }
        })
        // Tapping outside the sheet closes it.
        contentBlocker.setOnClickListener { hideBottomSheet() }
        refreshSettingsButtons()
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetLayout)
        // Keeps the blocker in step with the sheet: gone when hidden, visible when collapsed;
        // other states leave it as is.
        bottomSheetBehavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    contentBlocker.visibility = View.GONE
                } else if (newState == BottomSheetBehavior.STATE_COLLAPSED && contentBlocker.visibility != View.VISIBLE) {
                    contentBlocker.visibility = View.VISIBLE
                }
            }
            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })
        // The sheet starts hidden, so it only appears through showChooseFilterTypeDialog.
        hideBottomSheet()
    }

    /**
     * Listeners are reassigned on each call so apply reports to the latest filterInterface;
     * selectedItem is read at click time, not when the dialog opens.
     */
    override fun <VMT> showChooseFilterTypeDialog(filterTitle: CharSequence, items: List<VMT>, filterInterface: ToggleFilterAdapterInterface) where VMT : ToggleFilterViewModel {
        this.filterTitle.text = filterTitle
        filterAdapter.adapterInterface = filterInterface
        filterAdapter.setData(items)
        applyButton.setOnClickListener {
            filterInterface.onApply(filterAdapter.selectedItem)
            hideBottomSheet()
        }
        closeButton.setOnClickListener {
            hideBottomSheet()
        }

        if (!filterInitialized) {
            filterInitialized = true
            UiUtils.applyTextColor(this.filterTitle, uiParams.separatorColor)
            filterList.run {
                val mLayoutManager = LinearLayoutManager(context)
                // Filter options scroll sideways in one row.
                mLayoutManager.orientation = RecyclerView.HORIZONTAL
                layoutManager = mLayoutManager
                setHasFixedSize(true)
                val dividerDrawable = AppCompatResources.getDrawable(this@DetailsActivity, R.drawable.bg_rv_divider)
                // If the divider drawable cannot be loaded, the list is set up without dividers.
                if (dividerDrawable != null) {
                    val dividerItemDecoration = DividerItemDecoration(this@DetailsActivity, mLayoutManager.orientation)
                    dividerItemDecoration.setDrawable(dividerDrawable)
                    addItemDecoration(dividerItemDecoration)
                }
                adapter = filterAdapter
            }
        }

        // The blocker is shown directly because the callback only fires on a state change; if the
        // sheet is already collapsed, nothing here runs.
        if(bottomSheetBehavior.state != BottomSheetBehavior.STATE_COLLAPSED) {
            contentBlocker.visibility = View.VISIBLE
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }
    }

    override fun updateUi(viewModel: DetailsActivityViewModel) {
        cardTitle.text = viewModel.cardTitle
        walletText.text = viewModel.cardWallet
        vendorTitle.text = viewModel.cardVendorTitle
        vendorValue.text = viewModel.cardVendorValue
        balanceTitle.text = viewModel.cardBalanceTitle
        balanceValue.text = viewModel.cardBalanceValue

        // A null or unknown screenId matches no branch, so no fragment is shown. The card is
        // hidden here for auto top-up because the back stack listener only reacts to back stack
        // changes.
        when (viewModel.screenId) {
            DetailsScreenId.DASHBOARD.id -> goToDashboard()
            DetailsScreenId.SETTINGS.id -> goToSettings(DetailsScreenId.SETTINGS)
            DetailsScreenId.AUTOTOPUP.id -> {
                goToAutoTopUp()
                cardView.visibility = View.GONE
            }
        }

        // Rebinds the card and settings listeners for the account after each update.
        refreshSettingsButtons()

        // The card title and wallet use the value colour, while the vendor and balance titles use
        // the title colour.
        cardTitle.setTextColor(uiParams.ePurseCardValueTextColor)
        walletText.setTextColor(uiParams.ePurseCardValueTextColor)
        UiUtils.applyColorOnCompoundDrawables(walletText, uiParams.ePurseCardValueTextColor)
        vendorTitle.setTextColor(uiParams.ePurseCardTitleTextColor)
        vendorValue.setTextColor(uiParams.ePurseCardValueTextColor)
        balanceTitle.setTextColor(uiParams.ePurseCardTitleTextColor)
        balanceValue.setTextColor(uiParams.ePurseCardValueTextColor)

    }

    override fun initViewModel(ePurseAcc: PaymentMethodModel): DetailsActivityViewModel {
        // Null when the extra is missing; updateUi then shows no fragment.
        val screenId = intent?.extras?.getString(ARG_DETAILS_SCREEN_ID)
        // The cfgTag comes from a fixed application id string, not from the running package.
        val appId = UiParamsInitializer.AppTargetType.initWithApplicationId("com.parkeon.whoosh").cfgTag
        val cardLabel = getTranslatedString(group.flowbird.mpp.R.string.epurse_dashboard_card_logo_name_label)
        val merchantOfRecord = getTranslatedString(group.flowbird.mpp.R.string.epurse_settings_merchant_of_record_label)
        val vendor = ePurseAcc.data.recipientName
        val balanceText = getTranslatedString(group.flowbird.mpp.R.string.epurse_dashboard_card_logo_balance_label)
        val currency: Currency? = null
        // The currency is looked up only for a non-empty code, and Currency.getInstance throws
        // IllegalArgumentException for an unknown one; otherwise null is passed. A null balance is
        // passed on as a null string.
        val value = CurrencyUtils.adaptCurrencyPositionToSymbol(ePurseAcc.data.balance?.toString(), if (!TextUtils.isEmpty(ePurseAcc.data.currency)) Currency.getInstance(ePurseAcc.data.currency) else currency)
        return DetailsActivityViewModel(screenId, appId, cardLabel, merchantOfRecord, vendor, balanceText, value)
    }

    override fun getContentViewId(): Int {
        return R.layout.details_activity
    }

    override fun getTitleId(): Int {
        return group.flowbird.mpp.R.string.parking_proposal_screen_current_epurse_label
    }

    companion object {
        /**
         * Intent extras key for the start screen, read in initViewModel.
         */
        const val ARG_DETAILS_SCREEN_ID = "ePurse.details#screenId"
    }
}
