/*
 * Hosts a parking purchase that switches between an hourly dial fragment and a product-list
 * fragment for longer tickets. The choice is kept in hourlyScreen and applied by selectScreen. The
 * product list comes from the launching intent and can be replaced by a catalog fetched for a
 * chosen start time. When a single plain product is offered, the list is skipped and the order is
 * sent at once. A confirmation opens the summary screen, while a duplicate-ticket error lets the
 * user cancel or resend the order with the force flag, which is then passed on to the summary.
 */
package group.flowbird.mpp.activities

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.widget.CompoundButton
import group.flowbird.mpp.Constants
import group.flowbird.mpp.R
import group.flowbird.mpp.enumeration.InterParkingOperator
import group.flowbird.mpp.fragments.CircularPaymentFragment
import group.flowbird.mpp.fragments.parking.ProductListFragment
import group.flowbird.mpp.model.OrderLongTermTicket
import group.flowbird.mpp.model.Product
import group.flowbird.mpp.model.ProductList
import group.flowbird.mpp.model.order.OrderConfirmation
import group.flowbird.mpp.rest.Rest
import group.flowbird.mpp.rest.UserErrorProvider
import group.flowbird.mpp.utils.InitUtils
import group.flowbird.mpp.utils.ParkFacilityIdGrabber
import group.flowbird.mpp.utils.ParkeonUtils
import group.flowbird.mpp.views.Popup
import group.flowbird.mpp.views.circleDurationPicker.CircularProgressBar
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.Date

/**
 * Activity for regular and hourly parking. Displays regular and hourly parking
 * depending of intent extra.
 */
class ParkingTypeActivity : AuthenticatedActivity(), CompoundButton.OnCheckedChangeListener,
        CircularProgressBar.ProgressListener, ProductListFragment.ProductFragment {
    /**
     * Hourly parking start date.
     */
    private var hourlyStartDate: Date = Date()
    /**
     * Regular parking start date.
     */
    private var ltProductsStartDate: Date = Date()
    /**
     * Contains the received [ProductList] object.
     */
    private var initialProductList: ProductList? = null
    /**
     * Catalog product list for picking LTT products.
     */
    private var catalogProductList: ProductList? = null
    /**
     * Catalog URL call.
     */
    private var catalogCall: Call<ProductList>? = null
    /**
     * The long term ticket for this activity.
     */
    private var ticket: OrderLongTermTicket? = null
    /**
     * Call for confirmation.
     */
    private var orderCall: Call<OrderConfirmation>? = null
    /**
     * Anti duplicate force.
     */
    private var forceAntiduplicate = false
    /**
     * Hourly or regular parking.
     */
    private var hourlyScreen: Boolean? = null
    /**
     * The parent theme name.
     */
    private var themeName: String? = null
    /**
     * Hourly parking saved progress.
     */
    private var hourlyIntervalProgress = 0f

    override fun onCheckedChanged(switcher: CompoundButton?, checked: Boolean) {
        // Acts only while the switch is being pressed, so checked-state changes made from code do
        // not flip the screen.
        if (switcher != null && switcher.isPressed) {
            // With no choice yet, the new value comes from what is on display: if the product-list
            // fragment is present the switch moves to hourly (true), otherwise to the product list
            // (false).
            hourlyScreen = if (hourlyScreen != null) {
                !hourlyScreen!!
            } else {
                supportFragmentManager?.findFragmentByTag(
                        ProductListFragment::class.java.canonicalName) != null
            }
            selectScreen()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setABTitle(R.string.general_parking)
        // Saved state wins over intent extras for the screen choice and hourly progress. The
        // product list and theme are always read from the extras.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(KEY_SCREEN)) {
                // Read only when the key exists, because onSaveInstanceState writes it only for a
                // non-null choice, and a missing key leaves the choice to the intent below.
                hourlyScreen = savedInstanceState.getBoolean(KEY_SCREEN)
            }
            hourlyIntervalProgress = savedInstanceState.getFloat("com.parkeon-mpp.androidapp.hourly_interval_progress", 0f)
        }
        if (intent != null && intent.extras != null) {
            val b = intent.extras
            @Suppress("DEPRECATION")
            initialProductList = b?.get("com.parkeon-mpp.androidapp.product_list_key") as ProductList?
            if (hourlyScreen == null) {
                // Example: a product list offering an hourly ticket opens the dial. With no
                // product list the value stays null, and selectScreen then shows the product list
                // because it only treats true as hourly.
                hourlyScreen = initialProductList?.hasHourlyTicket()
            }
            themeName = b?.getString("com.parkeon-mpp.androidapp.sis_theme", null)
        }
        val operator = InterParkingOperator.getByName(themeName)
        if (supportActionBar != null) {
            @Suppress("DEPRECATION")
            setTitleIcon(operator.getIcon(this))
        }
        selectScreen()
    }

    /**
     * Select which screen to display depending of [ParkingTypeActivity.hourlyScreen] value.
     */
    private fun selectScreen() {
        if (hourlyScreen == true) {
            goToHourly()
        } else {
            goToLTTProducts()
        }
    }

    override fun goToHourly() {
        val args = Bundle()
        // Passing the saved progress and start date lets the dial reopen at the last chosen
        // interval.
        args.putSerializable("com.parkeon-mpp.androidapp.product_list_key", initialProductList)
        args.putFloat("com.parkeon-mpp.androidapp.hourly_interval_progress", hourlyIntervalProgress)
        args.putLong("com.parkeon-mpp.androidapp.start_date", hourlyStartDate.time)
        goToFragment(CircularPaymentFragment::class.java.canonicalName, args, true)
    }

    override fun goToLTTProducts() {
        // A fetched catalog takes precedence over the intent's list, so after populateCatalogCall
        // the catalog products are shown. An existing list fragment is refreshed in place rather
        // than added again.
        val products = if (catalogProductList != null) catalogProductList else initialProductList
        if (products?.productList != null) {
            val list = products.productList
            val fragment = supportFragmentManager?.findFragmentByTag(
                    ProductListFragment::class.java.canonicalName) as ProductListFragment?
            if (fragment != null) {
                fragment.updateProductList(products, ltProductsStartDate.time)
            } else if (list!!.size == 1 && !products.payByAdvanceActive && !products.hasHourlyTicket()) {
                goToSummary(list[0], false)
            } else {
                val args = Bundle()
                args.putSerializable("com.parkeon-mpp.androidapp.product_list_key", products)
                args.putLong("com.parkeon-mpp.androidapp.start_date", ltProductsStartDate.time)
                goToFragment(ProductListFragment::class.java.canonicalName, args, true)
            }
        }
    }

    override fun goToSummary(product: Product?, force: Boolean) {
        displayProgressDialog()
        // The ticket is rebuilt from the current order and customer on each attempt, and no
        // request is sent when that yields null.
        ticket = InitUtils.initLTTOrderFromOrder(this,
                repository.accountRepository.currentOrder, repository.accountRepository.currentCustomer)
        if (ticket != null) {
            if (!uiParams.isVehicleVisibilityEnabled) {
                ticket!!.updateCar(null)
            }
            // On the forced retry from the duplicate dialog the product is null. The current
            // order, which the first attempt replaced with the ticket carrying its product, is
            // then left as it is.
            if (product != null) {
                ticket!!.updateProduct(product)
                repository.accountRepository.currentOrder = ticket
            }
            orderCall = Rest.orderCreate(ticket!!, force)
            orderCall?.enqueue(this as Callback<OrderConfirmation>)
        }
    }

    override fun onAuthSuccess() {
        selectScreen()
    }

    override fun onProgressChanged(progress: Float) {
        // Kept so the dial position survives saved state and is handed back by goToHourly.
        hourlyIntervalProgress = progress
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (hourlyScreen != null) {
            outState.putBoolean(KEY_SCREEN, hourlyScreen!!)
        }
        outState.putFloat("com.parkeon-mpp.androidapp.hourly_interval_progress", hourlyIntervalProgress)
    }

    override fun onSuccessResponse(call: Call<Any>, successResponse: Response<Any>) {
        super.onSuccessResponse(call, successResponse)
        hideProgressDialog()
        if (call === orderCall) {
            val orderConfirmationRaw = successResponse.body()
            if (orderConfirmationRaw is OrderConfirmation) {
                repository.accountRepository.orderConfirmation = orderConfirmationRaw
                val intent = Intent(this@ParkingTypeActivity, SummaryParkingActivity::class.java)
                // Extras reach the summary only for a forced order. In that case the launching
                // intent's extras, or an empty bundle, are sent with the anti-duplicate flag
                // added.
                val intentExtras = this.intent?.extras ?: Bundle()
                if (forceAntiduplicate) {
                    intentExtras.putBoolean("com.parkeon-mpp.androidapp.force_antiduplicate", true)
                    intent.putExtras(intentExtras)
                }
                // Request code of the summary screen
                startActivityForResult(intent, Constants.RequestCode.RC_SUMMARY_ACTIVITY)
            }
        } else if (call === catalogCall) {
            val productListRaw = successResponse.body()
            if (productListRaw is ProductList) {
                // An error list shows the no-free-time message and leaves the earlier list on
                // screen.
                if (productListRaw.isError) {
                    val dialog = ParkeonUtils.createErrorDialog(this,
                            R.string.parkings_create_ticket_no_freetime_available_error, uiParams.themeColor)
                    displayDialog(dialog)
                } else {
                    // Stored so goToLTTProducts uses it when selectScreen refreshes the screen.
                    catalogProductList = productListRaw
                    selectScreen()
                }
            }
        }
    }

    override fun onUnSuccessResponse(call: Call<Any>, unSuccessResponse: Response<Any>) {
        if (call === orderCall) {
            hideProgressDialog()
            val userErrorId = UserErrorProvider.getUserErrorMessageResID(unSuccessResponse,
                    Constants.ORDER_CREATE_ERRORS)
            // Only the duplicate-tickets error is handled here. Any other order error, and any
            // other failed call, goes to the parent handler.
            if (userErrorId == R.string.parkings_create_ticket_confirmation_duplicate_tickets_found) {
                val duplicatePopup = Popup(this, uiParams)
                duplicatePopup.setMessage(getString(R.string.parkings_create_ticket_confirmation_duplicate_tickets_found))
                // The cancel action sits on the positive button and the forcing action on the
                // negative one, each with a listener defined below.
                duplicatePopup.setPositiveButton(R.string.parkings_create_ticket_confirmation_negative_button,
                        CancelClickListener())
                duplicatePopup.setNegativeButton(R.string.parkings_create_ticket_confirmation_affirmative_button,
                        ForceDuplicateClickListener())
                displayDialog(duplicatePopup)
            } else {
                super.onUnSuccessResponse(call, unSuccessResponse)
            }
        } else {
            super.onUnSuccessResponse(call, unSuccessResponse)
        }
    }

    override fun populateCatalogCall(startTime: String) {
        displayProgressDialog()
        val currentOrder = repository.accountRepository.currentOrder
        if (currentOrder != null) {
            val area = currentOrder.area
            val parkeonURL = area.pndUrl
            // The facility id and POS number are both read from the area's pnd URL, and the plate
            // is passed as null when the order has no car.
            val grabber = ParkFacilityIdGrabber(parkeonURL)
            val parkFacilityId = grabber.grabParkFacilityIdNumber()
            val posNumber = grabber.grabPosNumber()
            catalogCall = Rest.getCatalog(parkFacilityId, posNumber, currentOrder.status,
                    currentOrder.language, startTime, currentOrder.car?.plate)
            catalogCall?.enqueue(this as Callback<ProductList>)
        }
    }

    /**
     * Cancel duplicate ticket listener.
     */
    private inner class CancelClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dismissAlertDialog()
            // RESULT_FIRST_USER lets the caller tell this cancelled duplicate apart from an
            // ordinary result.
            setResult(Activity.RESULT_FIRST_USER)
            finish()
        }
    }

    /**
     * Force duplicate ticket listener.
     */
    private inner class ForceDuplicateClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dismissAlertDialog()
            displayProgressDialog()
            // Set before the retry so the success handler adds the anti-duplicate extra for the
            // summary.
            forceAntiduplicate = true
            // The retry goes through the screen that sent the order. For long-term products it
            // calls goToSummary with no product, and for hourly parking it uses the dial
            // fragment's own goToSummary, so nothing is resent when that fragment is not found.
            if (hourlyScreen != true) {
                goToSummary(null, true)
            } else {
                (supportFragmentManager?.findFragmentByTag(
                        CircularPaymentFragment::class.java.canonicalName) as CircularPaymentFragment?)?.goToSummary(true)
            }
        }
    }

    companion object {
        /**
         * Key for storing whether we should display hourly or regular parking.
         */
        const val KEY_SCREEN = "key_screen"
    }
}
