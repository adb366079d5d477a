/*
 * Shows the parking products the user can choose from and passes the choice to the host activity,
 * which is cast to ProductFragment for every navigation. The product list arrives in the arguments
 * bundle in onViewCreated, or later through treatProductList or updateProductList. Each of these
 * rebuilds the ListView adapter from mProductList, or from two default entries when there is no
 * list. The host must also implement CompoundButton.OnCheckedChangeListener, which onAttach
 * checks. When pay-by-advance is active, the chosen start time is kept in timeUser, and
 * onDatePicked sends it back to the host to reload the catalog.
 */
package group.flowbird.mpp.fragments.parking

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.CompoundButton
import android.widget.ListView
import android.widget.Switch
import android.widget.TextView
import android.widget.ToggleButton

import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.ParkingTypeActivity
import group.flowbird.mpp.adapters.EfficientListAdapter
import group.flowbird.mpp.fragments.NavigationAbstractFragment
import group.flowbird.mpp.fragments.ProductBaseFragment
import group.flowbird.mpp.holders.ProductElementViewHolder
import group.flowbird.mpp.listeners.ScreenManager
import group.flowbird.mpp.model.Product
import group.flowbird.mpp.model.ProductList
import group.flowbird.mpp.utils.DateUtils
import group.flowbird.mpp.utils.ParkeonUtils
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment.ProductListFragmentSetter

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class ProductListFragment : ProductBaseFragment(), AdapterView.OnItemClickListener {
    /**
     * Contract the host activity must fulfil; the casts are unchecked, so a host without it throws
     * ClassCastException on the first navigation or date pick.
     */
    interface ProductFragment {
        fun goToHourly()

        fun goToLTTProducts()

        fun goToSummary(product: Product?, force: Boolean)

        fun populateCatalogCall(startTime: String)
    }

    private var productListView: ListView? = null
    private var payByAdvanceLayout: View? = null
    private var dateTextView: TextView? = null
    protected var parkingStatusTitle: TextView? = null

    /**
     * Ensures the screen timing is reported only once per fragment instance, on the first
     * onResume.
     */
    private var timingTracked = false

    /**
     * Stays -1 until onViewCreated stamps it; onResume subtracts it to measure how long the screen
     * took to appear.
     */
    private var viewCreatedTime: Long = -1

    override fun getCurrentParkingStep(): NavigationAbstractFragment.ParkingSteps =
        NavigationAbstractFragment.ParkingSteps.DURATION

    /**
     * Fallback used only when mProductList is null: an hourly entry followed by a long-term entry,
     * both named from string resources.
     */
    private fun createDefaultProducts(): ArrayList<Product> {
        val products = ArrayList<Product>()
        val product = Product()
        product.isHourly = true
        product.name = getString(R.string.parkings_create_ticket_hourly_ticket_label)
        products.add(product)
        val productLT = Product()
        productLT.isHourly = false
        productLT.name = getString(R.string.parkings_create_ticket_long_term_ticket_label)
        products.add(productLT)
        return products
    }

    /**
     * Placeholder products are split by isHourly into the hourly or long-term flow, each after an
     * analytics event. Real products go straight to the summary with force set to false.
     */
    private fun navigateToProduct(product: Product) {
        if (product.isPlaceholder) {
            if (product.isHourly) {
                ApplicationParkeon.getParkeonApplication().sendGAEvent(
                    getString(R.string.stats_category_conditioned_feature),
                    getString(R.string.stats_action_request),
                    getString(R.string.stats_label_hourly_ticket)
                )
                (activity as ProductFragment).goToHourly()
            } else {
                ApplicationParkeon.getParkeonApplication().sendGAEvent(
                    getString(R.string.stats_category_conditioned_feature),
                    getString(R.string.stats_action_request),
                    getString(R.string.stats_label_long_term_ticket)
                )
                (activity as ProductFragment).goToLTTProducts()
            }
        } else {
            (activity as ProductFragment).goToSummary(product, false)
        }
    }

    private fun refreshProductList() {

        if (mProductList != null) {

            // If there is only one product for a freetime, skip this page.
            if (mProductList!!.productList.size == 1 && !mProductList!!.hasHourlyTicket()) {
                navigateToProduct(mProductList!!.productList[0])
            } else if (mProductList!!.productList.isEmpty()) {
                hideProgressDialog()
                // The empty-list error goes through displayMessage inside ParkingTypeActivity,
                // otherwise through the screen manager; if there is no manager, nothing is shown.
                if (activity is ParkingTypeActivity) {
                    displayMessage(R.string.parkings_create_ticket_no_freetime_available_error)
                } else {
                    val manager: ScreenManager? = screenManager
                    manager?.displayBackPressedMessage(R.string.parkings_create_ticket_no_freetime_available_error)
                }
            }
        }

        // The adapter is still rebuilt after the skip or error branches above, so the list stays
        // in step with mProductList.
        val productList = mProductList?.productList ?: createDefaultProducts()
        val adapter =
            EfficientListAdapter(
                activity,
                R.layout.product_element,
                ProductElementViewHolder::class.java,
                productList
            )
        productListView?.adapter = adapter

    }



    /**
     * Starts from currentDate with hour and minute set to 0, raises it to now if that is in the
     * past, then caps it at the pay-by-advance limit. For example, today at 15:30 becomes 00:00
     * today, which is earlier than now, so now is used and the label reads "today". Tomorrow at
     * 10:00 becomes tomorrow at 00:00 and is printed with the pattern.
     */
    private fun initSelectedDate() {

        var calendarSelected = Calendar.getInstance(Locale.getDefault())
        calendarSelected.time = currentDate
        calendarSelected.set(Calendar.HOUR_OF_DAY, 0)
        calendarSelected.set(Calendar.MINUTE, 0)

        val calendarnow = Calendar.getInstance(Locale.getDefault())
        if (calendarSelected.time < calendarnow.time) {
            calendarSelected = calendarnow.clone() as Calendar
        }

        timeUser = calendarSelected.time
        if (mPayByAdvanceMaxTimeDate != null) {
            // The null fallback of 0 can never exceed the limit, so a null timeUser is left as it
            // is.
            if ((timeUser?.time ?: 0L) > mPayByAdvanceMaxTimeDate!!.time) {
                timeUser = mPayByAdvanceMaxTimeDate
            }
        }

        if (timeUser == null || DateUtils.isToday(timeUser!!)) {
            dateTextView?.text = getText(R.string.parkings_history_today_label)
        } else {
            val sdf = SimpleDateFormat("MMM d EEE HH:mm", Locale.getDefault())
            val formattedDateAndTime = sdf.format(timeUser)

            dateTextView?.text = formattedDateAndTime
        }
    }

    /**
     * Does nothing unless the list contains an hourly ticket. Both branches hand state changes to
     * the host's listener captured in onAttach.
     */
    fun initSwitch(v: View?) {
        if (v != null && mProductList != null && mProductList!!.productList != null && mProductList!!
                .hasHourlyTicket()
        ) {
            // In ParkingTypeActivity a pair of toggle buttons is used: hourly starts unchecked,
            // and the other type starts checked and disabled so it cannot be turned off directly.
            if (activity is ParkingTypeActivity) {
                val parkingBlockLayout: View? = v.findViewById<View>(R.id.llTicketType)
                if (parkingBlockLayout != null) {
                    parkingBlockLayout.visibility = View.VISIBLE
                    val hourlyTypeButton = parkingBlockLayout.findViewById<ToggleButton>(R.id.btnHourlyType)
                    hourlyTypeButton.isChecked = false
                    hourlyTypeButton.setOnCheckedChangeListener(mSwitchInterface)
                    val anotherTypeButton = parkingBlockLayout.findViewById<ToggleButton>(R.id.btnAnotherType)
                    anotherTypeButton.isEnabled = false
                    anotherTypeButton.isChecked = true
                    parkingBlockLayout.invalidate()
                }
            } else {
                // Other hosts get a single switch with its labels, and the status title is hidden
                // to make room for them.
                val dbSwitch = v.findViewById<Switch>(R.id.dbbahn_switch)
                dbSwitch.setOnCheckedChangeListener(mSwitchInterface)
                dbSwitch.visibility = View.VISIBLE
                parkingStatusTitle?.visibility = View.GONE

                val labels = v.findViewById<View>(R.id.switchbutton_labels)
                labels.visibility = View.VISIBLE
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Turns a failed cast into a ClassCastException whose message names the host class and the
        // missing interface.
        try {
            mSwitchInterface =
                context as CompoundButton.OnCheckedChangeListener
        } catch (e: ClassCastException) {
            throw ClassCastException(
                String.format(
                    "%s must implement %s",
                    context.javaClass.canonicalName,
                    CompoundButton.OnCheckedChangeListener::class.java.canonicalName
                )
            )
        }
    }

    override fun onDatePicked() {
        // Formats timeUser in GMT with a literal Z suffix; Locale.US keeps the digits and
        // separators independent of the device language.
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
        sdf.timeZone = TimeZone.getTimeZone("GMT")
        val dateStr = sdf.format(timeUser)
        (activity as ProductFragment).populateCatalogCall(dateStr)
    }

    override fun onItemClick(adapter: AdapterView<*>, view: View, index: Int, id: Long) {
        if (productListView != null && productListView!!.adapter != null) {
            // Assumes every adapter item is a Product, which holds because both adapter builders
            // pass product lists.
            val product = productListView!!.adapter.getItem(index) as Product
            navigateToProduct(product)
        }
    }

    override fun onResume() {
        super.onResume()
        trackScreen(getString(R.string.stats_screen_ticket_creation_user_type_selection))

        // Only the first resume records the timing, so returning from a later screen does not
        // report the delay again.
        if (!timingTracked) {
            timingTracked = true
            val currentTime = System.currentTimeMillis()
            // Time in milliseconds from view creation to the first resume.
            val diff = currentTime - viewCreatedTime
            trackUserTimings(getString(R.string.stats_screen_ticket_creation_user_type_selection), diff, "", "")
        }
    }

    /**
     * Order matters here: the arguments set mProductList and currentDate, which initSelectedDate,
     * refreshProductList and initSwitch then read.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewCreatedTime = System.currentTimeMillis()
        productListView = view.findViewById<View>(com.parkeon.whoosh.R.id.parkingChooseStatusListView) as ListView?
        productListView?.onItemClickListener = this

        val bundle = arguments
        if (bundle != null) {
            mProductList = bundle
                .getSerializable("com.parkeon-mpp.androidapp.product_list_key") as ProductList
            // A missing or zero start date leaves currentDate unchanged.
            val dateTime = bundle.getLong("com.parkeon-mpp.androidapp.start_date", 0)
            if (dateTime > 0) {
                currentDate = Date(dateTime)
            }
        }

        payByAdvanceLayout = view.findViewById(R.id.paybyadvance_ll)
        dateTextView = view.findViewById(R.id.item_text2)

        // Pay-by-advance appears only when it is active and orderClass is exactly "longTerm",
        // "hourly,longTerm" or null; for example, "hourly" alone hides it.
        if (mProductList != null && mProductList!!.payByAdvanceActive && mProductList!!.orderClass == "longTerm"
            || mProductList != null && mProductList!!.payByAdvanceActive && mProductList!!.orderClass == "hourly,longTerm"
            || mProductList != null && mProductList!!.payByAdvanceActive && mProductList!!.orderClass == null) {
            // This placeholder label is replaced by initSelectedDate below whenever the selected
            // time is not today.
            dateTextView?.text = (getTranslatedString(R.string.parkings_history_today_label))

            payByAdvanceLayout?.setOnClickListener(PayByAdvanceClickListener(this))
            payByAdvanceLayout?.visibility = View.VISIBLE
        } else {
            payByAdvanceLayout?.visibility = View.GONE
        }

        initSelectedDate()
        refreshProductList()
        initSwitch(view)

        parkingStatusTitle = view.findViewById<View>(com.parkeon.whoosh.R.id.parkingStatusTitle) as TextView?
        parkingStatusTitle?.text = getTranslatedString(R.string.parkings_create_ticket_ticket_type_label)

        // Initialize the fragment with WL params.
        val setter = ProductListFragmentSetter()
        // Applies the white-label parameters only after every view above has been looked up and
        // configured.
        setter.setParams(this, this.uiParams)
    }

    /**
     * A single product is opened directly here, even when it is hourly. The adapter uses the list
     * passed in, which is then stored in mProductList at the end.
     */
    fun treatProductList(productlist: ProductList) {
        // In case there is only one product for a freetime the user takes this one directly
        if (productlist.productList.size == 1) {
            // Unlike refreshProductList, this opens any single product directly, even an hourly
            // one.
            navigateToProduct(productlist.productList[0])

            // test if list is empty
        } else if (productlist.productList.isEmpty()) {
            hideProgressDialog()

            // The error dialog is shown only while the fragment has an activity; its OK button
            // dismisses it and goes back.
            val context = activity
            if (context != null) {
                val dialog = ParkeonUtils.createErrorDialog(
                    context,
                    R.string.parkings_create_ticket_no_freetime_available_error, this.uiParams)
                dialog.setNegativeButton(android.R.string.ok, object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        dialog.dismiss()
                        context.onBackPressed()
                    }
                })
                displayDialog(dialog)
            }
        }

        // The default products are used when the incoming list object is null.
        val productList = productlist.productList ?: createDefaultProducts()
        val adapter =
            EfficientListAdapter(
                activity,
                R.layout.product_element,
                ProductElementViewHolder::class.java,
                productList
            )
        productListView?.adapter = adapter

        // Stored only at the end, so mProductList still holds the previous list while
        // navigateToProduct runs above.
        mProductList = productlist
    }

    /**
     * Replaces the list and, if startTime is positive, the start date, then recomputes the
     * selected time before rebuilding the adapter; a startTime of 0 keeps the earlier date.
     */
    fun updateProductList(productList: ProductList, startTime: Long) {
        mProductList = productList
        if (startTime > 0) {
            currentDate = Date(startTime)
        }

        initSelectedDate()
        refreshProductList()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflates without attaching to the container, which is the form a fragment view requires.
        return inflater.inflate(R.layout.parking_statusselection, container, false)
    }

    /**
     * Only delegates to the superclass; the view references cached in fields are not cleared here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
