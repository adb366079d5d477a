/*
 * Shows a styled alert dialog with up to three optional buttons, built on the epurse_dialog
 * layout. onCreateDialog inflates dialogView, attaches it to a material AlertDialog and sets the
 * buttons. onCreateView hands that same view back to the fragment, and onViewCreated fills and
 * colours its title, message and icon from the constructor values and uiParams. The calls must
 * come in that order, since dialogView is only set in onCreateDialog.
 */
package group.flowbird.mpp.epurse.views

import android.app.Dialog
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.DialogFragment

import group.flowbird.mpp.epurse.EPurse
import group.flowbird.mpp.epurse.R
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams

class EPurseAlert(
    private val uiParams: UiParams,
    private val title: CharSequence? = null,
    private val message: CharSequence? = null,
    private val positiveButton: EPurseAlertButton? = null,
    private val neutralButton: EPurseAlertButton? = null,
    private val negativeButton: EPurseAlertButton? = null,
    private val iconResId: Int? = null,
    private val iconTintColor: Int? = null
) : DialogFragment() {

    /**
     * Describes one dialog button; with a null onClickAction, a click only dismisses the dialog.
     */
    data class EPurseAlertButton(val title: CharSequence? = null, val onClickAction: Runnable? = null)

    init {
        /**
         * Runs on every construction, so EPurse.Provider's DI component must already be available.
         */
        EPurse.Provider.diComponent.inject(this)
    }

    /**
     * Serves both as the dialog's content and as the fragment's view, so onViewCreated styles the
     * visible dialog.
     */
    private lateinit var dialogView: View

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = context
        // Stays null without a context; the builder calls below are null-safe, so the method then
        // returns the default dialog from super.
        var builder: AlertDialog.Builder? = null
        if (context != null) {
            dialogView = LayoutInflater.from(context).inflate(R.layout.epurse_dialog, null, false)
            builder = AlertDialog.Builder(context, group.flowbird.mpp.R.style.DialogMaterial).setView(dialogView)

        }

        // Records whether any caller button was set, so the OK fallback is added only when all
        // three are null.
        var buttonAdded = false
        if (positiveButton != null) {
            builder?.setPositiveButton(positiveButton.title) { _, _ ->
                positiveButton.onClickAction?.run()
                // Dismisses after the action runs; allowing state loss avoids an exception if the
                // fragment state was already saved.
                dismissAllowingStateLoss()
            }
            buttonAdded = true
        }

        if (neutralButton != null) {
            builder?.setNeutralButton(neutralButton.title) { _, _ ->
                neutralButton.onClickAction?.run()
                dismissAllowingStateLoss()
            }
            buttonAdded = true
        }

        if (negativeButton != null) {
            builder?.setNegativeButton(negativeButton.title) { _, _ ->
                negativeButton.onClickAction?.run()
                dismissAllowingStateLoss()
            }
            buttonAdded = true
        }

        // For example, EPurseAlert(uiParams, title = "Done") with no buttons gets one translated
        // OK positive button; its null listener lets AlertDialog simply close.
        if (!buttonAdded) {
            builder?.setPositiveButton(
                EPurse.Provider.getTranslatedText(
                    context,
                    group.flowbird.mpp.R.string.general_ok
                ), null
            )
        }

        return builder?.create() ?: super.onCreateDialog(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Returns the layout inflated in onCreateDialog, which runs before this method.
        return dialogView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val context = context ?: return

        val checkmark: AppCompatImageView = view.findViewById(R.id.checkmark)
        val titleTextView: TextView = view.findViewById(R.id.title_text_view)
        val messageTextView: TextView = view.findViewById(R.id.message_text_view)

        (dialog as AlertDialog?)?.let { b ->
            b.setOnShowListener {
                // The button views are read inside the show listener, once the shown AlertDialog
                // has created them.
                val buttons = arrayOf(b.getButton(AlertDialog.BUTTON_POSITIVE),
                                      b.getButton(AlertDialog.BUTTON_NEUTRAL),
                                      b.getButton(AlertDialog.BUTTON_NEGATIVE))
                for (button in buttons) {
                    button.setTextColor(uiParams.themeColor)
                }
            }

            iconTintColor?.let { color ->
                checkmark.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
            }

            titleTextView.setTextColor(uiParams.ePurseTextColor)
            messageTextView.setTextColor(uiParams.ePurseTextColor)

            // A null or empty title hides the view, so no blank line is left above the message.
            if (title.isNullOrEmpty()) {
                titleTextView.visibility = View.GONE
            } else {
                titleTextView.text = title
                titleTextView.visibility = View.VISIBLE
            }

            // A null message keeps whatever text the layout already holds.
            message?.let {
                messageTextView.text = it
            }

            // Falls back to the app launcher icon when no iconResId is given.
            checkmark.setImageDrawable(
                AppCompatResources.getDrawable(context, iconResId ?: group.flowbird.mpp.R.mipmap.ic_launcher)
            )

            iconTintColor?.let { color ->
                checkmark.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
            }
        }
    }
}
