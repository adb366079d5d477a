/*
 * Collects a CMI number and an optional expiration date on a screen inflated from cmi_details.
 * Once the view exists, a white-branding setter applies uiParams, and the OK button and the date
 * row get click listeners that receive this fragment. A text watcher reformats the number as it is
 * typed. The date dialog stores its result in expirationDate and shows it, or resets it to null
 * when cleared.
 */
package group.flowbird.mpp.fragments

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import group.flowbird.mpp.R
import group.flowbird.mpp.dialogs.DateTimePickerDialog
import group.flowbird.mpp.listeners.ScreenManager
import group.flowbird.mpp.model.UserType
import group.flowbird.mpp.model.UserTypes
import group.flowbird.mpp.views.ManagedAbstractFragment
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment.CmiDetailsFragmentSetter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.max

class CmiDetailsFragment : ManagedAbstractFragment<ScreenManager>() {

    companion object {
        const val PERMANENT_VAL = "permanent"
        const val CLEAR_CMI_LENGTH = 14
        const val FORMAT_REPLACEMENT = "$1 $2"
        private val whitespaceRegex = Regex("\\s")
        /**
         * Used with FORMAT_REPLACEMENT, the first run of six digits gets a space after its fifth
         * digit, so 123456789 becomes 12345 6789; fewer than six digits stay unchanged.
         */
        private val cmiGroupRegex = Regex("(\\d{5})(\\d)")
    }

    /**
     * Writes UTC with a literal Z, while cmiDisplayDateFormat uses the device locale and time
     * zone, so the two can show different calendar days for one instant.
     */
    val cmiDateFormat by lazy { SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") } }
    private val cmiDisplayDateFormat by lazy { SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()) }

    /**
     * Null means no date is chosen or it was cleared; it is set by the picker callback in
     * displayDateTimePickerDialog.
     */
    @JvmField var expirationDate: Date? = null

    /**
     * Each lazy view is looked up once on first read and then kept, so it must first be read after
     * onCreateView has produced the view.
     */
    private val okButton: Button? by lazy {
        view?.findViewById(R.id.okButton)
    }

    private val modifyDateLayout: LinearLayout? by lazy {
        view?.findViewById(R.id.modifyDateLayout)
    }

    val cmiNumLayout: TextInputLayout? by lazy {
        view?.findViewById(R.id.tilCmiNum)
    }

    val cmiNumField: EditText? by lazy {
        cmiNumLayout?.findViewById(R.id.etCmiNum)
    }

    private val expirationDateTv: TextView? by lazy {
        view?.findViewById(R.id.expirationDateTv)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Both casts target non-null types, so extras lacking either key, or holding another type
        // under it, make attaching throw; with no extras nothing is read.
        activity?.intent?.extras?.let { extras ->
            val userType: UserType = extras.getSerializable("com.parkeon-mpp.androidapp.user_type") as UserType
            val userTypes: UserTypes = extras.getSerializable("com.parkeon-mpp.androidapp.user_types") as UserTypes
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        CmiDetailsFragmentSetter().setParams(this, uiParams)
        okButton?.setOnClickListener(CmiConfirmClickListener(this))
        modifyDateLayout?.setOnClickListener(CmiDatePickerClickListener(this))
        val currentOrder = repository.accountRepository.currentOrder

        cmiNumField?.let { cmiEt ->
            // Strips whitespace and inserts a space after the fifth digit, keeping the cursor in place
            cmiEt.addTextChangedListener(object : TextWatcher {
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    cmiNumLayout?.error = null
                    s?.let {
                        // Detaching the watcher before setText stops the rewrite from firing this
                        // callback again and recursing.
                        cmiEt.removeTextChangedListener(this)
                        val curLength = it.length
                        val selectionPosition = cmiEt.selectionStart
                        cmiEt.setText(
                            cmiGroupRegex.replaceFirst(s.toString().replace(whitespaceRegex, ""), FORMAT_REPLACEMENT))
                        // Shifts the cursor by the change in length: typing 123456 with the cursor
                        // at 6 gives 12345 6 of length 7, so the cursor lands at 7, after the
                        // digit; max keeps it at zero or above.
                        cmiEt.setSelection(max(0, cmiEt.text.length + selectionPosition - curLength))
                        cmiEt.addTextChangedListener(this)
                    }
                }

                override fun afterTextChanged(s: Editable?) {
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }
            })
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        return inflater.inflate(R.layout.cmi_details, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun displayDateTimePickerDialog() {
        activity?.let { activity ->
            // Latest selectable date: one day short of Long.MAX_VALUE
            val maxDate = Long.MAX_VALUE - 86_400_000L
            val clearButton = getTranslatedString(R.string.general_clear)
            val callback = object : DateTimePickerDialog.DateTimePickerCallback() {
                override fun onDateTimePicked(timestamp: Long?) {
                    // A null timestamp is the clear action, which drops the date and shows the
                    // placeholder label again.
                    if (timestamp == null) {
                        expirationDate = null
                        expirationDateTv?.text = getTranslatedString(R.string.parking_vehicle_pmr_details_exp_date_value_label)
                    } else {
                        val c = Date(timestamp)
                        expirationDate = c
                        expirationDateTv?.text = cmiDisplayDateFormat.format(expirationDate)
                    }
                }
            }
            val dialog = DateTimePickerDialog(DateTimePickerDialog.PickerType.DateOnly,
                callback,
                null,
                null,
                clearButton,
                maxDate,
                null)
            // Nothing is shown when the fragment has no activity.
            dialog.show(activity.supportFragmentManager, DateTimePickerDialog::class.java.name)
        }
    }

    /**
     * Only null or empty text fails; spaces or too few digits still pass.
     */
    fun isCmiValid(cmi: String?): Boolean = !TextUtils.isEmpty(cmi)
}
