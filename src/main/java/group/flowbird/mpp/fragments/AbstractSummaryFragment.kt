package group.flowbird.mpp.fragments

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ScrollView
import android.widget.TextView
import group.flowbird.mpp.activities.CreditCardRegistrationActivity
import group.flowbird.mpp.activities.PaymentMethodsActivity
import group.flowbird.mpp.data.Caller
import group.flowbird.mpp.enumeration.OriginScreen
import group.flowbird.mpp.features.ePurse.interfaces.EPursePurchaseViewInterface
import group.flowbird.mpp.features.ePurse.interfaces.TopUpViewInterface
import group.flowbird.mpp.fragments.payment.AbstractPaymentFragment
import group.flowbird.mpp.listeners.ScreenManager
import group.flowbird.mpp.model.customer.PaymentMethod
import group.flowbird.mpp.model.order.OrderDetails
import group.flowbird.mpp.views.viewFields.DetailField
import io.reactivex.subjects.PublishSubject
import retrofit2.Callback

/**
 * Nested helpers hold a reference to the enclosing fragment and act on it only when invoked. View
 * lookups return null while the fragment has no view.
 */
class AbstractSummaryFragment: AbstractFragment<ScreenManager>() {

    /**
     * Looks up Caller.getInstance() on every call rather than caching the result.
     */
    class CallerProvider: Function0<Caller> {
        override fun invoke(): Caller {
            return Caller.getInstance()
        }
    }

    /**
     * Only the purchase button has behaviour. Clicks on the details title and the details button
     * do nothing.
     */
    class EPursePurchaseListener(var fragmentRef: PurchaseFragmentRef): EPursePurchaseViewInterface {
      override fun onDetailsTitleClick() {
        return Unit
      }

      override fun onDetailsButtonClick() {
        return Unit
      }

      override fun onPurchaseButtonClick() {
        val fragment = this.fragmentRef.fragment
        if (fragment.isEPurse) {
          var itAmount = fragment.ePurseAccount?.data?.balance
          // A missing balance counts as 0. Equal amounts are enough to buy: with a balance of 5.0
          // and a total of 5.0 the purchase goes ahead, while 4.99 leads to a top-up.
          if ((itAmount ?: 0f) >= fragment.totalAmount) {
            fragment.absOnBuyButtonClick()
          } else {
            fragment.ePurseTopUp(fragment.topUpViewInterface)
          }
        } else {
          fragment.absOnBuyButtonClick()
        }
      }
    }

    /**
     * Thin wrappers that give each listener a typed handle on the same fragment.
     */
    class TopUpFragmentRef(val fragment: AbstractSummaryFragment)
    class PurchaseFragmentRef(val fragment: AbstractSummaryFragment)


    /**
     * The declared type is Function0<Any>, but invoke narrows the return type. Each call creates a
     * new PublishSubject, so subscribers receive only items emitted after they subscribe.
     */
    class SubjectFactory: Function0<Any> {
        override fun invoke(): PublishSubject<Unit?>{
            val r: PublishSubject<Unit?> = PublishSubject.create()
            return r
        }
    }

    class ScrollLayoutChangeListener(val scrollView: ScrollView, val fragment: AbstractSummaryFragment): View.OnLayoutChangeListener {
      override fun onLayoutChange( v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        // Removes itself first, so the scroll-down button state is set up only once, on the first
        // layout pass.
        scrollView.removeOnLayoutChangeListener(this)
        fragment.initScrollDownBtnState()
      }

    }

    class TopUpListener(var fragmentRef: TopUpFragmentRef): TopUpViewInterface {
        override fun requestOperationDetails(orderId: String?, orderUri: String?, callback: Callback<OrderDetails>){
            val fragment = fragmentRef.fragment
            // With a null orderId no request is made and the callback is never invoked.
            orderId?.apply {
                fragment.networkManager?.requestOrderDetails(this, callback)
            }
            return Unit
        }

        override fun showOperationDetails( orderDetails: OrderDetails?){
            val fragment = fragmentRef.fragment
            (orderDetails as? OrderDetails)?.apply {
              fragment.screenManager?.showOrderDetails(this, OriginScreen.EWALLET_DASHBOARD)
            }
        }

        override fun onAddPaymentMethodClick( topUpMethods: List<PaymentMethod>?, suggestTokinization: Boolean, isTokenizationRequired: Boolean){
            val fragment = fragmentRef.fragment
            // Nothing is launched when the fragment is not attached to an activity.
            fragment.getActivity()?.apply {
              val intent = Intent(fragment.getActivity(), CreditCardRegistrationActivity::class.java)
              val bundle = Bundle()
              bundle.putInt("card_action", 1)
              // Payment data is added only when a method list was given. The card_action extra is
              // always set.
              topUpMethods?.apply {
                AbstractPaymentFragment.putAddingWithPaymentData(intent, this, suggestTokinization, isTokenizationRequired)
              }
              intent.putExtras(bundle)
              // Launched through the fragment with request code 18, the same code used by the
              // choose-method path.
              fragment.startActivityForResult(intent, 18)
            }
        }

        override fun onChoosePaymentMethodClick( topUpMethods: List<PaymentMethod>?, suggestTokinization: Boolean, isTokenizationRequired: Boolean){
            val fragment = fragmentRef.fragment

            // The repository is updated before the activity check, so the list, even a null one,
            // is stored even when nothing is launched.
            fragment.repository.getEPurseRepository().setTopUpMethods(topUpMethods)
            fragment.getActivity()?.apply {
              val intent = Intent(fragment.getActivity(), PaymentMethodsActivity::class.java)
                .putExtra("topUpFragment", "topUpFragment")

              topUpMethods?.apply {
                AbstractPaymentFragment.putAddingWithPaymentData(intent, this, suggestTokinization, isTokenizationRequired)
              }
              // The result is delivered to the hosting activity, not to this fragment
              startActivityForResult(intent, 18)
            }

            return Unit
        }

        override fun onTopUpComplete( transientBalance: Double?){

            val fragment = fragmentRef.fragment
            (transientBalance as? Double)?.apply {
              fragment.requestPaymentMethods(fragment.orderConfirmation.parkFacility)
            }
            return Unit
        }
    }

    class LayoutGroupProvider(private val fragment: AbstractSummaryFragment): Function0<ViewGroup?> {
        override fun invoke(): ViewGroup? {
            // Searches inside paymentMeansContainer rather than the fragment's root view. The
            // result is null when the container is null.
            val container = fragment.paymentMeansContainer
            return container?.findViewById<ViewGroup>(group.flowbird.mpp.R.id.llBankingCard)
        }
    }

    class DetailFieldProvider(private val fragment: AbstractSummaryFragment): Function0<DetailField?> {
        override fun invoke(): DetailField? {
            return fragment.view?.findViewById<DetailField>(com.parkeon.whoosh.R.id.carTicketDetailsField)
        }
    }

    class TextViewProvider(private val fragment: AbstractSummaryFragment): Function0<TextView?> {
        override fun invoke(): TextView? {
            return fragment.view?.findViewById<TextView>(group.flowbird.mpp.R.id.billingFaresTitleTextView)
        }
    }

    class CheckBoxProvider(private val fragment: AbstractSummaryFragment): Function0<CheckBox?> {
        override fun invoke(): CheckBox? {
            return fragment.view?.findViewById<CheckBox>(group.flowbird.mpp.R.id.autoRenewalCheckbox)
        }
    }

    class DetailFieldProvider2(private val fragment: AbstractSummaryFragment): Function0<DetailField?> {
        override fun invoke(): DetailField?{
            return fragment.view?.findViewById<DetailField>(group.flowbird.mpp.R.id.redeemCodeDetailsField)
        }
    }

    class TextViewProvider2(private val fragment: AbstractSummaryFragment): Function0<TextView?> {
        override fun invoke(): TextView? {
            return fragment.view?.findViewById<TextView>(group.flowbird.mpp.R.id.billingFromTitleTextView)
        }
    }

    class ViewProvider(private val fragment: AbstractSummaryFragment): Function0<View?> {
        override fun invoke(): View? {
            return fragment.view?.findViewById<View>(com.parkeon.whoosh.R.id.buyWithLinearLayout)
        }
    }

    class TextViewProvider3(private val fragment: AbstractSummaryFragment): Function0<TextView?> {
        override fun invoke(): TextView? {
            return fragment.view?.findViewById<TextView>(group.flowbird.mpp.R.id.billingToTitleTextView)
        }
    }

    class LayoutGroupProvider2(private val fragment: AbstractSummaryFragment): Function0<ViewGroup?> {
        override fun invoke(): ViewGroup? {
            return fragment.view?.findViewById<ViewGroup>(com.parkeon.whoosh.R.id.paymentMeansLinearLayout)
        }
    }

    class TicketDetailsLayoutProvider(private val fragment: AbstractSummaryFragment): Function0<ViewGroup?> {
        override fun invoke(): ViewGroup? {
            return fragment.view?.findViewById<ViewGroup>(group.flowbird.mpp.R.id.ticketDetailsLinearLayout)
        }
    }

    class DetailFieldProvider3(private val fragment: AbstractSummaryFragment): Function0<DetailField?> {
        override fun invoke(): DetailField? {
            return fragment.view?.findViewById<DetailField>(com.parkeon.whoosh.R.id.userTicketDetailsField)
        }
    }

    class TextViewProvider4(private val fragment: AbstractSummaryFragment): Function0<TextView?> {
        override fun invoke(): TextView? {
            return fragment.view?.findViewById<TextView>(group.flowbird.mpp.R.id.freeTimeTextView)
        }
    }

    class TextViewProvider5(private val fragment: AbstractSummaryFragment): Function0<TextView?> {
        override fun invoke(): TextView? {
            return fragment.view?.findViewById<TextView>(group.flowbird.mpp.R.id.paidDurationTitleTextView)
        }
    }

    class ViewProvider2(private val fragment: AbstractSummaryFragment): Function0<View?> {
        override fun invoke(): View? {
            return fragment.view?.findViewById<View>(com.parkeon.whoosh.R.id.emptyPaymentLinearLayout)
        }
    }

    class SubjectFactory2: Function0<Any?> {
        override fun invoke(): PublishSubject<Unit?> {
            val subject: PublishSubject<Unit?> = PublishSubject.create()
            return subject
        }
    }

    class CheckBoxProvider2(private val fragment: AbstractSummaryFragment): Function0<CheckBox?> {
        override fun invoke(): CheckBox? {
            return fragment.view?.findViewById<CheckBox>(group.flowbird.mpp.R.id.smsConfirmationCheckBox)
        }
    }

    class DetailFieldProvider4(private val fragment: AbstractSummaryFragment): Function0<DetailField?> {
        override fun invoke(): DetailField? {
            return fragment.view?.findViewById<DetailField>(com.parkeon.whoosh.R.id.locationTicketDetailsField)
        }
    }

    class CheckBoxProvider3(private val fragment: AbstractSummaryFragment): Function0<CheckBox?> {
        override fun invoke(): CheckBox? {
            return fragment.view?.findViewById<CheckBox>(group.flowbird.mpp.R.id.smsReminderCheckBox)
        }
    }

    class DetailFieldProvider5(private val fragment: AbstractSummaryFragment): Function0<DetailField?> {
        override fun invoke(): DetailField? {
            return fragment.view?.findViewById<DetailField>(group.flowbird.mpp.R.id.varioflexDetailsField)
        }
    }

    class TextViewProvider6(private val fragment: AbstractSummaryFragment): Function0<TextView?> {
        override fun invoke(): TextView? {
            return fragment.view?.findViewById<TextView>(group.flowbird.mpp.R.id.varioflexTicketIdWarningMessage)
        }
    }

    class TextViewProvider7(private val fragment: AbstractSummaryFragment): Function0<TextView?> {
        override fun invoke(): TextView? {
            return fragment.view?.findViewById<TextView>(group.flowbird.mpp.R.id.includingParkingPriceMessageTextView)
        }
    }

    class DialogClickListener(private val kind: Int, private val fragment: AbstractSummaryFragment): DialogInterface.OnClickListener {

        override fun onClick(dialogInterface: DialogInterface, which: Int) {
            // Kind 0 leads to ongoing tickets and kind 1 to card registration. The dialog is
            // dismissed before navigating. Any other kind throws.
            when (kind) {
                0 -> {
                    dialogInterface.dismiss()
                    fragment.navigateToOngoingTickets()
                }
                1 -> {
                    dialogInterface.dismiss()
                    fragment.proceedToRegisterCard()
                }
                else -> throw NullPointerException()
            }
        }
    }
}
