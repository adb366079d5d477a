/*
 * Fills one row of the off-street bookings list from a BookingViewModel. It loads the parking
 * photo and QR code with Glide and tints the texts and the photo overlay from the optional
 * branding UiParams. Views are looked up lazily and then reused on every later bind. Each bind
 * rewrites the fields it sets and clears an image when its link is absent, so a reused row keeps
 * nothing from its last booking. Taps reach the adapter interface only through the overlay.
 */
package group.flowbird.mpp.fragments.offstreet.my_sessions.views

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide

import group.flowbird.mpp.R
import group.flowbird.mpp.activities.NoTitleActivity
import group.flowbird.mpp.fragments.offstreet.my_sessions.adapters.BookingAdapterInterface
import group.flowbird.mpp.fragments.offstreet.my_sessions.viewModels.BookingViewModel
import group.flowbird.mpp.views.AbstractViewHolder
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter

class BookingViewHolder(parent: ViewGroup, uiParams: UiParams?):
    AbstractViewHolder<BookingViewModel, BookingAdapterInterface>(parent,R.layout.booking_session_item,uiParams) {
    /**
     * Each lookup runs findViewById once, on first access, and the result is then kept for the
     * holder's lifetime.
     */
    private val photoView: ImageView by lazy{itemView.findViewById(R.id.ivPhoto)}
    private val photoBlurView: View by lazy{itemView.findViewById(R.id.photoBlur)}
    private val nameView: TextView by lazy{itemView.findViewById(R.id.tvName)}
    private val addressView: TextView by lazy{itemView.findViewById(R.id.tvAddress)}
    private val titleFromView: TextView by lazy{itemView.findViewById(R.id.tvTitleFrom)}
    private val dateFromView: TextView by lazy{itemView.findViewById(R.id.tvDateFrom)}
    private val titleToView: TextView by lazy{itemView.findViewById(R.id.tvTitleTo)}
    private val dateToView: TextView by lazy{itemView.findViewById(R.id.tvDateTo)}
    private val qrCodeView: ImageView by lazy { itemView.findViewById(R.id.ivQrCode) }
    private val descriptionView: TextView by lazy{itemView.findViewById(R.id.tvDescription)}

    /**
     * With a null uiParams every colour passed below is null, and with a null adapterInterface
     * taps do nothing.
     */
    override fun bind(viewModel: BookingViewModel, adapterInterface: BookingAdapterInterface?) {
        // When photoLink is null, the elvis branch clears the view so a reused row doesn't show
        // the previous booking's photo; while a link loads, the placeholder is shown.
        viewModel.photoLink?.let { link ->
            itemView.context?.let { ctx ->
                Glide.with(ctx).load(link)
                    .placeholder( NoTitleActivity.getImagePlaceholder(ctx))
                    .into(photoView)
            }
        } ?: Glide.with(itemView.context).clear(photoView)
        // The overlay gradient uses the navigation bar's two colours, and the name and address
        // below use the navigation bar text colour.
        photoBlurView.background = UiParamsSetter.getLinearGradientDrawable(uiParams?.navBarGradientFirstColor, uiParams?.navBarGradientSecondColor)
        // Only the overlay takes clicks; the next line removes any item-level listener left from
        // an earlier bind.
        photoBlurView.setOnClickListener { adapterInterface?.onItemClick(viewModel) }
        itemView.setOnClickListener(null)
        UiParamsSetter.applyTextColor(nameView, uiParams?.navigationBarTextColor)
        nameView.text = viewModel.parkingName
        UiParamsSetter.applyTextColor(addressView, uiParams?.navigationBarTextColor)
        addressView.text = viewModel.parkingAddress
        // The from/to labels use the hint colour, while the dates use the main list text colour.
        UiParamsSetter.applyTextColor(titleFromView, uiParams?.inputHintTextColor)
        UiParamsSetter.applyTextColor(dateFromView, uiParams?.listItemMainTextColor)
        dateFromView.text = viewModel.dateFrom
        UiParamsSetter.applyTextColor(titleToView, uiParams?.inputHintTextColor)
        UiParamsSetter.applyTextColor(dateToView, uiParams?.listItemMainTextColor)
        dateToView.text = viewModel.dateTo
        // The QR code follows the same clear-on-null rule as the photo, but with no placeholder.
        viewModel.qrCodeLink?.let { link ->
            Glide.with(itemView.context).load(link).into(qrCodeView)
        } ?: Glide.with(itemView.context).clear(qrCodeView)
        // Only the colour is applied here; this bind sets no description text.
        UiParamsSetter.applyTextColor(descriptionView, uiParams?.inputHintTextColor)

    }
}
