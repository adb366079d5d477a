/*
 * Shows the summary of an off-street parking reservation and lets the user pay for it with a
 * stored card. The parking details come from a ParkingObject passed in the fragment arguments, and
 * the car and the start and end times come from the order confirmation held by the hosting
 * NoTitleActivity's account repository. onViewCreated fills in the screen, creates the map helper
 * and calls loadPaymentMethods, which fetches the user's payment accounts, picks one, stores its
 * uid in selectedCardUid and renders either a card view or a "buy with" prompt. The purchase
 * button then either opens CreditCardRegistrationActivity, when no card uid is held, or sends the
 * order confirmation and opens ReservationConfirmDialog with the returned order id. When
 * registration comes back with RESULT_OK, onActivityResult saves the tokenization choice and
 * reloads the accounts so that the returned uid is selected.
 */
package group.flowbird.mpp.fragments.offstreet

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import com.bumptech.glide.Glide
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import group.flowbird.mpp.Constants
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.CreditCardRegistrationActivity
import group.flowbird.mpp.activities.NoTitleActivity
import group.flowbird.mpp.dialogs.ReservationConfirmDialog
import group.flowbird.mpp.enumeration.CreditCardAction
import group.flowbird.mpp.fragments.payment.AbstractPaymentFragment
import group.flowbird.mpp.helpers.GoogleMapHelper
import group.flowbird.mpp.listeners.ScreenManager
import group.flowbird.mpp.model.order.OrderConfirmation
import group.flowbird.mpp.models.BaseGoogleMapObject
import group.flowbird.mpp.models.PaymentMethodModel
import group.flowbird.mpp.rest.ParkingObject
import group.flowbird.mpp.rest.Rest
import group.flowbird.mpp.translation.model.MButton
import group.flowbird.mpp.translation.model.MTextView
import group.flowbird.mpp.utils.ParkeonUtils
import group.flowbird.mpp.views.ManagedAbstractFragment
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter
import java.text.SimpleDateFormat
import java.util.Currency
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Of the GoogleMapHelper callbacks implemented here, only onMapReady does any work. The others are
 * empty or return null, so the map shows just the main parking marker with no extra objects or
 * clicks.
 */
class OffStreetPayForParkingFragment : ManagedAbstractFragment<ScreenManager>(), NoTitleActivity.NavigationBarNotNeeded, GoogleMapHelper.GoogleMapHelperCallback  {
    override fun onMapMoved(isMovedFarEnough: Boolean, isZoomChanged: Boolean, latLng: LatLng?) {
        // Nothing
    }

    /**
     * Holds null until a RESULT_OK result arrives from card registration. If that result has no
     * extras it becomes null again, and a missing key reads as false. At purchase time, null is
     * sent as true.
     */
    private var tokenization: Boolean? = null
    /**
     * Assigned in onViewCreated only when the host is a NoTitleActivity. Every lifecycle override
     * below reads it, and reading a lateinit property before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var googleMapHelper: GoogleMapHelper
    /**
     * Read from the arguments in onViewCreated. It supplies the photo, address and price labels
     * and the coordinates of the map marker.
     */
    private lateinit var currentParking: ParkingObject
    /**
     * Set only inside loadPaymentMethods, from an entry whose uid is non-null, and never cleared
     * here. While it is null, the purchase button opens card registration instead of confirming
     * the order.
     */
    private var selectedCardUid: String? = null

    /**
     * Builds the prompt shown when there is no usable stored card. The text size divides a pixel
     * dimension by the display density to get back a unit value; for example, 42 px at density 3.0
     * gives 14.
     */
    private fun createBuyWithCardView(context: Context): TextView {
        val textview = TextView(requireActivity())
        textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, context.resources.getDimension(R.dimen.titleSmallestText)/context.resources.displayMetrics.density)
        textview.setTextColor(uiParams.mainTextColor)
        textview.setPadding(0,context.resources.getDimensionPixelSize(R.dimen.default_margin),0,0)
        textview.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        textview.text = context.resources.getString(R.string.simple_wallet_payment_buy_with_placeholder)
        // Starts the same registration flow as the purchase button does without a card. The result
        // comes back through onActivityResult, which reacts to RESULT_OK without looking at the
        // request code.
        textview.setOnClickListener(object: View.OnClickListener {
            override fun onClick(p0: View?) {
                val activity = activity
                if (activity is NoTitleActivity) {
                    activity.repository.accountRepository.orderConfirmation?.let { orderConfirmation ->
                        val intent = Intent(activity, CreditCardRegistrationActivity::class.java)
                        val bundle = Bundle()
                        orderConfirmation.paymentMethods?.let { paymentMethods ->
                            AbstractPaymentFragment.putAddingWithPaymentData(intent, paymentMethods, orderConfirmation.isSuggestTokenization)
                            // "card_action" is ADDING_WITH_PAYMENT when the order confirmation
                            // carries payment methods, which are also put on the intent, and ADDING
                            // otherwise.
                            bundle.putInt("card_action", CreditCardAction.ADDING_WITH_PAYMENT.ordinal)
                        } ?: kotlin.run {
                            bundle.putInt("card_action", CreditCardAction.ADDING.ordinal)
                        }
                        intent.putExtras(bundle)
                        startActivityForResult(intent, Constants.RequestCode.PICK_OR_ADD_NEW_PAYMENT_ACCOUNT)
                    }
                }
            }
        })
        return textview
    }

    /**
     * Swaps whatever the card container holds for the given view. If the fragment's view is
     * already gone, the safe call makes this do nothing.
     */
    private fun showCardView(view: View) {
        this.view?.findViewById<FrameLayout>(R.id.credit_card_container)?.apply {
            removeAllViews()
            addView(view)
        }
    }

    /**
     * Shows a ProgressBar, asks the server for the buyer's payment accounts for the order's park
     * facility and replaces the ProgressBar with the result. The card is chosen in this order: the
     * entry matching selectedUid, then the first default entry, then the first entry. For example,
     * with selectedUid null and the list [a, b(default)], b is chosen. If there is no order
     * confirmation, current customer or login, no request is made.
     */
    private fun loadPaymentMethods(selectedUid: String?) {
        val activity = context
        if (activity is NoTitleActivity) {
            activity.repository.accountRepository.orderConfirmation?.let { orderConfirmation ->
                showCardView(ProgressBar(activity))
                repository.accountRepository.currentCustomer?.login?.let { buyerId ->
                    Rest.getPaymentAccountList(
                        buyerId,
                        orderConfirmation.parkFacility,
                        null
                    ).enqueue(object : Callback<List<PaymentMethodModel>> {
                        // On a network failure an error message is shown and the ProgressBar is
                        // left in the container.
                        override fun onFailure(call: Call<List<PaymentMethodModel>>, t: Throwable) {
                            displayFailResponseErrorMessage(t)
                        }

                        override fun onResponse(
                            call: Call<List<PaymentMethodModel>>,
                            response: Response<List<PaymentMethodModel>>
                        ) {
                            // Entries without a uid are dropped, so any uid stored in
                            // selectedCardUid is non-null. A null body, as Retrofit returns for a
                            // non-2xx response, leads to the "buy with" view.
                            val paymentMethods =
                                response.body()?.filter { it.uid != null }

                            // If the fragment is no longer attached when the response arrives,
                            // nothing is rendered.
                            this@OffStreetPayForParkingFragment.activity?.let { act ->
                                val cardView = if (paymentMethods != null) {
                                    //select one payment method
                                    val selectedPayment = paymentMethods.find { it.uid == selectedUid }
                                        ?: paymentMethods.firstOrNull { it.isDefault } ?: paymentMethods.firstOrNull()

                                    // Because firstOrNull is the last fallback, this is null only
                                    // when the filtered list is empty.
                                    if (selectedPayment == null) {
                                        createBuyWithCardView(act)
                                    } else {
                                        selectedCardUid = selectedPayment.uid
                                        val cardView =
                                            LayoutInflater.from(act).inflate(R.layout.offstreet_payment_layout, null, false)
                                        val tvCardNumber =
                                            cardView.findViewById<TextView>(R.id.card_number)
                                        val tvCardExpirationDate =
                                            cardView.findViewById<TextView>(R.id.card_expiration_date)
                                        val ivCardBrand =
                                            cardView.findViewById<AppCompatImageView>(R.id.card_brand_icon)

                                        tvCardNumber.setTextColor(this@OffStreetPayForParkingFragment.uiParams.themeColor)
                                        tvCardNumber.text = selectedPayment.data.maskedPANNumber
                                        tvCardExpirationDate.text = selectedPayment.data.expiryDate
                                        // Card types are matched as exact lowercase strings; any
                                        // other value, including a different case, gives no icon.
                                        val brandIcon = when(selectedPayment.data.cardType) {
                                            "mastercard" -> R.drawable.ic_mastercard
                                            "amex" -> R.drawable.ic_amex
                                            "visa" -> R.drawable.ic_visa
                                            "discover" -> R.drawable.ic_discover
                                            else -> -1
                                        }
                                        // -1 means no known brand: no icon
                                        ivCardBrand.setImageDrawable(
                                            if (brandIcon != -1) AppCompatResources.getDrawable(act, brandIcon) else null)
                                        cardView.setOnClickListener(
                                            PaymentCardAddClickListener(
                                                selectedPayment,
                                                act,
                                                this@OffStreetPayForParkingFragment,
                                                paymentMethods,
                                                selectedUid,
                                                orderConfirmation
                                            )
                                        )
                                        cardView.setOnClickListener(
                                            PaymentCardAddOnClickListener(
                                                act,
                                                this@OffStreetPayForParkingFragment,
                                                paymentMethods,
                                                selectedUid,
                                                orderConfirmation
                                            )
                                        )
                                        cardView
                                    }
                                } else {
                                    createBuyWithCardView(act)
                                }
                                showCardView(cardView)
                            }
                        }

                    })
                }
            }
        }
    }

    /**
     * Applies the theme's main background colour to the root view when the base class asks for it.
     */
    override fun initFragmentBackground() {
        view?.setBackgroundColor(uiParams.mainBGColor)
    }

    /**
     * On RESULT_OK, reads the new payment uid and the tokenization flag from the extras. Reloading
     * with that uid makes the new card the selected one, because loadPaymentMethods tries a uid
     * match before the default card. Without a uid or an attached activity, only the tokenization
     * flag is updated.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            val paymentUid = data?.extras?.getString("com.parkeon-mpp.androidapp.payment_uid")
            tokenization = data?.extras?.getBoolean("com.parkeon-mpp.androidapp.userEnableTokenization")
            if (paymentUid != null && activity != null) {
                loadPaymentMethods(paymentUid)
            }
        }
    }

    /**
     * Releases the map through the helper. The map is torn down here rather than in onDestroyView.
     */
    override fun onDestroy() {
        super.onDestroy()
        googleMapHelper.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        googleMapHelper.onLowMemory()
    }

    override fun onMapClicked() {
    }

    override fun onMapObjectClicked(clickedObject: BaseGoogleMapObject) {
        // Nothing
    }

    override fun onMarkerInfoClicked(clickedObject: BaseGoogleMapObject) {
        // Nothing
    }

    override fun getMapBitmapForObject(`object`: BaseGoogleMapObject): Bitmap? {
        // Nothing
        return null
    }

    override fun getMarkerOptions(`object`: BaseGoogleMapObject): MarkerOptions? {
        // Nothing
        return null
    }

    /**
     * Places the main marker at the parking's coordinates, using a bitmap built in the secondary
     * theme colour, and moves the camera to it at zoom level 16. An anchorV of 1f is passed with
     * the marker. Nothing happens unless the host is a NoTitleActivity.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        val activity = activity
        if (activity is NoTitleActivity) {
            // Add main marker
            val mainMarkerOptions = LatLng(
                currentParking.latitude,
                currentParking.longitude
            )
            googleMapHelper.setMainLocationMarker(
                mainMarkerOptions,
                OffStreetReservationMapFragment.createBitmapForReservationParking(activity, currentParking, uiParams.secondaryThemeColor),
                anchorV = 1f
            )
            googleMapHelper.flyToMainLocation(16f, false)
        }
    }

    /**
     * Like onStart, onResume, onLowMemory and onDestroy, this forwards the lifecycle call to
     * googleMapHelper, which was built with the MapView and the saved state.
     */
    override fun onPause() {
        super.onPause()
        googleMapHelper.onPause()
    }

    override fun onResume() {
        super.onResume()
        googleMapHelper.onResume()
    }

    override fun onStart() {
        super.onStart()
        googleMapHelper.onStart()
    }

    /**
     * Works in this order: toolbar, theme colours, map helper, then the parking read from the
     * arguments. A missing parking argument makes the non-null cast throw. The details, the
     * purchase listener and the first loadPaymentMethods call depend on the order confirmation
     * being present; without it they are skipped and the screen keeps its layout defaults.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = activity
        if (activity is NoTitleActivity) {
            activity.setDefaultToolbar(requireView().findViewById<Toolbar>(R.id.toolbar))

            //customize the UI
            //set view background
            val decorateBg = requireView().findViewById<View>(R.id.decorate_bg)
            // A left-to-right gradient between the two navigation-bar colours. The corner radius
            // of zero keeps the corners square.
            val drawable = GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(
                    uiParams.navBarGradientFirstColor,
                    uiParams.navBarGradientSecondColor
                )
            )
            drawable.cornerRadius = 0f

            decorateBg.background = drawable
            requireView().findViewById<MTextView>(R.id.title).setTextColor(uiParams.secondaryThemeColor)

            requireView().findViewById<MTextView>(R.id.start_time).setTextColor(uiParams.secondaryThemeColor)
            requireView().findViewById<MTextView>(R.id.end_time).setTextColor(uiParams.secondaryThemeColor)
            requireView().findViewById<MTextView>(R.id.start_time_title).apply {
                supportCompoundDrawablesTintList = ColorStateList.valueOf(uiParams.secondaryThemeColor)
            }
            requireView().findViewById<MTextView>(R.id.end_time_title).apply {
                supportCompoundDrawablesTintList = ColorStateList.valueOf(uiParams.secondaryThemeColor)
            }
            requireView().findViewById<MTextView>(R.id.current_car).apply {
                supportCompoundDrawablesTintList = ColorStateList.valueOf(uiParams.secondaryThemeColor)
            }

            //init google map
            googleMapHelper = GoogleMapHelper(
                activity,
                requireView().findViewById<MapView>(R.id.map_view),
                this, savedInstanceState,
                isMyLocationEnabled = false
            )

            //get parking from arguments
            currentParking = arguments?.getParcelable<ParkingObject>("group.flowbird.reservation_current_parking") as ParkingObject

            // Everything from here to the end of the method runs only when an order confirmation
            // exists.
            activity.repository.accountRepository.orderConfirmation?.let { orderConfirmation ->
                currentParking.data.image?.gallery?.let {
                    // Loads the parking's gallery image with a spinner placeholder, and only when
                    // the parking has a gallery image.
                    Glide.with(activity)
                        .load(it.url)
                        .placeholder(CircularProgressDrawable(activity))
                        .fitCenter()
                        .into(requireView().findViewById<AppCompatImageView>(R.id.photo_image_view))
                }
                requireView().findViewById<MTextView>(R.id.title).text = currentParking.label
                // Formats the address as "address, region postalCode".
                requireView().findViewById<MTextView>(R.id.address).text = String.format(
                    "%s, %s %s",
                    currentParking.data.address,
                    currentParking.data.region,
                    currentParking.data.postalCode
                )

                // Currency.getInstance throws IllegalArgumentException if the parking's currency
                // is not a valid ISO 4217 code.
                val newLabel = ParkeonUtils.getFreeOrAmountLabel(
                    activity,
                    currentParking.data.amount,
                    Currency.getInstance(currentParking.data.currency)
                )
                requireView().findViewById<MTextView>(R.id.price).text = newLabel

                UiParamsSetter.applyColorOnButton(
                    requireView().findViewById<MButton>(R.id.btnPurchase),
                    this@OffStreetPayForParkingFragment.uiParams.buttonsAdditionalColor
                )
                // Produces a label of the form "<confirm label> (<price label>)", reusing the
                // price label computed above.
                val newBtnLabel = String.format(
                    Locale.getDefault(),
                    "%s (%s)",
                    getTranslatedString(R.string.reservation_garage_info_confirm_button_label),
                    newLabel
                )
                (requireView().findViewById<MButton>(R.id.btnPurchase)).text =
                    newBtnLabel

                // Uses the default locale to show an abbreviated weekday and month, the day, and a
                // 12-hour time with an AM/PM marker, separated by " | ".
                val timeInterval = SimpleDateFormat("EEE, MMM dd | hh:mm a", Locale.getDefault())

                requireView().findViewById<MTextView>(R.id.current_car).let{
                    it.text = orderConfirmation.car.displayLabel
                }
                requireView().findViewById<MTextView>(R.id.start_time).let{
                    it.text = timeInterval.format(orderConfirmation.beginningDate)
                }
                requireView().findViewById<MTextView>(R.id.end_time).let{
                    it.text = timeInterval.format(orderConfirmation.endingDate)
                }

                // Reads selectedCardUid when clicked, not when the listener is set up, so a card
                // loaded later is used.
                requireView().findViewById<MButton>(R.id.btnPurchase).setOnClickListener(object: View.OnClickListener{
                    override fun onClick(p0: View?) {
                        // Without a selected card, opens CreditCardRegistrationActivity with the
                        // same card_action rules used by the "buy with" prompt.
                        if (selectedCardUid == null) {
                            val activity = this@OffStreetPayForParkingFragment.activity
                            if (activity is NoTitleActivity) {
                                activity.repository.accountRepository.orderConfirmation?.let { orderConfirmation ->
                                    val intent = Intent(activity, CreditCardRegistrationActivity::class.java)
                                    val bundle = Bundle()
                                    orderConfirmation.paymentMethods?.let { paymentMethods ->
                                        AbstractPaymentFragment.putAddingWithPaymentData(intent, paymentMethods, orderConfirmation.isSuggestTokenization)
                                        bundle.putInt("card_action", CreditCardAction.ADDING_WITH_PAYMENT.ordinal)
                                    } ?: kotlin.run {
                                        bundle.putInt("card_action", CreditCardAction.ADDING.ordinal)
                                    }
                                    intent.putExtras(bundle)
                                    startActivityForResult(intent, Constants.RequestCode.PICK_OR_ADD_NEW_PAYMENT_ACCOUNT)
                                }
                            }
                        } else {
                            // Sends the order confirmation with the selected card uid. The
                            // tokenization choice returned by registration is used, or true if
                            // there is none, and the progress dialog stays up until one of the
                            // callbacks runs.
                            displayProgressDialog()
                            Rest.orderConfirm(
                                orderConfirmation,
                                null,
                                orderConfirmation.isSuggestTokenization,
                                tokenization?: true,
                                false,
                                selectedCardUid
                            ).enqueue(object :
                                Callback<OrderConfirmation> {
                                override fun onResponse(
                                    call: Call<OrderConfirmation>,
                                    response: Response<OrderConfirmation>
                                ) {
                                    // The dialog is hidden whether or not there is a body. With a
                                    // null body, as for a non-2xx response, nothing else is shown.
                                    hideProgressDialog()
                                    response.body()?.let {
                                        val dialog = ReservationConfirmDialog()
                                        val bundle = Bundle()
                                        bundle.putString("com.parkeon-mpp.androidapp.order_id", it.id)
                                        dialog.arguments = bundle
                                        // Shown through the activity captured in onViewCreated,
                                        // with the returned order id as its only argument.
                                        dialog.show(activity.supportFragmentManager, ReservationConfirmDialog::class.java.name)
                                    }
                                }

                                override fun onFailure(
                                    call: Call<OrderConfirmation>,
                                    t: Throwable
                                ) {
                                    // failure response
                                    hideProgressDialog()
                                    // The tag combines the class name with "orderConfirm", then
                                    // the user sees the generic failure message.
                                    Log.e(OffStreetPayForParkingFragment::class.java.simpleName + " orderConfirm", t.message)
                                    displayFailResponseErrorMessage(t)
                                }

                            })
                        }
                    }
                })
                // Runs the first load with no preferred uid, so the default card is chosen, or the
                // first card if none is marked default.
                loadPaymentMethods(null)
            }
        }
    }

    /**
     * Inflates the layout with attachToRoot set to false, because the fragment manager adds the
     * returned view itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(
            R.layout.fragment_pay_for_parking,
            container,
            false
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
