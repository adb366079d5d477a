/*
 * Lets the user pick a user type for the current parking order and runs the requests that follow
 * from that choice. The list comes either from fragment arguments in onViewCreated or from a
 * user-types request in onResume. A selection in onItemClick may first show a popup, and then
 * treatUserType requests the catalog. A catalog response feeds requestCatalog, which sends the
 * order. Each Rest call is kept in its own Call field, and responses are told apart by comparing
 * them with those fields; a confirmed order is stored in the account repository and
 * SummaryParkingActivity is started.
 */
package group.flowbird.mpp.fragments.parking

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.mpp.Constants
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.NoTitleActivity
import group.flowbird.mpp.activities.ParkingStatusTreatActivity
import group.flowbird.mpp.activities.SimpleWebViewActivity
import group.flowbird.mpp.activities.SummaryParkingActivity
import group.flowbird.mpp.adapters.EfficientListAdapter
import group.flowbird.mpp.dialogs.DuplicateTicketDialog
import group.flowbird.mpp.fragments.NavigationAbstractFragment
import group.flowbird.mpp.holders.StatusElementViewHolder
import group.flowbird.mpp.model.ProductList
import group.flowbird.mpp.model.UserType
import group.flowbird.mpp.model.UserTypes
import group.flowbird.mpp.model.order.Order
import group.flowbird.mpp.model.order.OrderConfirmation
import group.flowbird.mpp.rest.Rest
import group.flowbird.mpp.rest.UserErrorProvider
import group.flowbird.mpp.translation.model.MTextView
import group.flowbird.mpp.utils.ApplicationUtils
import group.flowbird.mpp.utils.BkLog
import group.flowbird.mpp.utils.NavigationUtils
import group.flowbird.mpp.utils.ParkFacilityIdGrabber
import group.flowbird.mpp.utils.ParkeonUtils
import group.flowbird.mpp.views.Popup
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment.StatusListFragmentSetter
import java.util.Currency
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * A fragment that lets the user choose a [UserType].
 * - If only one [UserType] is provided, the selection is made automatically and processed immediately, with no user interaction.
 * - Choosing a [UserType] in [onItemClick] may display a Popup before the catalog is requested.
 * - Once the order is confirmed, the [SummaryParkingActivity] is started.
 */
class StatusListFragment : NavigationAbstractFragment(), AdapterView.OnItemClickListener, DuplicateTicketDialog.OnSubmitDuplicateTicketListener {

    /**
     * Read from the START_STOP_STATUSES argument. When true, treatUserType hands the choice to the
     * hosting ParkingStatusTreatActivity instead of requesting a catalog.
     */
    private var startStopMode: Boolean = false
    /**
     * Last catalog received. It is kept so that onSubmitDuplicateTicket can rebuild and resend the
     * order without fetching the catalog again.
     */
    private var productList: ProductList? = null
    /**
     * Set on every onItemClick, including the automatic one. onActivityResult reuses it to resume
     * after the RC_CMI_DETAILS screen returns OK.
     */
    @JvmField internal var selectedUserType: UserType? = null
    /**
     * Current order from the account repository, read in onCreateView. Its area pndUrl, car plate
     * and language feed both the user-types and catalog requests.
     */
    private var order: Order? = null
    /**
     * The response handlers match an incoming call against these three fields. A field must still
     * hold its call when the response arrives, otherwise the response falls through to the
     * superclass.
     */
    private var userTypesCall: Call<UserTypes>? = null
    private var catalogCall: Call<ProductList>? = null
    private var orderCall: Call<OrderConfirmation>? = null

    /**
     * Full user-types response, kept for its FPS flag, amount and currency in the PMR popup and
     * passed to NavigationUtils.treatCatalog.
     */
    internal var userTypes: UserTypes? = null
    /**
     * Starts as an empty list rather than null, so onResume only requests user types once
     * something has set this to null.
     */
    @JvmField internal var userTypeList: List<UserType>? = ArrayList()

    internal fun openLink(context: Context, url: String) {
        val intent = Intent(context, SimpleWebViewActivity::class.java)
        intent.putExtra("com.parkeon-mpp.androidapp.urltoload", url)
        context.startActivity(intent)
    }

    /**
     * Acts only when the host activity is a NoTitleActivity; otherwise nothing happens.
     */
    internal fun startParkingActivity(context: Context) {
        (activity as? NoTitleActivity)?.applyInitialState()
    }

    /**
     * Turns the stored productList into an order call through NavigationUtils.treatCatalog and
     * enqueues it. It does nothing while productList is null or the fragment is detached.
     */
    private fun requestCatalog() {
        val activity = activity ?: return
        productList?.let {
            orderCall = NavigationUtils.treatCatalog(activity, it, userTypes, repository.accountRepository)
            if (orderCall != null) {
                orderCall?.enqueue(this as Callback<OrderConfirmation>)
            } else {
                // A null call means no order request went out, so the progress dialog shown since
                // the catalog request is closed here.
                hideProgressDialog()
            }
        }
    }

    /**
     * Looks up the translation named key plus suffix; for example prefix "student" with ".title"
     * gives "student.title". A missing resource yields null instead of an exception, which lets
     * onItemClick treat each popup part as optional.
     */
    private fun findTranslatedString(key: String, suffix: String): String? {
        var result: String? = null
        val stringKey = key + suffix
        try {
            result = getTranslatedStringByName(stringKey)
        } catch (e: Resources.NotFoundException) { }
        return result
    }

    private fun populateStatusList() {
        hideProgressDialog()
        // A single user type is selected automatically
        if (userTypeList?.size == 1) {
            // Calls onItemClick with position 0 and no views before the adapter is set. This works
            // because onItemClick reads userTypeList, not the adapter.
            onItemClick(null, null, 0, 0)
        } else if (userTypeList != null && userTypeList!!.isEmpty()) {
            // An empty list leaves nothing to choose. The list is still bound, empty, below.
            screenManager?.displayBackPressedMessage(R.string.parkings_create_ticket_no_freetime_available_error)
        }
        // Populates the ListView using an EfficientListAdapter
        val adapter = EfficientListAdapter(activity, R.layout.status_element, StatusElementViewHolder::class.java, userTypeList)
        // Rebinding happens on each call, so a user-types response replaces whatever the arguments
        // showed.
        val list = requireView().findViewById(R.id.parkingChooseStatusListView) as ListView
        list.adapter = adapter
    }

    /**
     * Starts the step that follows a user-type choice: start-stop mode defers to
     * ParkingStatusTreatActivity, otherwise the catalog is requested. Without an order, or when
     * pndUrl yields no facility id or no POS number, nothing is sent and no progress dialog
     * appears.
     */
    internal fun treatUserType(currentUserType: UserType) {
        if (startStopMode) {
            if (activity is ParkingStatusTreatActivity) {
                (activity as ParkingStatusTreatActivity).treatStartStopStatus(currentUserType)
            }
        } else if (order != null) {
            val catalogUrl = order?.area?.pndUrl
            // Both the facility id and the POS number are parsed from the area's pndUrl, and the
            // catalog request needs both.
            val parkFacilityIdGrabber = ParkFacilityIdGrabber(catalogUrl!!)
            val pndId = parkFacilityIdGrabber.grabParkFacilityIdNumber()
            if (pndId != null) {
                val mPosID = parkFacilityIdGrabber.grabPosNumber()
                if (mPosID != null) {
                    val application = ApplicationParkeon.getParkeonApplication()
                    val deviceLanguage = application.language
                    // The language comes from the application here, whereas onResume uses the
                    // order's language.
                    catalogCall = Rest.getCatalog(pndId, mPosID, currentUserType, deviceLanguage, null,order?.car?.plate )
                    if (catalogCall != null) {
                        catalogCall!!.enqueue(this as Callback<ProductList>)
                        // The dialog stays up through both the catalog and the order request. It
                        // is hidden on the order response, when treatCatalog yields no call, on
                        // catalog failure, or in onPause.
                        displayProgressDialog()
                    }
                }
            }
        }
    }

    override fun getCurrentParkingStep(): NavigationAbstractFragment.ParkingSteps {
        return NavigationAbstractFragment.ParkingSteps.ZONE
    }

    /**
     * Handles the return from the RC_CMI_DETAILS screen; any other request code goes to the
     * superclass.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            Constants.RequestCode.RC_CMI_DETAILS -> {
                if (resultCode == Activity.RESULT_OK) {
                    // Resumes with the user type chosen before, if any
                    if(selectedUserType!=null)
                        treatUserType(selectedUserType!!)
                }
                // With a single user type there is nothing to choose here, so the screen is closed
                else  if (userTypeList != null && userTypeList!!.size == 1) {
                    activity?.finish()
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.parking_statusselection, container, false)
        order = repository.accountRepository.currentOrder
        return rootView
    }

    /**
     * Called both by the ListView and by populateStatusList with position 0. position indexes
     * userTypeList directly, so the list and the adapter must hold the same entries. The order
     * status is updated before any popup, even if the user later cancels.
     */
    override fun onItemClick(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // If a view was clicked on, get it and set it as the selectedUserType
        selectedUserType = if (userTypeList != null) userTypeList!![position] else null
        order?.updateStatus(selectedUserType)

        if (selectedUserType != null) {
            // A type with noOrderAllowed shows an information popup built from translation keys
            // under its wordingKeyPrefix. If the prefix or its .message text is missing, the click
            // does nothing.
            if (selectedUserType!!.noOrderAllowed == true) {
                val userTypeWordingKeyPrefix = selectedUserType!!.wordingKeyPrefix
                if (userTypeWordingKeyPrefix != null) {
                    val translatedMessage = findTranslatedString(userTypeWordingKeyPrefix, ".message")
                    if (translatedMessage != null) {
                        val context = context ?: return
                        val dialog = Popup(context, uiParams)
                        dialog.setMessage(translatedMessage)
                        // The popup is not cancelable, so the user must leave through one of its
                        // buttons.
                        dialog.setCancelable(false)
                        dialog.setTitle(findTranslatedString(userTypeWordingKeyPrefix, ".title"))
                        // The negative button gets a placeholder listener only when both .link and
                        // .button_link exist. The real link handler is attached after display.
                        if (findTranslatedString(userTypeWordingKeyPrefix, ".link") != null) {
                            val linkButtonText = findTranslatedString(userTypeWordingKeyPrefix, ".button_link")
                            if (linkButtonText != null) {
                                dialog.setNegativeButton(linkButtonText, NoOpDialogClickListener())
                            }
                        }
                        val okButtonText = findTranslatedString(userTypeWordingKeyPrefix, ".button_ok")
                        // Falls back to the general OK text when no .button_ok translation exists.
                        dialog.setPositiveButton(okButtonText ?: getTranslatedString(R.string.general_ok), StartParkingClickListener(context, this))

                        displayDialog(dialog)

                        // The button's click listener is replaced after displayDialog, once the
                        // dialog's buttons are available. Tapping it then runs
                        // OpenLinkClickListener with the link rather than the placeholder.
                        val link = findTranslatedString(userTypeWordingKeyPrefix, ".link")
                        if (link != null && findTranslatedString(userTypeWordingKeyPrefix, ".button_link") != null) {
                            val button = dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                            button.setOnClickListener(OpenLinkClickListener(link, dialog, context, this))
                        }
                    }
                }
            } else {
                // if PMR, displays a Popup presenting the adapted Status
                if (NavigationUtils.isPmrType(selectedUserType)) {
                    context?.let {
                        val dialog = Popup(it, R.drawable.ic_logo_cmi_circle, uiParams.themeColor, uiParams.listItemHeaderColor)
                        val key: String = selectedUserType!!.wordingKeyPrefix + ".title"
                        // The title first tries a compiled string resource named prefix.title
                        // (getIdentifier returns 0 when absent). It then falls back to a dynamic
                        // translation, and finally to the generic PMR title.
                        val resId = resources.getIdentifier(key, "string", it.packageName)
                        BkLog.d("WORDING", String.format("Prefix = %s, key = %s, id = %d", selectedUserType!!.wordingKeyPrefix, selectedUserType!!.wordingKeyPrefix + ".title", resId))
                        val titleText = if (resId != 0) {
                            getTranslatedString(resId)
                        } else {
                            getDynamicTranslatedString(key, getTranslatedString(R.string.parking_pmr_pop_up_title)) ?: getTranslatedString(R.string.parking_pmr_pop_up_title)
                        }

                        // The message follows the same three-step lookup, using the .message key
                        // and the generic PMR message.
                        val messageKey = selectedUserType!!.wordingKeyPrefix + ".message"
                        val msgResId = resources.getIdentifier(messageKey, "string", it.packageName)
                        BkLog.d("WORDING", String.format("Prefix = %s, key = %s, id = %d", selectedUserType!!.wordingKeyPrefix, selectedUserType!!.wordingKeyPrefix + ".message", msgResId))
                        val messageText = if (msgResId != 0) {
                            getTranslatedString(msgResId)
                        } else {
                            getDynamicTranslatedString(messageKey, getTranslatedString(R.string.parking_pmr_pop_up_message)) ?: getTranslatedString(R.string.parking_pmr_pop_up_message)
                        }

                            // The result is the bold title in a fixed colour, a blank line, the
                            // message and a line break, followed by the FPS amount when
                            // applicable.
                            val finalMessage = SpannableStringBuilder()
                            finalMessage
                                    .append(ApplicationUtils.formatHtmlString("<b><font color='#10346c'>$titleText</font></b>"))
                                    .appendln()
                                    .appendln()
                                    .append(messageText)
                                    .appendln()

                            userTypes?.let {
                                // The FPS amount is added only when the UI parameters enable it
                                // and the response flags it active. A missing amount shows as "0",
                                // formatted for the response's currency.
                                if (uiParams.isFPSEnabled && it.isFpsActive) {
                                    val fpsAmount = it.fpsAmount ?: "0"
                                    val fpsAmountCurrency = Currency.getInstance(it.currency)
                                    finalMessage.append(ParkeonUtils.adaptCurrencyPositionToSymbol(fpsAmount, fpsAmountCurrency))
                                }
                            }

                        dialog.setMessage(finalMessage)
                        // Both confirm and cancel receive the selected type, and the flow
                        // continues from those listeners.
                        dialog.setPositiveButton(R.string.general_confirm, UserTypeClickListener(this, selectedUserType!!))
                        dialog.setNegativeButton(R.string.general_cancel,StatusListDialogClickListener(this, selectedUserType!!))
                        // Showing is skipped when the activity is gone or finishing. The message
                        // TextView is looked up after show, once the dialog's views exist, so it
                        // can be centred.
                        if (activity!= null && !activity!!.isFinishing){
                            dialog.show()
                            val message: TextView? = dialog.findViewById(android.R.id.message)
                            message?.gravity = Gravity.CENTER
                        }
                    }
                }
                else {
                    treatUserType(selectedUserType!!)
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // A response arriving after the pause still runs its handler; only the dialog is removed.
        hideProgressDialog()
    }

    override fun onResume() {
        super.onResume()
        // Requests user types when the user is authenticated, no list is loaded and the order has
        // a car. Nothing is sent when pndUrl yields no facility id.
        if (isUserAuthenticated && userTypeList == null && order != null && order?.car != null) {
            val pndUrl = order?.area?.pndUrl
            val pndStringId = ParkFacilityIdGrabber(pndUrl!!).grabParkFacilityIdNumber()
            if (pndStringId != null) {
                val mCustomerID = order?.area?.getmId()
                val currentLanguage = order?.language
                userTypesCall = Rest.getUserTypes(pndStringId, mCustomerID!!,
                        currentLanguage!!, order?.car?.plate!!, order?.car?.category)

                userTypesCall!!.enqueue(this as Callback<UserTypes>)
                displayProgressDialog()
            }
        }
    }

    override fun onSubmitDuplicateTicket() {
        requestCatalog()
    }

    /**
     * Routes a success by the stored call it belongs to. An order confirmation is saved and opens
     * the summary, user types replace the list, and a catalog is stored and turned into an order;
     * any other call goes to the superclass.
     */
    override fun onSuccessResponse(call: Call<Any>, successResponse: Response<Any>) {
        val body = successResponse.body()
        if (call == orderCall) {
            hideProgressDialog()
            if (body is OrderConfirmation) {
                val order = body
                repository.accountRepository.orderConfirmation = order
                val intent = Intent(activity, SummaryParkingActivity::class.java)
                if (activity != null) {
                    // Started from the host activity, so the RC_SUMMARY_ACTIVITY result is
                    // delivered to that activity rather than to this fragment.
                    activity?.startActivityForResult(intent, Constants.RequestCode.RC_SUMMARY_ACTIVITY)
                }
            }
        } else if (call == userTypesCall) {
            hideProgressDialog()
            if (body is UserTypes) {
                val types = body
                // A response without a statusList is ignored and the current list stays.
                if (types.statusList != null) {
                    userTypeList = (body as UserTypes?)!!.statusList
                    userTypes = body
                    populateStatusList()
                }
            }
        } else if (call == catalogCall) {
            // The progress dialog stays showing here because requestCatalog sends the order next.
            if (body is ProductList) {
                productList = body
                requestCatalog()
            }
        } else {
            super.onSuccessResponse(call, successResponse)
        }
    }

    override fun onUnSuccessResponse(call: Call<Any>, unSuccessResponse: Response<Any>) {
        // A call matches at most one of these checks; any other call goes to the superclass.
        if (call === orderCall) {
            hideProgressDialog()
            val messageResId = UserErrorProvider.getUserErrorMessageResID(unSuccessResponse, Constants.ORDER_CREATE_ERRORS)
            if (messageResId == R.string.parkings_create_ticket_confirmation_duplicate_tickets_found) {
                val context = context ?: return
                // This fragment is the dialog's submit listener. onSubmitDuplicateTicket rebuilds
                // the order from the stored productList without a new catalog request.
                val duplicateTicketDialog = DuplicateTicketDialog(context, this, uiParams)
                displayDialog(duplicateTicketDialog)
            } else {
                displayMessage(messageResId)
            }
        }
        else if (call == catalogCall) {
            hideProgressDialog()
            // A catalog failure is always reported as no free time being available, whatever the
            // error.
            displayMessage(R.string.parkings_create_ticket_no_freetime_available_error)
        } else {
            if (call == userTypesCall) {
                hideProgressDialog()
            }
            super.onUnSuccessResponse(call, unSuccessResponse)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val listView = requireView().findViewById(R.id.parkingChooseStatusListView) as ListView
        listView.onItemClickListener = this

        (requireView().findViewById(R.id.parkingStatusTitle) as MTextView).text = getTranslatedString(R.string.parkings_create_ticket_users_type_choice_title)

        if (arguments != null) {
            // The argument is cast to UserTypes. A null statusList replaces the initial empty list
            // with null, which lets onResume request user types later.
            val types = arguments!!.getSerializable(STATUS_LIST_KEY) as UserTypes
            types.let { userTypeList = it.statusList
                userTypes = types}
            // Defaults to false when the argument is absent.
            startStopMode = arguments!!.getBoolean(START_STOP_STATUSES, false)
            populateStatusList()
        }


        StatusListFragmentSetter().setParams(this, uiParams)
        // Highlights step two in the progress header and colours the step one and step two titles
        // with the theme colour.
        val stepProgressIcon = view.findViewById(R.id.stepTwoIcon) as ImageView
        stepProgressIcon.isSelected = true
        val stepTitle = view.findViewById(R.id.textViewParkingProgressStep2) as TextView
        stepTitle.setTextColor(uiParams.themeColor)
        val previousStepTitle = view.findViewById(R.id.textViewParkingProgressStep1) as TextView
        previousStepTitle.setTextColor(uiParams.themeColor)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Argument keys read in onViewCreated.
         */
        const val STATUS_LIST_KEY = "status_list_key"
        const val START_STOP_STATUSES = "start_stop_statuses"
    }
}
