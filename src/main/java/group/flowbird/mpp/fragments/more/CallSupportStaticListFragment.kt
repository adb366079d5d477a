/*
 * Builds the contact-us menu from the current customer's deployment country and turns each tap
 * into an external app launch. The itemsList getter follows this chain: customer, then favourite
 * country code, then deployment country, then contact. It adds one clickable row for each contact
 * channel that is set. Each row carries a listener inner class that holds its address or number;
 * on tap the listener builds an Intent and starts it through the fragment. If no app handles it,
 * the email and WhatsApp listeners show a message and the phone listener does nothing. The email
 * and WhatsApp listeners also read the current customer at tap time to fill in the message text.
 */
package group.flowbird.mpp.fragments.more

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.annotation.StringRes
import group.flowbird.mpp.R
import group.flowbird.mpp.fragments.AbstractStaticListFragment
import group.flowbird.mpp.holders.ClickableListItem
import group.flowbird.mpp.holders.ClickableListItem.OnItemClickListener
import group.flowbird.mpp.holders.ListItem
import group.flowbird.mpp.model.TrademarkSingleton
import group.flowbird.mpp.utils.CallCenterUserInformation

/**
 * Fragment to display support contact details including email, phone, whatsapp.
 */
class CallSupportStaticListFragment : AbstractStaticListFragment<ListItem>() {

    @get:StringRes
    override val headerStringResId: Int get() {
        return R.string.more_contact_us
    }

    /**
     * Because this is a getter, the list is rebuilt on every read. If any link is missing (no
     * logged-in customer, no deployment country for the favourite country code, or no contact),
     * return@apply leaves the list empty. Rows keep a fixed order of email, phone, WhatsApp, so a
     * contact with email and WhatsApp but no phone yields two rows.
     */
    override val itemsList get() = ArrayList<ListItem>().apply {

        val currentCustomer = repository.accountRepository.currentCustomer ?: return@apply
        val deploymentCountry = TrademarkSingleton.getDeploymentCountry(
            currentCustomer.favouriteCountryCode
        ) ?: return@apply
        val contact = deploymentCountry.contact ?: return@apply

        contact.email?.let {
            this.add(
                ClickableListItem(
                    R.drawable.ic_email, R.string.more_call_support_email_us,
                    EmailClickListener(it)
                )
            )
        }

        contact.phoneNumber?.let {
            this.add(
                ClickableListItem(
                    R.drawable.ic_phone, R.string.more_call_support_call_us,
                    PhoneClickListener(it)
                )
            )
        }

        contact.whatsApp?.let {
            this.add(
                ClickableListItem(
                    R.drawable.ic_whatsapp, R.string.more_call_support_whatsapp,
                    WhatsAppClickListener(it)
                )
            )
        }
    }

    @StringRes
    override fun getTrackScreenNameResId() = 0

    /**
     * Email click listener where email app is opened with information in addressed to support email
     * address.
     */
    private inner class EmailClickListener(private val mail: String) : OnItemClickListener {
        /**
         * Returns silently if no customer is logged in or the fragment is detached, so no email is
         * started without the user details that form its body.
         */
        override fun onClick() {
            val currentCustomer = repository.accountRepository.currentCustomer ?: return
            val context = context ?: return
            val information = CallCenterUserInformation(context, currentCustomer).toString()

            this@CallSupportStaticListFragment.context?.also {
                // ACTION_SENDTO with a bare mailto: URI limits the chooser to email apps, and the
                // recipient comes from the EXTRA_EMAIL array rather than from the URI.
                val intent = Intent(Intent.ACTION_SENDTO)

                intent.data = Uri.parse("mailto:")
                intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(mail))
                intent.putExtra(
                    Intent.EXTRA_SUBJECT, it.getString(R.string.more_email_subject)
                )
                intent.putExtra(Intent.EXTRA_TEXT, information)
                try {
                    this@CallSupportStaticListFragment.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    displayMessage(R.string.more_call_support_email_app_not_installed_message)
                }
            }
        }
    }

    /**
     * Phone click litener where a phone app is opened with a phone number ready to be dialled.
     */
    private inner class PhoneClickListener(private val phone: String) : OnItemClickListener {
        override fun onClick() {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("tel:$phone")
            // Without a dialler app, startActivity throws ActivityNotFoundException, and the tap
            // is ignored.
            try {
                this@CallSupportStaticListFragment.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
            }
        }
    }

    /**
     * A whatsapp click listener which open whatsAppNumber in an app with information ready to be
     * sent.
     */
    private inner class WhatsAppClickListener(private val whatsAppNumber: String) : OnItemClickListener {

        /**
         * Uses the same early returns as the email listener. The customer details are placed in
         * the text parameter of a WhatsApp deep link, and a missing WhatsApp app shows a message
         * instead of throwing.
         */
        override fun onClick() {
            val currentCustomer = repository.accountRepository.currentCustomer ?: return
            val context = context ?: return
            val information = CallCenterUserInformation(context, currentCustomer).toString()

            val uri = Uri.parse(
                "whatsapp://send?phone='$whatsAppNumber'&text=$information"
            )
            val intent = Intent(Intent.ACTION_VIEW, uri)

            try {
                this@CallSupportStaticListFragment.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                displayMessage(R.string.more_call_support_whatsapp_not_installed_message)
            }
        }
    }
}
