/*
 * Hosts the account section. It opens on a static menu fragment, then swaps fragments into
 * content_frame by class name, tagging each and adding it to the back stack under that name.
 * Callbacks from hosted fragments land here and are routed to another fragment, forwarded to a
 * fragment found by tag, or turned into activity launches. Back presses pop one fragment at a
 * time, and the activity finishes when a single entry remains. Editing a card starts a
 * registration activity for a result, which onActivityResult hands to an open edit fragment.
 */
package group.flowbird.mpp.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.mpp.Constants
import group.flowbird.mpp.R
import group.flowbird.mpp.data.Caller
import group.flowbird.mpp.enumeration.CreditCardAction
import group.flowbird.mpp.fragments.FragmentOpenStaticListFragment
import group.flowbird.mpp.fragments.account.AccountFacebookFragment
import group.flowbird.mpp.fragments.account.AccountInformationEditFragment
import group.flowbird.mpp.fragments.account.AccountNotificationsFragment
import group.flowbird.mpp.fragments.account.AccountStaticListFragment
import group.flowbird.mpp.fragments.account.passwordModifying.ModifyAutoPasswordFragment
import group.flowbird.mpp.fragments.account.passwordModifying.ModifyUserPasswordFragment
import group.flowbird.mpp.fragments.account.personalData.PersonalDataEditFragment
import group.flowbird.mpp.fragments.account.vehicle.AddVehicleFragment
import group.flowbird.mpp.fragments.account.vehicle.EditVehicleFragment
import group.flowbird.mpp.fragments.vehicles.AddPickParkingVehicleListFragment
import group.flowbird.mpp.listeners.OnReminderDelayPickListener
import group.flowbird.mpp.listeners.PaymentMethodsScreenManager
import group.flowbird.mpp.models.PaymentMethodModel

/**
 * Activity containing all the 'My account' section
 */
open class AccountActivity : AuthenticatedActivity(),
    AccountInformationsNavigation,
    OnReminderDelayPickListener,
    AccountFacebookFragment.OnFBConnectionChange,
    FragmentOpenStaticListFragment.FragmentRedirectListener,
    AddPickParkingVehicleListFragment.OnAddVehicleButtonClickListener,
    PaymentMethodsScreenManager {

    companion object {
        // request codes
        const val NEW_CREDIT_CARD_REQUEST = Constants.RequestCode.CARD_MODIFICATION_REQUEST_CODE
    }

    override fun hasNavigationDrawer(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // account is begin with static list fragment (sort of menu)
        goToFragment(AccountStaticListFragment::class.java.canonicalName, null, false)

        // Sets the defaut title and select the proper menu item
        setABTitle(R.string.general_my_account)
        selectDrawerItem(R.id.drawer_account)
    }

    /*************************************
     * Navigation between informations
     */

    override fun goToChangePassword() {
        // A passwordStatus of "auto" selects the auto-password screen. Any other value, including
        // a missing customer or person, selects the user-password screen.
        val deferredFragmentName = if (repository.getAccountRepository().currentCustomer?.person?.passwordStatus == "auto")
            ModifyAutoPasswordFragment::class.java.canonicalName
        else
            ModifyUserPasswordFragment::class.java.canonicalName

        // canonicalName is nullable in Kotlin, so navigation is skipped when no name is available.
        deferredFragmentName?.let { goToFragment(it, null, false) }
    }

    override fun goToPersonalData() {
        // Personal data editing opens only when a customer is loaded; otherwise the call does
        // nothing.
        if (repository.getAccountRepository().currentCustomer != null) {
            val FragmentName = PersonalDataEditFragment::class.java.canonicalName
            FragmentName?.let { goToFragment(it, null, false) }
        }
    }

    /*************************************
     * Decorators
     */

    override fun notifyOnDrawerSelected() {
        // when clicking on account item from menu, we finish activity and come back the top fragment
        super.notifyOnDrawerSelected()
        // super runs first so its drawer handling completes before the activity closes.
        finish()
    }


    /*************************************
     * Navigation
     */

    override fun onAuthSuccess() {
    }

    /**
     * Fragments are looked up by tag in a fixed order: personal data, account information edit,
     * add vehicle, then edit vehicle. The result goes to the first one found, whatever the request
     * code. The activity handles the result itself only when none of them is present.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // retrieve fragment if any then pass the result
        var fragment = supportFragmentManager.findFragmentByTag(PersonalDataEditFragment::class.java.canonicalName)
        if (fragment == null) {
            fragment = supportFragmentManager.findFragmentByTag(AccountInformationEditFragment::class.java.canonicalName)
        }
        if (fragment == null) {
            fragment = supportFragmentManager.findFragmentByTag(AddVehicleFragment::class.java.canonicalName)
        }
        if (fragment == null) {
            fragment = supportFragmentManager.findFragmentByTag(EditVehicleFragment::class.java.canonicalName)
        }

        if (fragment != null)
            fragment.onActivityResult(requestCode, resultCode, data)
        else
            super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onAddVehicleButtonClickListener() {
        val fragmentName = AddVehicleFragment::class.java.canonicalName
        fragmentName?.let { goToFragment(it) }
    }

    override fun onGoToFragment(fragmentName: String, arguments: Bundle?) {
        goToFragment(fragmentName, arguments)
    }

    override fun onGoToActivity(activityClass: Class<out Activity>, extras: Bundle?) {
        val intent = Intent(this@AccountActivity, activityClass)
        // Extras are optional; without them the target activity starts with a bare intent.
        if (extras != null)
            intent.putExtras(extras)

        startActivity(intent)
    }

    override fun onPaymentMethodSelected(paymentMethod: PaymentMethodModel) {
        // update observable
        repository.getEPurseRepository().topUpMethod.onNext(paymentMethod)
    }

    override fun showPaymentMethodDetails(paymentMethod: PaymentMethodModel) {
        // The analytics event is sent before the editor opens, with category, action and label
        // taken from string resources.
        ApplicationParkeon.getParkeonApplication().sendGAEvent(
            getString(R.string.stats_category_general_modification),
            getString(R.string.stats_action_request),
            getString(R.string.stats_label_update_credit_card))

        val intent = Intent(this@AccountActivity, CreditCardRegistrationActivity::class.java)
        val bundle = Bundle()
        // The card uid and the EDIT ordinal travel as extras. The receiver must read the ordinal
        // against the same CreditCardAction order.
        bundle.putString("com.parkeon-mpp.androidapp.payment_means", paymentMethod.uid)
        bundle.putInt("card_action", CreditCardAction.EDIT.ordinal)
        intent.putExtras(bundle)

        startActivityForResult(intent, NEW_CREDIT_CARD_REQUEST)
    }


    /*************************************
     * Decorators
     */

    override fun onBackPressed() {
        // With a single back stack entry the activity finishes instead of popping it; otherwise
        // one fragment is popped.
        if (supportFragmentManager.backStackEntryCount == 1) {
            finish()
        } else {
            supportFragmentManager.popBackStack()
        }
    }

    override fun onConfirmHourlyReminderDelay(minutes: Int) {
        // The delay is forwarded only when the notifications fragment is attached under its
        // class-name tag; otherwise the value is dropped.
        val fragment = supportFragmentManager.findFragmentByTag(AccountNotificationsFragment::class.java.canonicalName)
        if (fragment is AccountNotificationsFragment) {
            fragment.onConfirmHourlyReminderDelay(minutes)
        }
    }

    override fun onConfirmLongTermReminderDelay(days: Int, hours: Int) {
        val fragment = supportFragmentManager.findFragmentByTag(AccountNotificationsFragment::class.java.canonicalName)
        if (fragment is AccountNotificationsFragment) {
            fragment.onConfirmLongTermReminderDelay(days, hours)
        }
    }

    override fun onFBConnectionChange() {
        // Logs out only when the FB auth string held by Caller is present and non-empty; null and
        // empty both skip it.
        if (Caller.getInstance().getFbAuthString()?.isNotEmpty() == true) {
            logOut()
        }
    }

    override fun goToFragment(canonicalName: String, bundle: Bundle?) {
        val transaction = supportFragmentManager.beginTransaction()
        // The fragment is built from its class name with bundle as its arguments. The same name
        // serves as tag and back stack name, which the tag lookups in this activity depend on.
        val fragment = Fragment.instantiate(this@AccountActivity, canonicalName, bundle)
        transaction.replace(R.id.content_frame, fragment, canonicalName)
        transaction.addToBackStack(canonicalName)
        // The transaction goes through even after instance state has been saved, but the change
        // may then be lost if the activity is restored.
        transaction.commitAllowingStateLoss()
    }

}
