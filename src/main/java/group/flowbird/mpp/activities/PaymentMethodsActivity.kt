/*
 * Shows the payment-method list after authentication and returns the chosen method to its caller.
 * Whatever fragment name is requested, it always opens PaymentMethodsFragment. onAuthSuccess picks
 * an interaction mode from the intent extras before opening that fragment. onPaymentMethodSelected
 * pushes the choice into the e-purse repository's topUpMethod stream, sets an OK result carrying
 * the method's uid, and finishes. showPaymentMethodDetails starts card editing for a result, and
 * setDefaultToolbar styles the toolbar from uiParams and sends its navigation clicks to
 * onBackPressed.
 */
package group.flowbird.mpp.activities

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.provider.FontsContractCompat
import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.mpp.Constants
import group.flowbird.mpp.R
import group.flowbird.mpp.enumeration.CreditCardAction
import group.flowbird.mpp.enumeration.PaymentMethodInteractionMode
import group.flowbird.mpp.fragments.account.PaymentMethodsFragment
import group.flowbird.mpp.listeners.PaymentMethodsScreenManager
import group.flowbird.mpp.models.PaymentMethodModel
import group.flowbird.mpp.whitebranding.WhitebrandingTypefaceSpan
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter

class PaymentMethodsActivity : AuthenticatedActivity(), PaymentMethodsScreenManager {

    /**
     * The canonicalName parameter is ignored, so any navigation request from a fragment reopens
     * PaymentMethodsFragment with the given args.
     */
    override fun goToFragment(canonicalName : String, args : Bundle? ) {
        super<AuthenticatedActivity>.goToFragment(PaymentMethodsFragment::class.java.canonicalName, args, true)
    }

    override fun onAuthSuccess() {
        // An empty Bundle stands in when the activity was launched without extras, so the fragment
        // still receives a mode.
        val extras = intent.extras ?: Bundle()
        // A mode given by the caller is kept. Otherwise "topUpDelete" selects ADD_N_EDIT, and any
        // other value, including a missing key, selects ADD_N_PICK.
        if (!extras.containsKey("com.parkeon-mpp.androidapp.mode_edit")) {
            if (extras.getString("topUpFragment") == "topUpDelete") {
                //someone wants to delete a card, pass it a flag
                extras.putInt("com.parkeon-mpp.androidapp.mode_edit", PaymentMethodInteractionMode.ADD_N_EDIT.identifier)
            } else {
                extras.putInt("com.parkeon-mpp.androidapp.mode_edit", PaymentMethodInteractionMode.ADD_N_PICK.identifier)
            }
        }
        super<AuthenticatedActivity>.goToFragment(PaymentMethodsFragment::class.java.canonicalName, extras, true)
    }

    override fun onBackPressed() {
        val manager = supportFragmentManager
        // With fewer than two back-stack entries, only the first fragment is showing, so back
        // closes the activity instead of popping the container empty.
        if (manager.backStackEntryCount < 2) {
            finish()
        } else {
            manager.popBackStack()
        }
    }

    /**
     * The selection goes out two ways: the repository stream gets the whole model, and the
     * activity result gets only the uid.
     */
    override fun onPaymentMethodSelected(paymentMethod: PaymentMethodModel) {
        val intent = Intent()
        intent.putExtra("com.parkeon-mpp.androidapp.payment_uid", paymentMethod.uid)
        repository.ePurseRepository.topUpMethod.onNext(paymentMethod)
        val parentActivity = parent
        // When this activity is embedded in a parent activity, the result is set on the parent
        // instead of on this instance.
        if (parentActivity == null) {
            setResult(Activity.RESULT_OK, intent)
        } else {
            parentActivity.setResult(Activity.RESULT_OK, intent)
        }
        finish()
    }

    /**
     * A null toolbar makes this a no-op; otherwise the toolbar becomes the support action bar and
     * takes its colours, background and title from uiParams.
     */
    fun setDefaultToolbar(toolbar: Toolbar?) {

        if (toolbar != null) {
            setSupportActionBar(toolbar)
            // NavigationBar setup
            supportActionBar?.apply {
                setDisplayHomeAsUpEnabled(true)
                setDisplayShowHomeEnabled(true)
                UiParamsSetter.applyTintColorOnImageView(findViewById<AppCompatImageView>(R.id.icon), uiParams.navigationBarTextColor)
                toolbar.navigationIcon = UiParamsSetter.applyTintColorOnDrawable(
                    toolbar.navigationIcon,
                    uiParams.navigationBarTextColor
                )
                // Routing the up arrow through onBackPressed gives it the same pop-or-finish rule
                // as the hardware back key.
                toolbar.setNavigationOnClickListener(NavigateBackClickListener(toolbar, this@PaymentMethodsActivity))
            }

            // The gradient runs left to right from the first colour to the second, with square
            // corners; without it the toolbar gets a flat navigationBarTintColor.
            if (uiParams.navBarGradientEnabled) {
                val gd = GradientDrawable(
                    GradientDrawable.Orientation.LEFT_RIGHT,
                    intArrayOf(uiParams.navBarGradientFirstColor, uiParams.navBarGradientSecondColor)
                )
                gd.cornerRadius = 0f
                toolbar.background = gd
            } else {
                toolbar.setBackgroundColor(uiParams.navigationBarTintColor)
            }

            title = getString(R.string.general_app_name)
            toolbar.setTitleTextColor(uiParams.navBarActionColor)

            // With the logo enabled, the title text is blanked so that only the logo shows.
            if (!uiParams.isNavBarLogoEnabled) {
                setTitle(getString(R.string.general_app_name))
                toolbar.setTitleTextColor(uiParams.navBarActionColor)
                // Any family other than "systemDefault" is fetched asynchronously, and the styled
                // title is applied only when the callback fires.
                if (uiParams.fontFamily != "systemDefault") {
                    fontManager.getFont(uiParams.fontFamily, attrs = null, callback = object :
                        FontsContractCompat.FontRequestCallback() {
                        override fun onTypefaceRetrieved(typeface: Typeface?) {
                            // If no typeface comes back, the title is set again as plain text,
                            // without a span.
                            val spTitle = SpannableString(title)
                            if (typeface != null) {
                                spTitle.setSpan(
                                    WhitebrandingTypefaceSpan(uiParams.fontFamily, typeface),
                                    0,
                                    spTitle.length,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                            }
                            setTitle(spTitle)
                        }
                    })
                }

                // The plain title shows at once; the font callback can later replace it with the
                // spanned version.
                toolbar.title = title
            } else {
                toolbar.title=""
            }
        }
    }

    /**
     * Sends an analytics event, then opens CreditCardRegistrationActivity in edit mode for this
     * uid under CARD_MODIFICATION_REQUEST_CODE.
     */
    override fun showPaymentMethodDetails(paymentMethod: PaymentMethodModel) {
        val app = applicationContext as ApplicationParkeon?
        app?.sendGAEvent(
            getString(R.string.stats_category_general_modification),
            getString(R.string.stats_action_request),
            getString(R.string.stats_label_update_credit_card)
        )

        val intent = Intent(this, CreditCardRegistrationActivity::class.java)

        val b = Bundle()
        b.putString("com.parkeon-mpp.androidapp.payment_means", paymentMethod.uid)
        // The action is sent as an enum ordinal, so reordering CreditCardAction would change what
        // the receiving screen reads.
        b.putInt("card_action", CreditCardAction.EDIT.ordinal)
        intent.putExtras(b)
        startActivityForResult(
            intent,
            Constants.RequestCode.CARD_MODIFICATION_REQUEST_CODE
        )
    }
    /**
     * Sends every toolbar navigation click to the activity's own onBackPressed.
     */
    class NavigateBackClickListener(private val toolbar: Toolbar, private val activity: PaymentMethodsActivity) : View.OnClickListener {

        override fun onClick(v: View?) {
            activity.onBackPressed()
        }
    }

}
