/*
 * Builds the legal information rows for the current customer: legal terms, legal references and,
 * where the deployment country enables data privacy, a privacy row. When the customer has
 * countryData, each row opens a URL taken from it, or a bundled URL resource if that value is null
 * or empty. Without countryData, each row gets an inner listener that opens the matching link
 * field at tap time. Building the list also refreshes those fields from the customer. If any field
 * is still null, it starts a country request whose result and error go to the consumers on the
 * main thread.
 */
package group.flowbird.mpp.fragments.more

import android.content.Context
import android.content.Intent
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.SimpleWebViewActivity
import group.flowbird.mpp.fragments.AbstractFragment
import group.flowbird.mpp.holders.ClickableListItem
import group.flowbird.mpp.holders.ListItem
import group.flowbird.mpp.listeners.OnWebViewItemClickListener
import group.flowbird.mpp.model.TrademarkSingleton
import group.flowbird.mpp.model.customer.ConditionType
import group.flowbird.mpp.rest.Rest
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class LegalInfoFragment : WebViewStaticListFragment() {
    /**
     * These fields are read by the inner listeners when a row is tapped, and a row whose link is
     * still null ignores the tap.
     */
    @JvmField var pdpLink: String? = null
    @JvmField var eulaLink: String? = null
    @JvmField var legalLink: String? = null

    // No analytics screen name for this screen
    override fun getTrackScreenNameResId(): Int = 0

    override val headerStringResId = R.string.menu_more_legal_information_label

    /**
     * The list is recomputed on each read, so any read may show a progress dialog and start
     * another country request. With no current customer, the list is empty.
     */
    override val itemsList: ArrayList<ListItem> get() {
        val list = arrayListOf<ListItem>()

        val customer = repository.accountRepository.currentCustomer

        if (customer != null) {
            val deploymentCountry = TrademarkSingleton.getDeploymentCountry(customer.favouriteCountryCode)

            val context = context as Context
            var clickListener: ClickableListItem.OnItemClickListener
            // With countryData, the URL is fixed when the list is built. Otherwise
            // EulaClickListener uses eulaLink as it stands at tap time.
            if (customer.countryData != null) {
                clickListener = OnWebViewItemClickListener.Builder(context)
                    .setUrl(if (customer.countryData?.termAndConditions.isNullOrEmpty()) getString(R.string.general_optional_tnc_url) else customer.countryData?.termAndConditions
                            ?: getString(R.string.general_optional_tnc_url))
                    .build()
            } else {
                clickListener = EulaClickListener(this)
            }
            list.add(ClickableListItem(R.drawable.ic_legal_info, R.string.help_legals_title, clickListener))

            if (customer.countryData != null) {
                clickListener = OnWebViewItemClickListener.Builder(context)
                    .setUrl(if (customer.countryData?.legalReferencies.isNullOrEmpty()) getString(R.string.general_optional_legal_references_url) else customer.countryData?.legalReferencies
                            ?: getString(R.string.general_optional_legal_references_url))
                    .build()
            } else {
                // Without countryData, this terms-and-conditions row falls back to legalLink,
                // whereas the first row falls back to eulaLink.
                clickListener = LegalReferencesClickListener(this)
            }
            list.add(ClickableListItem(R.drawable.ic_legal_info, R.string.menu_more_legal_information_terms_conditions_label, clickListener))

            if (deploymentCountry != null && deploymentCountry.dataPrivacyActive) {
                if (customer.countryData != null) {
                    // The privacy fallback resource goes through getTranslatedString, while the
                    // other two rows resolve theirs with getString.
                    clickListener = OnWebViewItemClickListener.Builder(context)
                        .setUrl(if (customer.countryData?.personalDataPolicy.isNullOrEmpty()) getTranslatedString(R.string.general_optional_gdpr_url) else customer.countryData?.personalDataPolicy
                                ?: getTranslatedString(R.string.general_optional_gdpr_url))
                        .build()
                } else {
                    clickListener = PdpClickListener(this)
                }
                list.add(ClickableListItem(R.drawable.ic_dpp, R.string.help_data_privacy_title,
                                clickListener
                        )
                )
            }
        }

        val customerLinks = repository.accountRepository.currentCustomer
        if (customerLinks != null) {
            // Each assignment overwrites the earlier value with what the customer returns for that
            // condition type, on every rebuild of the list.
            pdpLink = customerLinks.getConditionLink(ConditionType.PDP)
            eulaLink = customerLinks.getConditionLink(ConditionType.EULA)
            legalLink = customerLinks.getConditionLink(ConditionType.LEGAL)
        }

        // If any of the three links is still null and there is a customer, a progress dialog is
        // shown and the country is fetched. The consumers then handle the result or error on the
        // main thread.
        if (pdpLink == null || eulaLink == null || legalLink == null) {
            val customerCountry = repository.accountRepository.currentCustomer
            if (customerCountry != null) {
                displayProgressDialog()
                // A customer without a favourite country code is looked up with "FR".
                Rest.getCountry(customerCountry.favouriteCountryCode ?: "FR")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(LegalInfoCountryConsumer(this), LegalInfoErrorConsumer(this))
            }
        }

        return list
    }

    /**
     * The URL is sent to SimpleWebViewActivity as a string extra under a fixed key.
     */
    private fun startWebViewActivity(context: Context, url: String) {
        val intent = Intent(context, SimpleWebViewActivity::class.java)
        intent.putExtra("com.parkeon-mpp.androidapp.urltoload", url)
        context.startActivity(intent)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Being an inner class, onClick reads the fragment's current context and eulaLink. A detached
     * fragment or a null link makes the tap do nothing.
     */
    private inner class EulaClickListener(fragment: AbstractFragment) : ClickableListItem.OnItemClickListener {
        override fun onClick() {
            val context: Context? = getContext()
            val link = eulaLink
            if (context != null && link != null) {
                startWebViewActivity(context, link)
            }
        }
    }

    /**
     * Follows the same pattern as EulaClickListener but reads pdpLink, so it only works once that
     * link has been set.
     */
    private inner class PdpClickListener(fragment: AbstractFragment) : ClickableListItem.OnItemClickListener {
        override fun onClick() {
            val context: Context? = getContext()
            val link = pdpLink
            if (context != null && link != null) {
                startWebViewActivity(context, link)
            }
        }
    }

    /**
     * Follows the same pattern but reads legalLink, and it does nothing while that link is null.
     */
    private inner class LegalReferencesClickListener(fragment: AbstractFragment) : ClickableListItem.OnItemClickListener {
        override fun onClick() {
            val context: Context? = getContext()
            val link = legalLink
            if (context != null && link != null) {
                startWebViewActivity(context, link)
            }
        }
    }
}
