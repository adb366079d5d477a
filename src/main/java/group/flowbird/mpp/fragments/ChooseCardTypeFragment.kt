/*
 * Lets the user pick a card type from a payment provider's cards during card registration.
 * onCreate resolves the payment method and the provider from the arguments. onViewCreated shows
 * the method's label and lists the provider's cards, and tapping a card records it on the provider
 * and hands the fragment's arguments back to the hosting activity.
 */
package group.flowbird.mpp.fragments

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.CardRegistrationNavigation
import group.flowbird.mpp.adapters.CardTypeAdapter
import group.flowbird.mpp.enumeration.CardNumberFormatter
import group.flowbird.mpp.enumeration.CardType
import group.flowbird.mpp.listeners.ScreenManager
import group.flowbird.mpp.model.card.PaymentProvider
import group.flowbird.mpp.models.PaymentMethodModel
import group.flowbird.mpp.translation.model.MTextView
import group.flowbird.mpp.viewInitializers.PaymentMeansViewInitializer
import group.flowbird.mpp.views.ManagedAbstractFragment
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment.ChooseCardFragmentSetter
import java.io.Serializable

/**
 * Both fields stay null when the arguments are missing, and then neither the label nor the card
 * list is shown.
 */
class ChooseCardTypeFragment: ManagedAbstractFragment<ScreenManager>() {
    private var paymentProvider: PaymentProvider? = null
    private var paymentMethodModel: PaymentMethodModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.arguments?.apply {
            try {
                val paymentMeans = getString("com.parkeon-mpp.androidapp.payment_means")
                // The payment-means string is resolved against the repository's cached payment
                // methods.
                this@ChooseCardTypeFragment.paymentMethodModel = PaymentMeansViewInitializer.getPaymentMethod(paymentMeans, repository.accountRepository.paymentMethods)
                // The provider is kept only when the stored value is a PaymentProvider; any other
                // type is ignored.
                val serializable : Serializable? = this.getSerializable("com.parkeon-mpp.androidapp.payment_provider")
                serializable?.apply {
                  (this as? PaymentProvider)?.apply{ this@ChooseCardTypeFragment.paymentProvider = this }
                }

            } catch (e: RuntimeException){
            }

        }
        return Unit
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val layoutView = inflater.inflate(R.layout.choose_card_type, container, false)
        val currentFocus = activity?.currentFocus

        // Hides the soft keyboard when some view still has focus as this screen is built.
        if (currentFocus != null) {
          when (val s = activity?.getSystemService(Context.INPUT_METHOD_SERVICE)) {
            is InputMethodManager -> {
              s.hideSoftInputFromWindow(currentFocus.windowToken, 0)
            }
          }
        }
        return layoutView
    }

    override fun onViewCreated( view: View, savedInstanceState: Bundle?){
        super.onViewCreated(view, savedInstanceState)

        paymentMethodModel?.apply {
            showCardTypeLabel(this)
            // The type caption appears only when a payment method was resolved.
            requireView().findViewById<MTextView>(R.id.paymentMethodsTypeTextView).visibility = View.VISIBLE

        }
        paymentProvider?.let { provider ->
          requireView().findViewById<RecyclerView>(R.id.cardsTypeRecyclerView).apply {
            layoutManager = LinearLayoutManager(this.context, RecyclerView.VERTICAL, false)
            addItemDecoration(DividerItemDecoration(this.context, DividerItemDecoration.VERTICAL))
            adapter = CardTypeAdapter(provider.cards) { card ->
              this@ChooseCardTypeFragment.goToCardRegistration(card)
            }
          }
        }
        ChooseCardFragmentSetter().setParams(this@ChooseCardTypeFragment, this@ChooseCardTypeFragment.uiParams)
    }

    override fun onDestroyView(){
        super.onDestroyView()
    }

    // Remembers the chosen card type and lets the hosting activity continue the registration
    internal fun goToCardRegistration(type: CardType) {
        // Only a host implementing CardRegistrationNavigation continues. With any other host the
        // tap does nothing, and no card is recorded.
        val hostActivity = activity
        if (hostActivity is CardRegistrationNavigation) {
            paymentProvider?.setChosendCard(type)
            // The fragment's arguments are passed on unchanged.
            hostActivity.goToCardRegistration(arguments)
        }
    }

    private fun showCardTypeLabel( paymentMethodModel: PaymentMethodModel){
        val b = paymentMethodModel.data.cardType
        // The masked PAN is formatted for the card type; a null PAN gives null.
        val paymentMeansNumber = paymentMethodModel.data.maskedPANNumber?.let {
          CardNumberFormatter.format(it, paymentMethodModel.data.cardType)
        }

        // No card type means no label. Otherwise the label is the upper-cased type, a line break,
        // then the formatted number.
        val paymentMethodLabel = b?.let {
          val stringBuilder = StringBuilder()
          stringBuilder.append(b.toUpperCase()).append("\n").append(paymentMeansNumber)
          val labelText = stringBuilder.toString()
          val spannableString = SpannableString(labelText)
          val styleSpan = StyleSpan(Typeface.BOLD)
          // The bold span runs from 0 to the type's length, so only the first line is bold.
          spannableString.setSpan(styleSpan, 0, b.length, 0)
          spannableString
        }
       paymentMethodLabel?.let { label ->
         requireView().findViewById<MTextView>(group.flowbird.mpp.R.id.paymentMethodLabelTextView).text = label
        }
        return Unit
    }
}
