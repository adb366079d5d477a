/*
 * Lists card types as logo tiles and reports the tapped type through the itemClick callback.
 * onCreateViewHolder inflates a tile and gives the callback to each ViewHolder. On bind, the
 * holder looks up a logo by the lower-cased display name and sets the click listener.
 */
package group.flowbird.mpp.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import group.flowbird.mpp.R
import group.flowbird.mpp.enumeration.CardType
import group.flowbird.mpp.utils.paymentAccount.PaymentAccountLogoProvider

class CardTypeAdapter(val items: List<CardType>, val itemClick: (CardType) -> Unit) : RecyclerView.Adapter<CardTypeAdapter.ViewHolder>() {
    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindCardType(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.card_logo_item, parent, false), itemClick)
    }

    class ViewHolder(view: View, private val itemClick: (CardType) -> Unit) : RecyclerView.ViewHolder(view) {
        private val logoImageView: AppCompatImageView = view.findViewById(R.id.cardLogoImageView)

        fun bindCardType(cardType: CardType) {
            // With a null displayName the image is left untouched, so a reused holder keeps the
            // logo it showed before.
            cardType.displayName?.toLowerCase()?.let { name ->
                val logoResource = PaymentAccountLogoProvider.getEnablePSPLogoRes(name)
                logoImageView.setImageDrawable(AppCompatResources.getDrawable(itemView.context, logoResource))
            }
            // Set on every bind, so the listener reports the card type currently bound rather than
            // an earlier one.
            itemView.setOnClickListener {
                itemClick(cardType)
            }
        }
    }
}
