/*
 * Builds the list of clickable rows for the "more" screen from the current customer, the
 * deployment country, the customer's country data and the uiParams flags. A small inner listener
 * class handles each row's click. The itemsList getter also copies the EULA and
 * personal-data-policy links into fields, and it starts a country request while either link is
 * still null. The EULA and privacy listeners read those fields only when clicked, so later clicks
 * use links that arrive after the list was built. PDF links go through checkSaveFilePermission:
 * without storage permission the URL waits in pendingPdfUrl until onRequestPermissionsResult,
 * otherwise downloadRemoteFile runs at once.
 */
package group.flowbird.mpp.fragments.more

import android.Manifest
import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

import group.flowbird.mpp.Constants
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.LegalInfoActivity
import group.flowbird.mpp.activities.NoTitleActivity
import group.flowbird.mpp.activities.SimpleWebViewActivity
import group.flowbird.mpp.activities.TutorialActivity
import group.flowbird.mpp.activities.fine.FinePaymentActivity
import group.flowbird.mpp.fragments.AbstractFragment
import group.flowbird.mpp.holders.ClickableListItem
import group.flowbird.mpp.holders.ClickableListItem.OnItemClickListener
import group.flowbird.mpp.holders.ListItem
import group.flowbird.mpp.listeners.OnWebViewItemClickListener
import group.flowbird.mpp.model.TrademarkSingleton
import group.flowbird.mpp.model.customer.ConditionType
import group.flowbird.mpp.model.pojo.trademark.Contact
import group.flowbird.mpp.rest.Rest
import group.flowbird.mpp.utils.NavigationUtils
import group.flowbird.mpp.utils.whenAllNotNull
import group.flowbird.mpp.views.Popup

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Open class. Its own state is the two condition links plus the PDF URL that waits for a
 * permission answer.
 */
open class MoreStaticListFragment : WebViewStaticListFragment() {

    /**
     * Returned by getTrackScreenNameResId, so every screen-view event for this fragment uses this
     * one name.
     */
    private val screenNameResId: Int = R.string.firebase_analytics_screen_app_info_screen
    @get:LayoutRes
    override val layoutId: Int = R.layout.fragment_more
    @get:StringRes
    override val headerStringResId: Int = 0

    /**
     * Set only by checkSaveFilePermission when it has to ask for permission, and read back in
     * onRequestPermissionsResult. A later request overwrites it, so only the most recent pending
     * URL is downloaded.
     */
    private var pendingPdfUrl: String? = null
    /**
     * Null means the link is not known yet. While it stays null, every read of itemsList starts a
     * country request. PrivacyPolicyListener reads it when clicked.
     */
    @JvmField var personalDataPolicyUrl: String? = null
    /**
     * Read by EulaListener when clicked; that listener skips both null and empty values.
     */
    @JvmField var eulaUrl: String? = null

    override fun getTrackScreenNameResId(): Int
        = screenNameResId

    @get:SuppressLint("CheckResult")
    override val itemsList: ArrayList<ListItem> get() {

        val items: ArrayList<ListItem> = java.util.ArrayList()

        val customer = repository.accountRepository.currentCustomer

        customer?.let {

            // Country may be null. A null country drops the fine-payment, contact-us, data-privacy
            // and social rows.
            val country = TrademarkSingleton.getDeploymentCountry(customer.favouriteCountryCode)

            // Requires the fragment to be attached, because casting a null context to the non-null
            // Context type throws.
            val context = context as Context

            // Case-insensitive, so "hk" also matches. In this mode only the impressum and tutorial
            // rows replace the fine-payment, FAQ, how-it-works and contact rows.
            val hkTabMode: Boolean = uiParams.defaultFavouriteCountry.equals("HK", ignoreCase = true)

            if (hkTabMode) {

                // The commercial link is used only when it is non-empty. For example, a null or
                // empty value falls back to the general impressum resource string.
                val impressumUrl = if (customer.countryData?.commercial.isNullOrEmpty())
                    getString(R.string.general_optional_impressum_url)
                else
                    customer.countryData?.commercial ?: getString(R.string.general_optional_impressum_url)
                val impressumListener = OnWebViewItemClickListener.Builder(context)
                        .setUrl(impressumUrl)
                        .build()

                items.add(ClickableListItem(R.drawable.ic_hke_mobility, R.string.my_account_more_hkemobility_app_label, impressumListener, true))

                items.add(ClickableListItem(R.drawable.ic_tutorial_hk, R.string.general_tutorial, TutorialListener(this), true))

            } else {

                // Added only when the country is known and has fpsActive set; the row launches
                // FinePaymentActivity.
                if (country != null) {
                    if (country.fpsActive) {
                        items.add(ClickableListItem(R.drawable.ic_fps, R.string.general_fps_navigation_menu, ActivityLaunchListener(FinePaymentActivity::class.java)))
                    }
                }

                // Three cases decide the FAQ listener. Country data with analytics off opens a web
                // view of faq, or the translated fallback when faq is empty. Country data with
                // analytics on gives a tracked listener with the raw faq value and no fallback. No
                // country data navigates to FAQStaticListFragment.
                val faqListener = if (customer.countryData != null) {
                    if (!uiParams.isAppAnalyticsEnabled) {
                        OnWebViewItemClickListener.Builder(context)
                                .setUrl(if (customer.countryData?.faq.isNullOrEmpty())
                                    getTranslatedString(R.string.general_optional_faq_url)
                                else
                                    customer.countryData?.faq ?: getTranslatedString(R.string.general_optional_faq_url))
                                .build()
                    } else {
                        TrackableWebViewClickListener(context,
                            eventNameResId = R.string.firebase_analytics_action_open_faq_info_page,
                            urlToLoad = customer.countryData?.faq)
                    }
                } else {
                    // canonicalName is non-null for a named top-level class, so the assertion
                    // holds here.
                    FragmentNavigationListener(FAQStaticListFragment::class.java.canonicalName!!)
                }

                items.add(ClickableListItem(R.drawable.ic_user_question,
                        R.string.general_faq, faqListener, true))

                // Declared without a value and assigned only inside the flag check, so the
                // tutorial row exists only when isHowItWorksEnabled is true.
                val tutorialStartParking: OnItemClickListener

                if (uiParams.isHowItWorksEnabled) {
                    // With country data: analytics off and tutorial link on opens howItWorks, or
                    // the fallback URL when it is null. Analytics off and link off opens
                    // TutorialActivity. Analytics on gives a tracked listener. Without country
                    // data: link on navigates to HowItWorkStaticListFragment, link off opens
                    // TutorialActivity.
                    tutorialStartParking = if (customer.countryData != null) {
                        if (!uiParams.isAppAnalyticsEnabled) {
                            if (uiParams.isTutorialLinkEnabled) {
                                OnWebViewItemClickListener.Builder(context)
                                        .setUrl(customer.countryData?.howItWorks ?: getTranslatedString(R.string.tutorial_start_parking_url))
                                        .build()
                            } else {
                                TutorialListener(this)
                            }
                        } else {
                            TrackableWebViewClickListener(context,
                                    eventNameResId = R.string.firebase_analytics_action_open_open_how_it_work_info_page,
                                    urlToLoad = customer.countryData?.howItWorks)
                        }
                    } else {
                        if (uiParams.isTutorialLinkEnabled) {
                            FragmentNavigationListener(HowItWorkStaticListFragment::class.java.canonicalName!!)
                        } else {
                            TutorialListener(this)
                        }
                    }

                    items.add(ClickableListItem(R.drawable.ic_car_picture, R.string.general_tutorial, tutorialStartParking, true))
                }

                // contact us entry
                country?.contact?.let {
                    // The contact-us row is added through whenAllNotNull, given both the email and
                    // the phone number. Its listener navigates to CallSupportStaticListFragment,
                    // which is also the one target for which FragmentNavigationListener logs an
                    // event.
                    whenAllNotNull(it.email, it.phoneNumber) {
                        items.add(ClickableListItem(R.drawable.ic_contact_us, R.string.more_contact_us,
                                FragmentNavigationListener(CallSupportStaticListFragment::class.java.canonicalName!!), true))
                    }
                }
            }

            // The rate row is added in both HK and non-HK modes.
            val rateUsListener = RateAppListener()

            items.add(ClickableListItem(R.drawable.ic_rate_us,
                    R.string.more_rate_us, rateUsListener, uiParams.defaultFavouriteCountry.equals("HK", ignoreCase = true)))

            // In two-step mode a single row opens LegalInfoActivity, and the separate legal and
            // data-privacy rows are left out.
            if (uiParams.isLegalInformationTwoStepsEnabled) {
                items.add(ClickableListItem(R.drawable.ic_legal_info, R.string.menu_more_legal_information_label, LegalInfoListener(this)))

            } else {

                // EulaListener reads eulaUrl only on click, so a link filled in later by the
                // country request is still used.
                val legalListener = EulaListener()

                items.add(ClickableListItem(R.drawable.ic_legal,
                        R.string.general_legals, legalListener, uiParams.defaultFavouriteCountry.equals("HK", ignoreCase = true)))

                if (country != null) {
                    if (country.dataPrivacyActive) {

                        // A non-empty personalDataPolicy in the country data gives a web-view or
                        // tracked listener for that link. Otherwise PrivacyPolicyListener uses
                        // personalDataPolicyUrl when clicked.
                        val privacyPolicyListener = when {
                            customer.countryData != null && !customer.countryData?.personalDataPolicy.isNullOrEmpty() -> {

                                // Passed only to the tracked listener. It sends the policy link
                                // through checkSaveFilePermission, which downloads the file or
                                // asks for storage permission first.
                                val onClickListener = object : OnItemClickListener {

                                    override fun onClick() {
                                        val pdp = customer.countryData?.personalDataPolicy!!
                                        checkSaveFilePermission(context, pdp)
                                    }
                                }

                                if (!uiParams.isAppAnalyticsEnabled)
                                    OnWebViewItemClickListener.Builder(context)
                                            .setUrl(customer.countryData?.personalDataPolicy
                                                    ?: getString(R.string.help_data_privacy_title_url))
                                            .build()
                                else {
                                    TrackableWebViewClickListener(context,
                                            eventNameResId = R.string.firebase_analytics_action_open_data_policy_info_page,
                                            urlToLoad = customer.countryData?.personalDataPolicy
                                                    ?: getString(R.string.help_data_privacy_title_url),
                                            onClickListener = onClickListener)

                                }
                            }
                            else -> {
                                PrivacyPolicyListener()
                            }
                        }
                        items.add(ClickableListItem(R.drawable.ic_dpp,
                                R.string.data_privacy_policy_title,
                                privacyPolicyListener, uiParams.defaultFavouriteCountry.equals("HK", ignoreCase = true)))
                    }
                }
            }

            if (uiParams.isMoreEditorEnabled) {

                // With country data the row opens the impressum link, or the fallback resource
                // when it is empty. Without country data the row is still shown, but its listener
                // does nothing.
                val moreEditorListener: OnItemClickListener = if (customer.countryData != null) {

                        OnWebViewItemClickListener.Builder(context).setUrl(
                                if (customer.countryData?.impressum.isNullOrEmpty())
                                    getString(R.string.general_optional_impressum_url)
                                else
                                    customer.countryData?.impressum ?: getString(R.string.general_optional_impressum_url))
                                .build()
                    } else {
                        NoOpListener()
                    }

                items.add(ClickableListItem(R.drawable.ic_info_more, R.string.help_editor_title, moreEditorListener))
            }

            // Needs both the flag and a known country with contact data. Facebook and Twitter each
            // get their own row only when their link is non-null.
            if (uiParams.isSocialNetworksEnabled && country != null) {
                country.contact?.let {

                    val facebook = it.facebook
                    if (facebook != null) {
                        items.add(ClickableListItem(R.drawable.ic_facebook_fill,
                                R.string.my_account_social_networks_facebook_title, SocialLinkListener(facebook, it)))
                    }

                    val twitter = it.twitter
                    if (twitter != null) {
                        items.add(ClickableListItem(R.drawable.ic_twitter_fill, R.string.more_twitter, SocialLinkListener(twitter, it)))
                    }
                }
            }
        }

        // Read again after the rows are built. With no customer both fields keep whatever values
        // they already had.
        val updatedCustomer = repository.accountRepository.currentCustomer

        updatedCustomer?.let {
            personalDataPolicyUrl = updatedCustomer.getConditionLink(ConditionType.PDP)
            eulaUrl = updatedCustomer.getConditionLink(ConditionType.EULA)
        }

        // Either condition link still missing triggers a country fetch when there is a customer;
        // the list below is returned at once, before that request completes, and the consumers
        // run on the main thread.
        if (personalDataPolicyUrl == null || eulaUrl == null) {
            // Because this runs in a getter, each read while a link is missing shows another
            // progress dialog and starts another request.
            val updatedCustomer = repository.accountRepository.currentCustomer
            updatedCustomer?.let {
                displayProgressDialog()
                // "FR" is sent when the customer has no favourite country code.
                Rest.getCountry(updatedCustomer.favouriteCountryCode ?: "FR")
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(MoreStaticListCountryConsumer(this), MoreErrorConsumer(this))
            }
        }


        return items
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // REQUEST_WRITE_EXTERNAL_STORAGE_CODE is the request code passed in checkSaveFilePermission;
        // any other code goes to the superclass.
        if (requestCode != Constants.RequestCode.REQUEST_WRITE_EXTERNAL_STORAGE_CODE) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        } else if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Uses the activity as the context; when the fragment is detached nothing is
            // downloaded.
            activity?.let { downloadRemoteFile(it, pendingPdfUrl) }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The toolbar is only wired when the host is a NoTitleActivity; requireView returns the
        // view created just above.
        if (activity is NoTitleActivity) {
            (activity as NoTitleActivity).setDefaultToolbar(requireView().findViewById(R.id.toolbar))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // -------------------------------------------------------
    // Others
    // -------------------------------------------------------

    private inner class SocialLinkListener(link: String, private val contact: Contact?) : OnItemClickListener {

        /**
         * Parsed once when the listener is built; onClick compares its string form with the
         * contact's links.
         */
        private val uri: Uri = Uri.parse(link)

        override fun onClick() {
            val contact = contact
            if (contact != null) {
                // Picks the analytics event by comparing this row's link with the contact's links.
                // If Facebook and Twitter hold the same string, both events are logged.
                if (contact.facebook != null && uri.toString() == contact.facebook) {
                    trackEvent(getString(R.string.firebase_analytics_categpry_user), getString(R.string.firebase_analytics_action_open_facebook_info_page))
                }
                if (contact.twitter != null && uri.toString() == contact.twitter) {
                    trackEvent(getString(R.string.firebase_analytics_categpry_user), getString(R.string.firebase_analytics_action_open_twitter_info_page))
                }
            }
            val intent = Intent(Intent.ACTION_VIEW, uri)
            try {
                // With no app able to handle the link the click is silently dropped.
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                /* do nothing */
            }
        }
    }

    private inner class EulaListener : OnItemClickListener {
        override fun onClick() {
            val context = context
            if (context != null) {
                val url = eulaUrl
                // Null and empty links are ignored. A PDF link goes to the permission and download
                // path; any other link opens SimpleWebViewActivity with the URL in an extra.
                if (url != null && !TextUtils.isEmpty(url)) {
                    if (NavigationUtils.isPdfUrl(url)) {
                        checkSaveFilePermission(context, url)
                    } else {
                        val intent = Intent(context, SimpleWebViewActivity::class.java)
                        intent.putExtra("com.parkeon-mpp.androidapp.urltoload", url)
                        context.startActivity(intent)
                    }
                }
            }
        }
    }

    private inner class PrivacyPolicyListener : OnItemClickListener {
        override fun onClick() {
            val context = context
            if (context != null) {
                // Only null is skipped here. NavigationUtils.isPdfUrl then chooses between
                // downloading and the web view.
                val url = personalDataPolicyUrl
                if (url != null) {
                    if (NavigationUtils.isPdfUrl(url)) {
                        checkSaveFilePermission(context, url)
                    } else {
                        val intent = Intent(context, SimpleWebViewActivity::class.java)
                        intent.putExtra("com.parkeon-mpp.androidapp.urltoload", url)
                        context.startActivity(intent)
                    }
                }
            }
        }
    }

    private inner class TutorialListener(fragment: AbstractFragment) : OnItemClickListener {

        override fun onClick() {
            context?.let {
                // Checked at click time, so when tutorials are disabled the row stays visible but
                // does nothing.
                if (uiParams.isTutorialEnabled) {
                    val intent = Intent(it, TutorialActivity::class.java)
                    it.startActivity(intent)
                }
            }
        }
    }

    private inner class LegalInfoListener(fragment: AbstractFragment) : OnItemClickListener {

        override fun onClick() {
            context?.let {
                // The legal-reference event is logged before LegalInfoActivity is started.
                trackEvent(getString(R.string.firebase_analytics_categpry_user), getString(R.string.firebase_analytics_action_open_legal_reference_info_page))
                val intent = Intent(it, LegalInfoActivity::class.java)
                it.startActivity(intent)
            }
        }
    }

    private inner class RateAppListener : OnItemClickListener {

        override fun onClick() {

            activity?.let { activity ->
                trackEvent(getString(R.string.firebase_analytics_categpry_user), getString(R.string.firebase_analytics_action_rate_app))

                val appPackageName = activity.packageName
                // Opens the store page for this app's package name through the market scheme.
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName"))
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    val popup = Popup(activity, uiParams)
                    popup.setMessage(R.string.others_feedback_google_play_missing)
                    popup.setCancelable(true)
                    popup.setNegativeButton(android.R.string.ok)
                    // The fallback popup is shown only if the activity is not finishing.
                    if (!activity.isFinishing) {
                        popup.show()
                    }
                }
            }
        }
    }

    private inner class FragmentNavigationListener(private val targetFragmentName: String) : OnItemClickListener {
        override fun onClick() {
            // Only the contact-us target logs an event. Navigation is skipped when screenManager
            // is null.
            if (targetFragmentName == CallSupportStaticListFragment::class.java.canonicalName) {
                trackEvent(getString(R.string.firebase_analytics_categpry_user), getString(R.string.firebase_analytics_action_open_contact_us_info_page))
            }
            screenManager?.goToFragment(targetFragmentName, null, false)
        }
    }

    private inner class ActivityLaunchListener(private val targetClass: Class<*>?) : OnItemClickListener {
        override fun onClick() {
            val activity = activity
            if (activity is FinePaymentActivity) { // track only when hosted by the fine payment screen
                trackEvent(getString(R.string.firebase_analytics_categpry_user), getString(R.string.firebase_analytics_action_open_fps_info_page))
            }
            // With a null activity or target class nothing is launched.
            if (targetClass != null && activity != null) {
                val intent = Intent(activity, targetClass)
                activity.startActivity(intent)
            }
        }
    }

    private inner class NoOpListener : OnItemClickListener {
        override fun onClick() {

        }
    }

    /**
     * Downloads at once when storage permission is already held. Otherwise it stores the URL and
     * requests permission, and onRequestPermissionsResult resumes the download for that same URL.
     */
    private fun checkSaveFilePermission(context: Context, url: String?) {

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) { // Check if the user has already granted permission

            val permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)

            pendingPdfUrl = url
            requestPermissions(permissions, Constants.RequestCode.REQUEST_WRITE_EXTERNAL_STORAGE_CODE) // If not, request it and keep the URL for the result callback

        } else {

            downloadRemoteFile(context, url) // Permission has already been granted - we can save the provided PDF file
        }
    }

    private fun downloadRemoteFile(context: Context, url: String?) {
        if (url != null) {
            // The local name is the app name, an underscore and the remote file name. For example,
            // with app name "App" and remote name "terms.pdf" the local name is "App_terms.pdf".
            val localFileName = getString(R.string.appName) + "_" + NavigationUtils.getRemoteFileName(url)
            val applicationContext = context.applicationContext
            // The start title is the local file name, a space, then the translated loading-started
            // text.
            val startDownloadTitle = java.lang.String.format("%s %s", localFileName, getTranslatedString(R.string.parkings_tickets_pdf_loading_started))
            // Passes the application context rather than the caller's context to
            // NavigationUtils.downloadFile.
            NavigationUtils.downloadFile(applicationContext, url, localFileName, startDownloadTitle)
        }
    }

}
