/*
 * Shows one e-purse operation as three title/value rows (date, amount, description) plus an arrow
 * that marks whether the row can be opened. bind copies the view model's texts into the rows. It
 * then sets the arrow and clickability from the amount and order link, and recolours the texts
 * only when UiParams is present.
 */
package group.flowbird.mpp.epurse.details.views

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import group.flowbird.mpp.epurse.R
import group.flowbird.mpp.epurse.details.interfaces.OperationAdapterInterface
import group.flowbird.mpp.epurse.details.viewModels.EPurseOperationViewModel
import group.flowbird.mpp.epurse.views.AbstractViewHolder
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams

class EPurseOperationViewHolder(parent: ViewGroup, uiParams: UiParams? = null): AbstractViewHolder<EPurseOperationViewModel, OperationAdapterInterface>(parent, R.layout.e_purse_operation_view_holder, uiParams) {

    /**
     * Each row is an included layout whose title and value share the ids tvTitle and tvValue, so
     * each lookup is scoped to its row's container; lazy runs each search once, on first bind.
     */
    private val dateCell: ViewGroup by lazy { this.itemView.findViewById<ViewGroup>(R.id.incDate) }
    private val dateTitle: TextView by lazy { dateCell.findViewById<TextView>(R.id.tvTitle) }
    private val dateValue: TextView by lazy { dateCell.findViewById<TextView>(R.id.tvValue) }

    private val amountCell: ViewGroup by lazy { this.itemView.findViewById<ViewGroup>(R.id.incAmount) }
    private val amountTitle: TextView by lazy { amountCell.findViewById<TextView>(R.id.tvTitle) }
    private val amountValue: TextView by lazy { amountCell.findViewById<TextView>(R.id.tvValue) }

    private val descriptionCell: ViewGroup by lazy { this.itemView.findViewById<ViewGroup>(R.id.incDescription) }
    private val descriptionTitle: TextView by lazy { descriptionCell.findViewById<TextView>(R.id.tvTitle) }
    private val descriptionValue: TextView by lazy { descriptionCell.findViewById<TextView>(R.id.tvValue) }

    private val arrowImage: ImageView by lazy { this.itemView.findViewById<ImageView>(R.id.imgArrow) }

    override fun bind(viewModel: EPurseOperationViewModel, adapterInterface: OperationAdapterInterface?) {

        this.dateTitle.text = viewModel.dateTitleText
        this.dateValue.text = viewModel.displayDate

        this.amountTitle.text = viewModel.amountTitleText
        this.amountValue.text = viewModel.displayAmount

        this.descriptionTitle.text = viewModel.descriptionTitleText
        this.descriptionValue.text = viewModel.description

        // Both branches set visibility and clickability because holders are recycled and a
        // previous item's state must be overwritten. For example, -4.5 with a non-empty orderUri
        // shows the arrow, while zero, any positive amount, or a null or empty orderUri hides it.
        val mAmount = viewModel.amount
        val mUri = viewModel.orderUri

        // Only negative operations with an order link can be opened
        if (mAmount >= 0f || mUri.isNullOrEmpty()) {
            this.arrowImage.visibility = View.GONE
            this.itemView.isClickable = false
        } else {
            this.itemView.isClickable = true
            this.arrowImage.visibility = View.VISIBLE
        }
        // Without UiParams the colours from the layout are kept.
        this.uiParams?.run {
            this@EPurseOperationViewHolder.dateTitle.setTextColor(this.inputHintTextColor)
            this@EPurseOperationViewHolder.amountTitle.setTextColor(this.inputHintTextColor)
            this@EPurseOperationViewHolder.descriptionTitle.setTextColor(this.inputHintTextColor)
            this@EPurseOperationViewHolder.dateValue.setTextColor(this.mainTextColor)
            // A zero amount gets the positive colour, since only amounts below zero take the
            // negative one.
            amountValue.setTextColor(if (viewModel.amount < 0) this.ePurseAmountNegativeTextColor else this.ePurseAmountPositiveTextColor)
            this@EPurseOperationViewHolder.descriptionValue.setTextColor(this.mainTextColor)
        }
    }
}
