/*
 * Builds the account menu as a list of items from the current customer and the uiParams flags.
 * Most entries open a fragment by its canonical class name. The payment entry starts
 * PaymentMethodsActivity with a mode bundle, and the logout entry runs a click listener. With no
 * current customer the list is empty. The items appear in the order they are added.
 */
package group.flowbird.mpp.fragments.account

import android.os.Bundle

import group.flowbird.mpp.R
import group.flowbird.mpp.activities.AuthenticatedActivity
import group.flowbird.mpp.activities.PaymentMethodsActivity
import group.flowbird.mpp.enumeration.CustomerCategory
import group.flowbird.mpp.enumeration.PaymentMethodInteractionMode
import group.flowbird.mpp.fragments.FragmentOpenStaticListFragment
import group.flowbird.mpp.fragments.offstreet.OffStreetMoreStaticListFragment
import group.flowbird.mpp.fragments.vehicles.EditVehicleListFragment
import group.flowbird.mpp.fragments.vehicles.ViewVehiclesListFragment
import group.flowbird.mpp.holders.ClickableListItem
import group.flowbird.mpp.holders.ListItem

class AccountStaticListFragment : FragmentOpenStaticListFragment<ListItem>() {

    /**
     * The getter builds a new list on every read, so changes to the customer or the flags show up
     * the next time it is read.
     */
    override val itemsList: ArrayList<ListItem> get() {
        val itemsList = ArrayList<ListItem>()

        repository.accountRepository.currentCustomer?.let { currentCustomer ->
            val activityName = when (currentCustomer.category) {
                CustomerCategory.EMPLOYEE -> AccountInformationViewFragment::class.java.canonicalName
                else -> AccountInformationEditFragment::class.java.canonicalName
            }

            itemsList.add(
                FragmentOpenListItem(
                    R.drawable.ic_user,
                    R.string.my_account_general_informations_tab_label,
                    activityName
                )
            )

            // Only business customers get the company entry.
            if (currentCustomer.category == CustomerCategory.BUSINESS) {
                val activityName = AccountCompanyFragment::class.java.canonicalName
                itemsList.add(
                    FragmentOpenListItem(
                        R.drawable.ic_company_name,
                        R.string.my_account_company_data_title,
                        activityName
                    )
                )
            }
            if(uiParams.isVehicleVisibilityEnabled) {

                // Customers allowed to edit vehicles get the editable list
                val activityName = when (currentCustomer.person?.canEditVehicles == true) {
                    true -> EditVehicleListFragment::class.java.canonicalName
                    else -> ViewVehiclesListFragment::class.java.canonicalName

                }
                itemsList.add(
                    FragmentOpenListItem(
                        R.drawable.ic_car,
                        R.string.my_account_general_vehicles_tab_label,
                        activityName
                    )
                )
            }

            // The notifications entry is always present once a customer exists.
            val notifActivityName = AccountNotificationsFragment::class.java.canonicalName
            itemsList.add(
                FragmentOpenListItem(
                    R.drawable.ic_notification,
                    R.string.my_account_general_notifications_tab_label,
                    notifActivityName
                )
            )

            // Only personal and business customers get the payment entry; employees and any other
            // category get none.
            if (currentCustomer.category == CustomerCategory.PERSONAL || currentCustomer.category == CustomerCategory.BUSINESS) {
                val bundle = Bundle()
                // The ADD_N_EDIT identifier is stored under this key in the bundle handed to the
                // activity item.
                bundle.putInt(
                    "com.parkeon-mpp.androidapp.mode_edit",
                    PaymentMethodInteractionMode.ADD_N_EDIT.identifier
                )
                itemsList.add(
                    StartActivityListItem(
                        R.drawable.ic_fares,
                        R.string.my_account_payment_title,
                        PaymentMethodsActivity::class.java,
                        bundle
                    )
                )
            }

            if (uiParams.isSocialNetworksEnabled) {

                val socialNetworksActivityName = SocialNetworks::class.java.canonicalName

                // Hidden when the password status is "auto" or the customer is employee or business

                currentCustomer.person.passwordStatus?.let{

                    if(it != "auto" && currentCustomer.category  != CustomerCategory.EMPLOYEE && currentCustomer.category != CustomerCategory.BUSINESS) {
                        itemsList.add(
                            FragmentOpenListItem(
                                R.drawable.ic_social_media,
                                R.string.my_account_social_networks_title,
                                socialNetworksActivityName
                            )
                        )
                    }
                }
            }

            // The "More" entry is always added, just before the optional logout entry.
            val helpActivityName = OffStreetMoreStaticListFragment::class.java.canonicalName
            itemsList.add(
                FragmentOpenListItem(
                    R.drawable.menu_ico_help_enabled,
                    R.string.general_more,
                    helpActivityName
                )
            )

            // Logout appears whenever the flag is set, and also for customers whose favourite
            // country code is "FR", even with the flag off.
            if (uiParams.isLogoutInAccount ||  currentCustomer.favouriteCountryCode == "FR") {
                itemsList.add(
                    ClickableListItem(
                        R.drawable.menu_ico_logout_selected_cover,
                        R.string.general_disconnect,
                        LogoutClickListener()
                    )
                )
            }
        }

        return itemsList
    }

    override val headerStringResId: Int
        get() = 0 // no header

    override fun getTrackScreenNameResId(): Int
        = 0

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Logs out only when the host activity is an AuthenticatedActivity. The manual-logout
     * analytics event is tracked first; a null analyticsInterface skips the tracking but not the
     * logout.
     */
    private inner class LogoutClickListener : ClickableListItem.OnItemClickListener {
        override fun onClick() {

            activity?.let {
                if (it is AuthenticatedActivity) {
                    analyticsInterface?.trackEvent(getString(R.string.firebase_analytics_categpry_app), getString(R.string.firebase_analytics_action_manual_logout))
                    it.logOut()
                }
            }
        }
    }
}
