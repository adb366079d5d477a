/*
 * Parking summary screen that, after authentication, shows one of three summary fragments and
 * relays results and reminder choices to whichever fragment it finds by tag. onActivityResult
 * resolves a payment method picked on another screen against the account repository and hands it
 * to the summary fragment. It also forwards 3-D Secure results and ignores note results. onCreate
 * sets the bar title, the drawer item and an operator icon.
 */
package group.flowbird.mpp.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import group.flowbird.mpp.Constants
import group.flowbird.mpp.R
import group.flowbird.mpp.enumeration.InterParkingOperator
import group.flowbird.mpp.fragments.HKSummaryFragment
import group.flowbird.mpp.fragments.PaymentSummaryFragment
import group.flowbird.mpp.fragments.StopTicketSummaryFragment
import group.flowbird.mpp.fragments.account.AccountNotificationsFragment
import group.flowbird.mpp.listeners.OnReminderDelayPickListener
import group.flowbird.mpp.models.PaymentMethodModel
import group.flowbird.mpp.viewInitializers.PaymentMeansViewInitializer

class SummaryParkingActivity : NavigationAuthenticatedActivity(), OnReminderDelayPickListener {


    override fun onAuthSuccess() {
        val extras = intent.extras
        if (extras != null) {
            // The ticket_to_stop key takes priority over the country check; "HK" matches in any
            // letter case. Without extras the general PaymentSummaryFragment is always used.
            if (extras.containsKey("com.parkeon-mpp.androidapp.ticket_to_stop")) {
                super.goToFragment(StopTicketSummaryFragment::class.java.canonicalName, intent.extras, true)
            } else if (uiParams.defaultFavouriteCountry.equals("HK", ignoreCase = true)) {
                super.goToFragment(HKSummaryFragment::class.java.canonicalName, intent.extras, true)
            } else {
                super.goToFragment(PaymentSummaryFragment::class.java.canonicalName, intent.extras, true)
            }
        } else {
            super.goToFragment(PaymentSummaryFragment::class.java.canonicalName, intent.extras, true)
        }

    }

    override fun onBackPressed() {
        // The cancel result is set before super so the caller sees RESULT_CANCELED, overwriting
        // any result set earlier.
        setResult(Activity.RESULT_CANCELED)
        super.onBackPressed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            Constants.RequestCode.PICK_OR_ADD_NEW_PAYMENT_ACCOUNT -> {
                if (resultCode == Activity.RESULT_OK) {
                    // The HK branch stores HKSummaryFragment in a PaymentSummaryFragment variable,
                    // so it must be a subtype. The !! throws if no fragment with that tag is
                    // attached.
                    val summaryFragment: PaymentSummaryFragment =
                            if (uiParams.defaultFavouriteCountry.equals("HK",ignoreCase = true)) (supportFragmentManager.findFragmentByTag(HKSummaryFragment::class.java.canonicalName) as HKSummaryFragment?)!!
                            else (supportFragmentManager.findFragmentByTag(PaymentSummaryFragment::class.java.canonicalName) as PaymentSummaryFragment?)!!

                    if (data != null) {
                        // Tokenization defaults to true when the picker did not send the flag.
                        val enableTokenization = data.getBooleanExtra("com.parkeon-mpp.androidapp.userEnableTokenization", true)
                        val newCC = PaymentMeansViewInitializer.getPaymentMethod(
                            data.getStringExtra("com.parkeon-mpp.androidapp.payment_uid"),
                            repository.accountRepository.paymentMethods
                        )

                        // A uid that matches a known method is reported as an existing card, with
                        // isNewCCAdded false.
                        if (newCC is PaymentMethodModel) {

                            summaryFragment.onCCChanged(newCC, isNewCCAdded = false, enableTokenization = enableTokenization)

                        } else {
                            // Otherwise the card is treated as newly added. If the uid lookup
                            // gives null, the last entry in paymentMethods is used, and cc stays
                            // null when that list is null or empty.
                            var cc : PaymentMethodModel? = PaymentMeansViewInitializer.getPaymentMethod(
                                data.getStringExtra("com.parkeon-mpp.androidapp.payment_uid"),
                                repository.accountRepository.paymentMethods
                            )

                            if(cc == null){
                                cc = repository.accountRepository.paymentMethods?.lastOrNull()
                            }

                            summaryFragment.onCCChanged(cc, isNewCCAdded = true, enableTokenization = enableTokenization)
                        }


                    }
                }
            }
            Constants.RequestCode.THREEDSECURE_CODE -> {
                val summaryFragment: Fragment? =
                        supportFragmentManager.findFragmentByTag(PaymentSummaryFragment::class.java.canonicalName)

                // Only a fragment tagged PaymentSummaryFragment receives the result; if none is
                // found, the result is dropped.
                summaryFragment?.onActivityResult(requestCode, resultCode, data)

            }
            Constants.RequestCode.ADD_NOTE_REQUEST_CODE -> {
                // result ignored
            }
            else -> {
                // Any other request code is handled by the base activity.
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    /**
     * AccountNotificationsFragment takes precedence when attached. Otherwise the payment summary
     * fragment gets the delay, and if neither is present the pick is dropped.
     */
    override fun onConfirmHourlyReminderDelay(minutes: Int) {
        val accountNotificationsFragment =
            supportFragmentManager.findFragmentByTag(AccountNotificationsFragment::class.java.canonicalName) as AccountNotificationsFragment?

        if (accountNotificationsFragment != null) {
            accountNotificationsFragment.onConfirmHourlyReminderDelay(minutes)
        } else {
            val paymentSummaryFragment =
                supportFragmentManager.findFragmentByTag(PaymentSummaryFragment::class.java.canonicalName) as PaymentSummaryFragment?
            paymentSummaryFragment?.onConfirmHourlyReminderDelay(minutes)
        }
    }

    /**
     * Uses the same precedence as the hourly reminder: the notifications fragment first, then the
     * payment summary fragment.
     */
    override fun onConfirmLongTermReminderDelay(days: Int, hours: Int) {
        val accountNotificationsFragment =
            supportFragmentManager.findFragmentByTag(AccountNotificationsFragment::class.java.canonicalName) as AccountNotificationsFragment?

        if (accountNotificationsFragment != null) {
            accountNotificationsFragment.onConfirmLongTermReminderDelay(days, hours)
        } else {
            val paymentSummaryFragment =
                supportFragmentManager.findFragmentByTag(PaymentSummaryFragment::class.java.canonicalName) as PaymentSummaryFragment?
            paymentSummaryFragment?.onConfirmLongTermReminderDelay(days, hours)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setABTitle(R.string.general_parking)
        selectDrawerItem(R.id.drawer_parking)

        // The order confirmation's theme name is mapped to an operator, and a null or unknown
        // theme leaves the icon null. The icon is set only when an action bar exists.
        val theme = InterParkingOperator.getByName(repository.accountRepository.orderConfirmation?.theme)
        if(supportActionBar != null){
            setTitleIcon(theme?.getIcon(this))
        }
    }

    // No navigation drawer on this screen
    override fun hasNavigationDrawer() = false
}
