/*
 * A base fragment that gets its dependencies by injection when it is built and its screen and
 * ePurse handles from the host activity when attached, then uses them to translate strings, theme
 * its root view and show alerts. Injection runs in init, so the injected fields are set before any
 * lifecycle callback. screenManager and ePurse are set only when the host is a BaseEPurseActivity;
 * reading them otherwise throws, as they are lateinit. The id-based showAlert translates its ids
 * and adds a default OK button, then hands off to the text-based one.
 */
package group.flowbird.mpp.epurse

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.AbstractActivity
import group.flowbird.mpp.epurse.views.EPurseAlert
import group.flowbird.mpp.epurse.views.EPurseAlert.EPurseAlertButton
import group.flowbird.mpp.features.ePurse.EPurseFeature
import group.flowbird.mpp.whitebranding.ui.dynamic.manager.DynamicUiParamsManager
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams
import javax.inject.Inject

/**
 * Base [Fragment] class for ePurse app.
 */
abstract class EPurseFragment : Fragment() {
    /**
     * Manager used for all actions related to screen (navigation, dialog, finish).
     */
    lateinit var screenManager: ScreenManager
        private set

    /**
     * Connector used for actions related to ePurse.
     */
    lateinit var ePurse: EPurseFeature
        private set

    @Inject
    lateinit var apiInterface: ApiInterface

    init {
        // Field injection here fills the @Inject properties declared above and below this block
        // before onAttach or onViewCreated can read them.
        EPurse.Provider.diComponent.inject(this)
    }

    @Inject
    lateinit var dynamicUiParamsManager: DynamicUiParamsManager

    /**
     * [UiParams] used for the theme of app.
     */
    protected val uiParams: UiParams by lazy { dynamicUiParamsManager.retrieveUiParams() }

    fun getTranslatedString(resId: Int): String {
        val activity = activity
        // With no host activity, or one that is finishing, the result is an empty string and no
        // lookup is attempted.
        val data = if (activity == null || activity.isFinishing) {
            ""
        } else {
            if (activity is BaseEPurseActivity) {
                activity.getTranslatedText(resId)
            } else {
                getString(resId)
            }
        }
        // Turns whatever the lookup returned into a String.
        return data.toString()
    }

    fun getDynamicTranslatedString(stringName: String, defVal: CharSequence): CharSequence? {
        return (activity as? AbstractActivity)?.getTranslatedString(stringName, defVal)
    }

    fun getTranslatedStringByName(stringName: String): String {
        // A name with no matching string resource gives id 0.
        val resId = resources.getIdentifier(stringName, "string", activity?.packageName)
        return getTranslatedString(resId)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        (context as? BaseEPurseActivity)?.let {
            screenManager = it
            ePurse = it.ePurse
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The first read of uiParams here triggers the lazy retrieveUiParams call.
        view.setBackgroundColor(uiParams.mainBGColor)
        // A clickable root takes the taps itself, so they do not fall through to views drawn
        // beneath this fragment.
        view.isClickable = true
    }

    //region Alert dialogs

    protected fun showAlert(
        titleId: Int = 0,
        messageId: Int,
        positiveButton: EPurseAlertButton? = null,
        neutralButton: EPurseAlertButton? = null,
        negativeButton: EPurseAlertButton? = null,
        isCancelable: Boolean = true
    ) {
        // A titleId of 0 means no title. A null positiveButton becomes a translated OK button, so
        // the alert always has at least one button.
        showAlert(
            if (titleId != 0) getTranslatedString(titleId) else null,
            getTranslatedString(messageId),
            positiveButton
                ?: EPurseAlertButton(getTranslatedString(R.string.general_ok)),
            neutralButton,
            negativeButton,
            isCancelable = isCancelable
        )
    }

    open fun showAlert(
        title: CharSequence? = null,
        message: CharSequence,
        positiveButton: EPurseAlertButton? = null,
        neutralButton: EPurseAlertButton? = null,
        negativeButton: EPurseAlertButton? = null,
        iconResId: Int? = null,
        iconTintColor: Int? = null,
        isCancelable: Boolean = true
    ) {
        // If the fragment has no activity, no alert is shown.
        activity?.apply {
            val epurseAlert: DialogFragment =
                EPurseAlert(
                    uiParams,
                    title,
                    message,
                    positiveButton,
                    neutralButton,
                    negativeButton,
                    iconResId,
                    iconTintColor
                )
            epurseAlert.isCancelable = isCancelable
            // Any progress dialog is hidden first, so it is not left up together with the alert.
            screenManager.hideProgressDialog()
            epurseAlert.show(supportFragmentManager, EPurseAlert::class.java.name)
        }
    }

    //endregion
}
