/*
 * Shows the e-purse account's operation history in a swipe-to-refresh list, with a type filter, an
 * optional top-up button and menu entries that download the history as a PDF. Once updateUi
 * supplies an account uid, loadOperations fetches the operations, sorts them newest first and
 * keeps them in the operations list. Choosing a filter re-filters that stored list locally through
 * applyFilter, with no network call. The PDF path runs in order: storage permission check, then a
 * web-auth token request, then the downloader, which gets the account uid and the current filter.
 */
package group.flowbird.mpp.epurse.details

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import group.flowbird.mpp.Constants
import group.flowbird.mpp.epurse.ApiInterface.EPurseOperationType
import group.flowbird.mpp.epurse.R
import group.flowbird.mpp.epurse.UiUtils
import group.flowbird.mpp.epurse.details.adapters.EPurseOperationListAdapter
import group.flowbird.mpp.epurse.details.interfaces.OperationAdapterInterface
import group.flowbird.mpp.epurse.details.interfaces.ToggleFilterAdapterInterface
import group.flowbird.mpp.epurse.details.models.EPurseOperationModel
import group.flowbird.mpp.epurse.details.viewModels.EPurseOperationViewModel
import group.flowbird.mpp.epurse.details.viewModels.ToggleFilterViewModel
import group.flowbird.mpp.model.order.OrderDetails
import group.flowbird.mpp.model.pojo.webAuth.WebAuth
import group.flowbird.mpp.models.PaymentMethodModel
import group.flowbird.mpp.pdfDownload.EPurseOperationPDFDownloader
import group.flowbird.mpp.rest.Rest
import java.util.Collections
import java.util.Comparator
import java.util.HashMap
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Serves as its own swipe-refresh listener and as the click callback of the operations adapter,
 * which receives this fragment in onViewCreated.
 */
class DashboardFragment : DetailsFragment(), SwipeRefreshLayout.OnRefreshListener, OperationAdapterInterface {

    companion object {
        /**
         * The comparator holds no state, so one shared instance sorts every load.
         */
        private val operationDateComparator = OperationDateComparator()
    }

    /**
     * Never reassigned, so isECardVisible always answers true.
     */
    private val eCardVisible = true

    /**
     * These lookups run on every access against the current view and give null while there is
     * no view.
     */
    private val swipeRefreshLayout
        get() = view?.findViewById<SwipeRefreshLayout>(R.id.srlOperations)

    private val recyclerView
        get() = swipeRefreshLayout?.findViewById<RecyclerView>(R.id.rvOperations)

    private val topUpButton
        get() = view?.findViewById<Button>(R.id.btnTopUp)

    private val titleTextView
        get() = view?.findViewById<TextView>(R.id.tvDashboardTitle)

    private val filterTextView
        get() = view?.findViewById<TextView>(R.id.tvFilter)

    private val filterButton
        get() = view?.findViewById<RelativeLayout>(R.id.btnFilter)

    private val titleLayout
        get() = view?.findViewById<LinearLayout>(R.id.llTitle)

    /**
     * Current filter, kept only in memory; UNDEFINED means every operation is shown. Only the
     * filter dialog's apply callback changes it.
     */
    private var filterType: EPurseOperationType = EPurseOperationType.UNDEFINED

    /**
     * Built on first use with one entry per EPurseOperationType, each keyed by the type's
     * toString(). The checked flags set here are reset every time showChooseFilterDialog opens.
     */
    private val filterItems by lazy {
        val filterList = mutableListOf<ToggleFilterViewModel>()

        for (filterType in EPurseOperationType.values()) {
            filterList.add(
                ToggleFilterViewModel(
                    getTranslatedString(filterType.titleId),
                    filterType.toString(),
                    filterType == this.filterType
                )
            )
        }

        filterList
    }

    private lateinit var operationsAdapter: EPurseOperationListAdapter
    /**
     * Full sorted, unfiltered result of the last successful load; applyFilter always starts from
     * this list, so changing the filter never loses operations.
     */
    private val operations = mutableListOf<EPurseOperationModel>()
    /**
     * Stays null until updateUi receives an account with a uid; while it is null, loadOperations
     * does nothing.
     */
    private var accountUid: String? = null

    // Fills the labels of the matching operations and hands their view models to the adapter
    private fun applyFilter(operations: List<EPurseOperationModel>, type: EPurseOperationType) {
        val filteredOperationsList = mutableListOf<EPurseOperationViewModel>()

        for (operation in operations) {
            // With UNDEFINED every operation passes. With any other type, only operations whose
            // operationType equals it pass.
            if (type != EPurseOperationType.UNDEFINED && operation.operationType != type) {
                continue
            }

            operation.dateTitleText = getTranslatedString(group.flowbird.mpp.R.string.parkings_history_date_label)
            operation.amountTitleText = getTranslatedString(group.flowbird.mpp.R.string.pdf_report_column_amount)
            // amount is a string, and a value that does not parse counts as 0.0. For example
            // "-5.00" picks the first label, while "12" or "abc" picks the second.
            operation.descriptionTitleText = if ((operation.amount.toDoubleOrNull() ?: 0.0) < 0.0) {
                getTranslatedString(group.flowbird.mpp.R.string.epurse_dashboard_amount_crebited_label)
            } else {
                getTranslatedString(group.flowbird.mpp.R.string.epurse_dashboard_amount_debited_label)
            }
            operation.priceFreeLabel = getTranslatedString(group.flowbird.mpp.R.string.general_free)

            // Operations whose getViewModel returns null are silently left out of the list.
            operation.getViewModel()?.let { filteredOperationsList.add(it) }
        }

        // Replaces everything the adapter shows. operationsAdapter must already have been set in
        // onViewCreated, because it is lateinit.
        operationsAdapter.setData(filteredOperationsList)
    }

    /**
     * The type is captured when the call is made, so a response is filtered with that type even if
     * the user changed the filter while the request was running.
     */
    private fun loadOperations(type: EPurseOperationType) {
        accountUid?.let { uid ->
            swipeRefreshLayout?.isRefreshing = true
            apiInterface.getOperationList(uid)
                .enqueue(object : retrofit2.Callback<List<EPurseOperationModel>> {
                    override fun onResponse(call: Call<List<EPurseOperationModel>>, response: Response<List<EPurseOperationModel>>) {
                        // An unsuccessful response or a missing body keeps the previous operations
                        // and adapter contents unchanged.
                        if (response.isSuccessful) {
                            response.body()?.let { modelsList ->
                                operations.clear()
                                // Sorts the received list in place before it is copied into
                                // operations.
                                Collections.sort(modelsList, operationDateComparator)
                                operations.addAll(modelsList)
                                applyFilter(operations, type)
                            }
                        }

                        swipeRefreshLayout?.isRefreshing = false
                    }

                    override fun onFailure(call: retrofit2.Call<List<EPurseOperationModel>>, t: Throwable) {
                        swipeRefreshLayout?.isRefreshing = false
                        // Uses the throwable's message when there is one, otherwise the translated
                        // generic network error.
                        showAlert(
                            message = t.message ?: getTranslatedString(group.flowbird.mpp.R.string.general_network_error_message_text)
                        )
                    }
                })
        }
    }

    /**
     * Returns without doing anything when there is no customer or no account uid. The "type"
     * parameter is sent only while a filter is active, so UNDEFINED requests the whole history.
     */
    private fun downloadPDF(token: String) {
        ePurse.customer?.let { customer ->
            val accUid = ePurse.account?.uid ?: return
            val params = if (filterType != EPurseOperationType.UNDEFINED) {
                mapOf(
                    "uid" to accUid,
                    "type" to filterType.toString()
                )
            } else {
                mapOf(
                    "uid" to accUid
                )
            }

            // Nothing is downloaded if the fragment has no context at this point.
            ePurse.account?.uid?.let {
                context?.let {
                    EPurseOperationPDFDownloader(
                        context = it,
                        notAppErrMsg = getTranslatedString(group.flowbird.mpp.R.string.epurse_transactions_history_error_message),
                        uiParams = uiParams,
                        action = "",
                        customer = customer,
                        webAuthToken = token,
                        params = params
                    ).downloadPDF()
                }
            }
        }
    }

    /**
     * Uses the customer's login as the card id and Rest.userPassword as the pin, and sends no
     * request when there is no login. The progress dialog is hidden on both outcomes. A failure, a
     * missing body or a missing token ends silently with no alert.
     */
    private fun requestWebAuthAndDownload() {
        val customer = ePurse.customer
        val cardId = customer?.login
        val pin = Rest.userPassword

        if (cardId != null) {
            screenManager.showProgressDialog()

            Rest.getWebAuthorization(cardId, pin)
                .enqueue(
                    object : retrofit2.Callback<WebAuth> {
                        override fun onFailure(call: Call<WebAuth>, t: Throwable) {
                            screenManager.hideProgressDialog()
                        }

                        override fun onResponse(call: Call<WebAuth>, response: Response<WebAuth>) {
                            screenManager.hideProgressDialog()
                            response.body()?.let { webAuth ->
                                webAuth.token?.let { token ->
                                    downloadPDF(token)
                                }
                            }
                        }
                    }
                )
        }
    }


    override fun isECardVisible(): Boolean {
        return eCardVisible
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Uses item ids 0 and 1, which onOptionsItemSelected routes to the same download path.
        // Passing menu.size() as the order places each entry after the items already in the menu.
        menu.add(0, 0, menu.size(), getTranslatedString(group.flowbird.mpp.R.string.epurse_transactions_history_download_label))
            .setIcon(group.flowbird.mpp.R.drawable.ic_action_download)
            .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_NEVER)

        menu.add(0, 1, menu.size(), getTranslatedString(group.flowbird.mpp.R.string.epurse_transactions_history_send_label))
            .setIcon(group.flowbird.mpp.R.drawable.ic_action_download)
            .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_NEVER)

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dashboard_fragment, container, false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            0, 1 -> {
                // The request code REQUEST_WRITE_EXTERNAL_STORAGE_CODE must match the check in
                // onRequestPermissionsResult. The click counts as handled either way, and the
                // download continues from there once permission is granted.
                if (ContextCompat.checkSelfPermission(context!!, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // Requested on the fragment so the result arrives in onRequestPermissionsResult below
                    requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), Constants.RequestCode.REQUEST_WRITE_EXTERNAL_STORAGE_CODE)
                    return true
                } else {
                    requestWebAuthAndDownload()
                    return true
                }
            }

            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onRefresh() {
        // The spinner started by the pull is switched off only inside loadOperations' callbacks;
        // updateEpurseAccount itself never clears it and returns early when there is no account
        // uid.
        updateEpurseAccount()
    }

    /**
     *  Takes the result of the storage permission request made in
     *  onOptionsItemSelected.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Only the first result is checked. An empty array, as on a cancelled request, is treated
        // as a denial, and nothing happens.
        if (requestCode == Constants.RequestCode.REQUEST_WRITE_EXTERNAL_STORAGE_CODE && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            requestWebAuthAndDownload()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without this call, onCreateOptionsMenu is not invoked and the download entries never
        // appear.
        setHasOptionsMenu(true)

        titleLayout?.setBackgroundColor(uiParams.mainBGColor)

        titleTextView?.let {
            it.text = getTranslatedString(group.flowbird.mpp.R.string.epurse_dashboard_title)
            UiUtils.applyTextColor(it, uiParams.ePurseScreenTitleTextColor)
        }

        filterTextView?.let {
            it.text = getTranslatedString(filterType.titleId)
            UiUtils.applyTextColor(it, uiParams.separatorColor)
        }

        filterButton?.let {
            it.background = UiUtils.applyTintColorOnDrawable(it.background, uiParams.secondaryColor20)
            it.setOnClickListener { showChooseFilterDialog() }
        }

        topUpButton?.let {
            // The button is shown and wired to the top-up screen only when a top-up interface is
            // present; otherwise it takes up no space.
            if (ePurse.topUpViewInterface != null) {
                it.text = getTranslatedString(group.flowbird.mpp.R.string.epurse_dashboard_top_up_button_label)
                it.setOnClickListener {
                    screenManager.goToTopUp()
                }
                UiUtils.applyColorOnButton(it, uiParams.buttonsThemeColor)
                it.visibility = View.VISIBLE
            } else {
                it.visibility = View.GONE
            }
        }

        // The adapter, list and refresh colours are set up only when a context exists; if it is
        // missing, operationsAdapter stays uninitialised.
        context?.let { ctx ->
            operationsAdapter = EPurseOperationListAdapter(null, uiParams, this)

            recyclerView?.let {

                val layoutManager = LinearLayoutManager(it.context)

                layoutManager.orientation = LinearLayoutManager.VERTICAL

                it.layoutManager = layoutManager

                it.setHasFixedSize(true)

                val dividerItemDecoration = DividerItemDecoration(ctx, layoutManager.orientation)
                // The divider is added only when this drawable resolves; otherwise the list has no
                // dividers.
                val dividerDrawable = AppCompatResources.getDrawable(ctx, R.drawable.bg_rv_divider)

                if (dividerDrawable != null) {
                    dividerItemDecoration.setDrawable(dividerDrawable)
                    it.addItemDecoration(dividerItemDecoration)
                }

                it.adapter = operationsAdapter
            }

            swipeRefreshLayout?.let {
                it.setOnRefreshListener(this)
                it.setColorSchemeColors(
                    uiParams.themeColor,
                    uiParams.navBarGradientSecondColor,
                    uiParams.navBarGradientFirstColor
                )
            }
        }

        // A first creation loads through updateUi with the current account. A recreation with
        // saved state reloads only when the in-memory list is empty, using whatever accountUid
        // this instance holds.
        if (savedInstanceState == null) {
            updateUi(ePurse.account)
        } else if (operations.isEmpty()) {
            loadOperations(filterType)
        }
    }

    private fun showChooseFilterDialog() {
        val title = getTranslatedString(group.flowbird.mpp.R.string.epurse_dashboard_filter_category_label)

        for (filterItem in filterItems) {
            // Marks the item whose identifier matches the current filter's type and unchecks all
            // the others, so the dialog opens on the active filter.
            filterItem.isChecked = filterItem.identifier == filterType.type
        }

        // Clicks on single items are ignored; only apply changes state, and a null selection keeps
        // the current filter.
        screenManager.showChooseFilterTypeDialog(title, filterItems, object : ToggleFilterAdapterInterface {
            override fun onItemClick(item: ToggleFilterViewModel) {
            }

            override fun onApply(selectedItem: ToggleFilterViewModel?) {
                selectedItem?.let {
                    // Maps the chosen identifier back to a type, then refreshes the label and
                    // re-filters the stored list with no network request.
                    filterType = EPurseOperationType.getByTypeId(selectedItem.identifier)
                    filterTextView?.text = getTranslatedString(filterType.titleId)
                    applyFilter(operations, filterType)
                }
            }
        })
    }

    /**
     * Public so that code outside this class can trigger it too. It asks for the payment method
     * with empty query parameters and hands a successful body to ePurse.updateEPurseAccount; this
     * method does not touch the list.
     */
    fun updateEpurseAccount() {
        val uid = ePurse.account?.uid ?: return

        Rest.getPaymentMethod(uid, HashMap()).enqueue(object : Callback<PaymentMethodModel> {
            override fun onResponse(call: Call<PaymentMethodModel>, response: Response<PaymentMethodModel>) {
                if (response.isSuccessful) {
                    response.body()?.let {
                        ePurse.updateEPurseAccount(it)
                    }
                }
            }

            override fun onFailure(call: Call<PaymentMethodModel>, t: Throwable) {
                showAlert(
                    message = t.message ?: getTranslatedString(group.flowbird.mpp.R.string.general_network_error_message_text)
                )
            }
        })
    }

    /**
     * A null account or a missing uid is ignored. Otherwise the uid is stored and operations are
     * loaded with the current filter.
     */
    override fun updateUi(ePurseAcc: PaymentMethodModel?) {
        ePurseAcc?.let {
            it.uid?.let { uid ->
                this.accountUid = uid
                loadOperations(filterType)
            }
        }
    }

    override fun onItemClick(item: EPurseOperationViewModel) {
        // Acts only when the item has an orderId and a top-up interface exists. A failure hides
        // the dialog without a message, and a successful response passes its body on even when
        // that body is null.
        item.orderId?.let {
            if (ePurse.topUpViewInterface == null) return@let
            screenManager.showProgressDialog()
            ePurse.topUpViewInterface?.requestOperationDetails(it.toString(), item.orderUri?.toString(), object : Callback<OrderDetails> {
                override fun onFailure(call: Call<OrderDetails>, t: Throwable) {
                    screenManager.hideProgressDialog()
                }

                override fun onResponse(call: Call<OrderDetails>, response: Response<OrderDetails>) {
                    screenManager.hideProgressDialog()

                    if (response.isSuccessful) {
                        ePurse.topUpViewInterface?.showOperationDetails(response.body())
                    }
                }
            })
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Orders operations newest first, and a null date counts as Long.MAX_VALUE, so undated
     * operations come before dated ones. Example: op1 at 1000 and op2 at 2000 gives 1 here, so op2
     * sorts first.
     */
    class OperationDateComparator : Comparator<EPurseOperationModel> {
        override fun compare(op1: EPurseOperationModel, op2: EPurseOperationModel): Int {
            val op1_milis = op1.date?.time ?: Long.MAX_VALUE
            val op2_milis = op2.date?.time ?: Long.MAX_VALUE

            return when {
                op1_milis > op2_milis -> -1
                op1_milis < op2.date?.time ?: Long.MAX_VALUE -> 1
                else -> 0
            }
        }
    }
}
