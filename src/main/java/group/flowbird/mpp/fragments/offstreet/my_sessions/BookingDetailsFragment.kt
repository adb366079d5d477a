/*
 * Shows the account's current booking: photo, parking name and address, dates, card, vehicle and
 * amount, each coloured from uiParams. loadCurrentBooking keeps one subscription to the
 * repository's currentBooking stream in the subscription field, replacing any earlier one. Each
 * emission fills the views on the main thread. onCreate and onStart start that subscription and
 * onStop disposes it, so the screen updates only while started. onViewCreated styles the toolbar
 * and title strip once the layout from onCreateView exists.
 */
package group.flowbird.mpp.fragments.offstreet.my_sessions

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.bumptech.glide.Glide
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.NoTitleActivity
import group.flowbird.mpp.fragments.ScreenTrackAbstractFragment
import group.flowbird.mpp.fragments.offstreet.my_sessions.viewModels.BookingViewModel
import group.flowbird.mpp.utils.ParkeonUtils
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.Currency

class BookingDetailsFragment : ScreenTrackAbstractFragment<MySessionsScreenManager>() {

    /**
     * The single live subscription to currentBooking; null until the first load, and disposed but
     * not cleared by onStop.
     */
    private var subscription: Disposable? = null

    /**
     * Each lookup runs on first access, and its result is then kept for the life of this fragment
     * instance, including null when no view exists yet.
     */
    private val toolbarView by lazy { view?.findViewById<Toolbar>(com.parkeon.whoosh.R.id.toolbar) }
    private val titleBgDecorationView by lazy { view?.findViewById<View>(R.id.titleBgDecoration) }
    private val photoView by lazy { view?.findViewById<ImageView>(R.id.ivPhoto) }
    private val photoBlurView by lazy { view?.findViewById<View>(R.id.photoBlur) }
    private val nameView by lazy { view?.findViewById<TextView>(R.id.tvName) }
    private val addressView by lazy { view?.findViewById<TextView>(R.id.tvAddress) }
    private val titleFromView by lazy { view?.findViewById<TextView>(R.id.tvTitleFrom) }
    private val dateFromView by lazy { view?.findViewById<TextView>(R.id.tvDateFrom) }
    private val titleToView by lazy { view?.findViewById<TextView>(R.id.tvTitleTo) }
    private val dateToView by lazy { view?.findViewById<TextView>(R.id.tvDateTo) }
    private val dateTitleView by lazy { view?.findViewById<TextView>(R.id.tvDateTitle) }
    private val dateValueView by lazy { view?.findViewById<TextView>(R.id.tvDateValue) }
    private val vehicleView by lazy { view?.findViewById<TextView>(R.id.tvVehicle) }
    private val cardTitleView by lazy { view?.findViewById<TextView>(R.id.tvCardTitle) }
    private val cardValueView by lazy { view?.findViewById<TextView>(R.id.tvCardValue) }
    private val amountTitleView by lazy { view?.findViewById<TextView>(R.id.tvAmountTitle) }
    private val amountValueView by lazy { view?.findViewById<TextView>(R.id.tvAmountValue) }

    private fun loadCurrentBooking() {
        // Drops any earlier subscription, so the calls from both onCreate and onStart leave only
        // one active.
        subscription?.dispose()
        // Emissions are moved to the main thread because the callback writes to views. An
        // exception thrown inside the success lambda, such as from uiParams!! or an unknown
        // currency code, ends the subscription and reaches the error lambda.
        subscription = repository.accountRepository.currentBooking
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ model ->
                    if (model != null) {
                        // With a null model nothing below runs, and every view keeps its previous
                        // content.
                        val photoLink = model.photoLink
                        val photoView = photoView
                        if (photoView != null && photoLink != null) {
                            val context = context
                            // The image loads only while the fragment has a context and both the
                            // photo view and the link exist; otherwise the photo is left
                            // unchanged.
                            if (context != null) {
                                Glide.with(context)
                                        .load(photoLink)
                                        .placeholder(NoTitleActivity.getImagePlaceholder(context))
                                        .into(photoView)
                            }
                        }
                        // The blur overlay gets the navigation bar gradient whether or not
                        // navBarGradientEnabled is set.
                        photoBlurView?.background = UiParamsSetter.getLinearGradientDrawable(uiParams!!.navBarGradientFirstColor, uiParams!!.navBarGradientSecondColor)
                        nameView?.apply {
                            UiParamsSetter.applyTextColor(this, uiParams!!.navigationBarTextColor)
                            text = model.parkingName
                        }
                        addressView?.apply {
                            UiParamsSetter.applyTextColor(this, uiParams!!.navigationBarTextColor)
                            text = model.parkingAddress
                        }
                        // Title labels use the hint colour and their values the list item colour;
                        // the same pairing repeats for each field below.
                        UiParamsSetter.applyTextColor(titleFromView, uiParams!!.inputHintTextColor)
                        dateFromView?.apply {
                            UiParamsSetter.applyTextColor(this, uiParams!!.listItemMainTextColor)
                            text = model.dateFrom
                        }
                        UiParamsSetter.applyTextColor(titleToView, uiParams!!.inputHintTextColor)
                        dateToView?.apply {
                            UiParamsSetter.applyTextColor(this, uiParams!!.listItemMainTextColor)
                            text = model.dateTo
                        }
                        UiParamsSetter.applyTextColor(dateTitleView, uiParams!!.inputHintTextColor)
                        dateValueView?.apply {
                            UiParamsSetter.applyTextColor(this, uiParams!!.listItemMainTextColor)
                            text = model.purchaseDate
                        }

                        UiParamsSetter.applyTextColor(cardTitleView, uiParams!!.inputHintTextColor)
                        cardValueView?.apply {
                            UiParamsSetter.applyTextColor(this, uiParams!!.listItemMainTextColor)
                            text = model.cardMaskedPan
                        }

                        vehicleView?.apply {
                            UiParamsSetter.applyTextColor(this, uiParams!!.listItemMainTextColor)
                            UiParamsSetter.applyColorTintOnTextViewDrawables(this, uiParams!!.secondaryThemeColor)

                            // Example: label "Car" and plate "AB123" give "Car - AB123"; a null or
                            // empty label gives just "AB123".
                            text = (if (model.vehicleLabel.isNullOrEmpty()) model.vehiclePlate else model.vehicleLabel + " - " + model.vehiclePlate)
                        }
                        amountTitleView?.apply {
                            UiParamsSetter.applyTextColor(this, uiParams!!.inputHintTextColor)
                        }
                        amountValueView?.apply {
                            UiParamsSetter.applyTextColor(this, uiParams!!.secondaryThemeColor)
                            // A null or empty currency code passes null; any other value goes
                            // through Currency.getInstance, which throws IllegalArgumentException
                            // for a code it does not know.
                            text = ParkeonUtils.getFreeOrAmountLabel(activity, model.totalAmount, if (!model.currency.isNullOrEmpty()) Currency.getInstance(model.currency) else null)
                        }
                    }
                }) { throwable -> displayFailResponseErrorMessage(throwable) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Subscribes before the view exists; onStart, which follows, disposes this subscription
        // and subscribes again.
        loadCurrentBooking()
    }

    // Hide all action bar items
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        for (i in 0 until menu.size()) {
            menu.getItem(i).isVisible = false
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.booking_details_fragment, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Re-subscribes after onStop has disposed the previous subscription, so returning to the
        // screen shows fresh data.
        loadCurrentBooking()
    }

    override fun onStop() {
        // Disposing here stops view updates while the fragment is stopped.
        if (subscription != null) {
            subscription!!.dispose()
        }
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only a NoTitleActivity installs the toolbar; with any other host activity the toolbar is
        // left as inflated.
        toolbarView?.apply {
            (activity as? NoTitleActivity)?.setDefaultToolbar(this)
        }
        titleBgDecorationView?.apply {
            // With the gradient enabled, the strip gets a left-to-right blend of the two
            // navigation bar colours with square corners; otherwise it is filled with the first
            // colour alone.
            background = if (uiParams!!.navBarGradientEnabled) {
                GradientDrawable(
                        GradientDrawable.Orientation.LEFT_RIGHT,
                        intArrayOf(uiParams!!.navBarGradientFirstColor, uiParams!!.navBarGradientSecondColor)
                ).apply { cornerRadius = 0.0f }
            } else
                ColorDrawable(uiParams!!.navBarGradientFirstColor)
        }
    }

    /**
     * Only delegates to super; the subscription was already disposed in onStop, which runs before
     * this.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
