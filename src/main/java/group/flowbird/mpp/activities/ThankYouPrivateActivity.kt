/*
 * Shows the welcome screen that follows registration and sends the user on to card registration or
 * to the main screen. The caller passes a registration layout id as an intent extra, which picks
 * the private or business texts and image. Whether the current customer has a default PSP
 * reference decides if the pay text and skip button appear and what the main button does. Each
 * button logs analytics events before it navigates. A card registration that returns OK shows a
 * confirmation popup whose OK button opens the main activity.
 */
package group.flowbird.mpp.activities

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import group.flowbird.mpp.Constants
import group.flowbird.mpp.R
import group.flowbird.mpp.enumeration.CreditCardAction
import group.flowbird.mpp.enumeration.CustomerCategory
import group.flowbird.mpp.views.Popup
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.activity.ThankYouPrivateActivitySetter

class ThankYouPrivateActivity : ScreenTrackAbstractActivity() {
    /**
     * Holds the registration layout resource id sent by the caller. A value that matches neither
     * registration layout leaves the layout file's own texts and image in place.
     */
    private var fragmentRegistrationType: Int = 0
    override val trackScreenNameResID = R.string.stats_screen_welcome_message
    override val analyticsScreenNameId: Int? = R.string.firebase_analytics_screen_welcome

    private val addCardButton: Button by lazy { findViewById<Button>(R.id.addCardButton) }
    private val skipButton: Button by lazy { findViewById<Button>(R.id.skipButton) }
    private val payYourParkingView: TextView by lazy { findViewById<TextView>(R.id.tvPayYourParking) }
    private val youHaveAccessView1: TextView by lazy { findViewById<TextView>(R.id.tvYouHaveAccess1) }
    private val youHaveAccessView2: TextView by lazy { findViewById<TextView>(R.id.tvYouHaveAccess2) }
    private val parkingImageView: ImageView by lazy { findViewById<ImageView>(R.id.ivParking) }

    // Evaluated once, on first access
    private val hasDefaultPspReference: Boolean by lazy {

        val currentCustomer = repository.accountRepository.currentCustomer
        // A missing customer gives a null reference, which TextUtils.isEmpty treats as empty, so
        // the flag is false.
        !TextUtils.isEmpty(currentCustomer?.defaultPspReference)

    }

    // region - Init
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.thank_you_private)

        if (intent != null) {
            // Without the extra the default 0 is used, which matches neither registration layout
            // id.
            fragmentRegistrationType = intent.getIntExtra(ID_FAGMENT_REGISTRATION_BUNDLE, 0)

            // Private registration replaces both access lines and uses the parking image. Business
            // registration replaces only the first line and uses the business image.
            if (fragmentRegistrationType == R.layout.private_registration_fragment) {
                youHaveAccessView1.text = getTranslatedString(R.string.thanks_email_confirm)
                youHaveAccessView2.text = getTranslatedString(R.string.thanks_other_services)
                parkingImageView.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.parking))
            } else if (fragmentRegistrationType == R.layout.business_registration_fragment) {
                youHaveAccessView1.text = getTranslatedString(R.string.thanks_other_services)
                parkingImageView.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.parking_business))
            }
        }

        // The pay text shows only when the customer already has a default reference. For an
        // unmatched type it stays visible with the layout's own text.
        if (hasDefaultPspReference) {
            if (fragmentRegistrationType == R.layout.private_registration_fragment) {
                payYourParkingView.text = getTranslatedText(R.string.welcome_priate_customer_add_card_message)
            } else if (fragmentRegistrationType == R.layout.business_registration_fragment) {
                payYourParkingView.text = getTranslatedText(R.string.thanks_pay_simply)
            }

            payYourParkingView.visibility = View.VISIBLE
        } else {
            payYourParkingView.visibility = View.GONE
        }

        // Skipping is offered only to customers with a default reference. Everyone else has only
        // the main button.
        if (hasDefaultPspReference) {
            skipButton.setOnClickListener { onSkipButtonClicked() }
        } else {
            skipButton.visibility = View.GONE
        }

        // There are three outcomes. Private with a reference tracks and opens card registration.
        // Business with a reference shows a start label and goes to the main screen. Without a
        // reference the button shows a get-started label and also goes to the main screen.
        if (hasDefaultPspReference) {
            if (fragmentRegistrationType == R.layout.private_registration_fragment) {
                addCardButton.text = getTranslatedText(R.string.welcome_priate_customer_add_card_button)
                addCardButton.setOnClickListener {
                    trackCreditCardAdding()
                    openCardRegistration()
                }
            } else if (fragmentRegistrationType == R.layout.business_registration_fragment) {
                addCardButton.text = getTranslatedText(R.string.general_start)
                addCardButton.setOnClickListener { onNextStepButtonClicked() }
            }
        } else {
            addCardButton.text = getTranslatedText(R.string.welcome_screen_us_get_started_button_label)
            addCardButton.setOnClickListener { onNextStepButtonClicked() }
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Runs after onCreate has filled the views, so the setter works on the texts and
        // visibility chosen there.
        ThankYouPrivateActivitySetter().setParams(this, uiParams)
        val userId = setUserAnalyticsProperties()
        // The analytics user id is set only when a non-null id comes back.
        userId?.let(::setAnalyticsUserId)
    }

    // endregion
    // region - Util
    fun trackCreditCardAdding() {

        // Each add-card tap logs two events: a category, action and label event, and a named event
        // with a parameter bundle.
        trackEvent(
            getString(R.string.stats_category_feature),
            getString(R.string.stats_action_request),
            getString(R.string.stats_label_add_credit_card)
        )

        val bundle = Bundle()
        bundle.putString(getString(R.string.firebase_analytics_param_category), getString(R.string.firebase_analytics_categpry_user))
        bundle.putString(getString(R.string.firebase_analytics_param_action), getString(R.string.firebase_analytics_action_add_card))
        trackEvent(getString(R.string.firebase_analytics_action_welcome_screen_action), bundle)

    }

    // endregion
    // region - Navigation
    fun openMainActivity() {

        // The helper can return null. In that case nothing starts and the user stays on this
        // screen.
        val mainActivityIntent = NoTitleActivity.getMainActivityIntent(this, repository, uiParams)

        if (mainActivityIntent != null) {

            // NEW_TASK with CLEAR_TASK starts the main activity in a fresh task and removes this
            // screen from the back stack, so Back does not return here.
            mainActivityIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(mainActivityIntent)

        }

    }

    fun openCardRegistration() {

        val intent = Intent(this, CreditCardRegistrationActivity::class.java)
        val bundle = Bundle()
        // The action travels as an enum ordinal, so reordering CreditCardAction changes the value
        // the receiver reads.
        bundle.putInt("card_action", CreditCardAction.ADDING.ordinal)
        intent.putExtras(bundle)
        // The request code FIRST_PAYMENT_ACCOUNT_CREATION must match the branch in onActivityResult,
        // or the confirmation popup never appears.
        startActivityForResult(intent, Constants.RequestCode.FIRST_PAYMENT_ACCOUNT_CREATION)

    }

    // endregion
    // region - Events
    fun onNextStepButtonClicked() {

        // Logs the same redirect event as the skip button, but without the bundle event.
        trackEvent(
            getString(R.string.stats_category_feature),
            getString(R.string.stats_action_redirect),
            getString(R.string.stats_label_parking)
        )
        openMainActivity()

    }

    fun onSkipButtonClicked() {

        // Campaign tracking runs only for business or personal customers. A missing customer or
        // any other category skips it.
        val category = repository.accountRepository.currentCustomer?.category

        if (category == CustomerCategory.BUSINESS || category == CustomerCategory.PERSONAL) {
            trackCampaignUserType(getString(R.string.stats_screen_welcome_message), category)
        }

        trackEvent(
            getString(R.string.stats_category_feature),
            getString(R.string.stats_action_redirect),
            getString(R.string.stats_label_parking)
        )

        val bundle = Bundle()
        bundle.putString(getString(R.string.firebase_analytics_param_category), getString(R.string.firebase_analytics_categpry_user))
        bundle.putString(getString(R.string.firebase_analytics_param_action), getString(R.string.firebase_analytics_action_skip))
        trackEvent(getString(R.string.firebase_analytics_action_welcome_screen_action), bundle)

        openMainActivity()

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            Constants.RequestCode.FIRST_PAYMENT_ACCOUNT_CREATION -> {

                // Any result other than OK does nothing, and the user stays on this screen.
                if (resultCode == Activity.RESULT_OK) {

                    val popup = Popup(this, uiParams)

                    popup.setMessage(R.string.my_account_payment_credit_card_added_message)
                    // The main activity opens only from the popup's OK button, after the dialog is
                    // dismissed.
                    popup.setPositiveButton(R.string.general_ok, DialogInterface.OnClickListener { dialog, _ ->

                        dialog.dismiss()
                        openMainActivity()

                    })
                    displayDialog(popup)

                }

            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }
    // endregion
    companion object {
        /**
         * The key under which callers put the registration layout id. It must match the key read
         * in onCreate, or the default 0 is used.
         */
        const val ID_FAGMENT_REGISTRATION_BUNDLE: String = "fragment_registration"
    }

}
