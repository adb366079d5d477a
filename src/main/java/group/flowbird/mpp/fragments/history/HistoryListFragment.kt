/*
 * Shows the current customer's parking history as a list split under Today, Yesterday and dated
 * headers, loading it page by page from a REST service. refresh() asks for the first rows again
 * and onScroll asks for up to 10 more near the end of the list. treatHistoryResult adds each page
 * to rawHistoryItems and builds the header-interleaved historyItems that the
 * HeterogeneousListAdapter shows. Each request is kept in its own Call field, and the fragment
 * passes itself as the callback; onSuccessResponse, onUnSuccessResponse and onFailure tell the
 * replies apart by comparing the call with those fields. Tapping a row opens ticket or fine
 * details, coming back from a note or details screen reloads that row's note, and PDF export runs
 * through a permission check, then web authorization, then the download.
 */
package group.flowbird.mpp.fragments.history

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.ListView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.mpp.Constants
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.AbstractActivity
import group.flowbird.mpp.activities.NoTitleActivity
import group.flowbird.mpp.activities.fine.FineDetailsActivity
import group.flowbird.mpp.adapters.AbstractViewHolder
import group.flowbird.mpp.adapters.HeterogeneousListAdapter
import group.flowbird.mpp.enumeration.CustomerCategory
import group.flowbird.mpp.enumeration.OriginScreen
import group.flowbird.mpp.fragments.ScreenTrackAbstractFragment
import group.flowbird.mpp.holders.HistoryElementViewHolder
import group.flowbird.mpp.holders.HistoryHeaderElementViewHolder
import group.flowbird.mpp.listeners.ScreenManager
import group.flowbird.mpp.model.History
import group.flowbird.mpp.model.HistoryList
import group.flowbird.mpp.model.customer.CustomerModel
import group.flowbird.mpp.model.order.OrderDetails
import group.flowbird.mpp.model.pojo.fine.FineOrderDetails
import group.flowbird.mpp.model.pojo.webAuth.WebAuth
import group.flowbird.mpp.pdfDownload.TicketsListPDFDownloader
import group.flowbird.mpp.rest.Rest
import group.flowbird.mpp.utils.BkLog
import group.flowbird.mpp.utils.LocalizedDateFormatUtils
import group.flowbird.mpp.utils.errorManagement.ParkeonApiError
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment.HistoryListFragmentSetter

import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as its own row factory for the adapter and as the list's scroll listener, so the choice of
 * row layout and the paging trigger both live in this class.
 */
open class HistoryListFragment: ScreenTrackAbstractFragment<ScreenManager>(),
    HeterogeneousListAdapter.ElementFactory<History>,
    AbsListView.OnScrollListener {

    /**
     * Each field holds the request in flight for one purpose. onScroll and loadItemDetails treat a
     * non-null historyCall, moreHistoryCall or orderDetailsCall as busy and start nothing, and the
     * response handlers set those fields back to null.
     */
    private var historyCall: Call<HistoryList>? = null
    private var moreHistoryCall: Call<HistoryList>? = null
    private var orderDetailsCall: Call<OrderDetails>? = null
    private var fineOrderCall: Call<FineOrderDetails>? = null
    private var fineDetailsCall: Call<FineOrderDetails>? = null
    private var webAuthCall: Call<WebAuth>? = null



    /**
     * Created on the first successful result in treatHistoryResult; until then it is null, so row
     * clicks, note reloads and loader add/remove do nothing.
     */
    private var adapter: HeterogeneousListAdapter<History>? = null

    /**
     * Rows as displayed, with header rows added between days; restored from saved state in
     * onCreate and given to the adapter when it is created.
     */
    private var historyItems = ArrayList<History>()
    /**
     * Only the rows returned by the server, with no headers. Its size is the paging offset in
     * onScroll and the row count that refresh() asks for again; it also decides whether search and
     * download are enabled.
     */
    private var rawHistoryItems = ArrayList<History>()
    /**
     * One shared loader row, so the same object that onScroll adds at the end of the list can be
     * removed when the page arrives or fails.
     */
    private val loaderItem: History = History.buildLoaderHistory()

    /**
     * Total row count reported by the server, 0 until a result arrives. Paging stops once
     * rawHistoryItems reaches it, and the PDF export uses it as the row limit.
     */
    private var totalRows: Int = 0

    /**
     * Set in onCreate and used once in onResume to report how long the screen took to show.
     */
    private var startTimeMillis: Long = -1
    private var userTimingSent: Boolean = false

    /**
     * Assigned in onViewCreated before refresh() starts the first request, so showEmptyPlaceholder
     * can always use it.
     */
    lateinit var placeholderView : View


    companion object {
        private const val TAG = "HistoryListFragment"
        /**
         * Bundle keys for the two lists; onSaveInstanceState always writes both together.
         */
        private const val HISTORY_LIST_KEY = "history_list_key"
        private const val RAW_HISTORY_LIST_KEY = "raw_history_list_key"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startTimeMillis = System.currentTimeMillis()
        // Only the display-list key is checked because both keys are always saved together; the
        // restored raw size then makes refresh() ask for that same number of rows.
        if (savedInstanceState?.getSerializable(HISTORY_LIST_KEY) != null) {
                @Suppress("UNCHECKED_CAST")
            historyItems = savedInstanceState.getSerializable(HISTORY_LIST_KEY) as ArrayList<History>
                @Suppress("UNCHECKED_CAST")
            rawHistoryItems = savedInstanceState.getSerializable(RAW_HISTORY_LIST_KEY) as ArrayList<History>
        }

        // Needed so that onPrepareOptionsMenu is called and can enable or disable the search and
        // download actions.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.history_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without an activity no listeners are wired and no first request is made.
        val activity = activity ?: return

        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        // The toolbar is set up only when the host is a NoTitleActivity, and it stays visible only
        // if the arguments set the toolbar flag to true; a missing bundle or flag hides it.
        if (toolbar != null && activity is NoTitleActivity) {
            activity.setDefaultToolbar(toolbar)

            val arguments = arguments
            toolbar.visibility = if (arguments != null && arguments.getBoolean("group.flowbird.toolbar_needed", false))
                View.VISIBLE
            else
                View.GONE
        }

        placeholderView = view.findViewById(group.flowbird.mpp.R.id.llPlaceholder)
        // Scrolling drives paging; see onScroll.
        view.findViewById<ListView?>(R.id.historyListView)?.setOnScrollListener(this)

        // The loading layout stays on screen while the adapter is empty; showEmptyPlaceholder
        // swaps it for the placeholder after an error.
        view.findViewById<ListView?>(R.id.historyListView)?.emptyView = view.findViewById(R.id.historyLoadingLayout)
        // The adapter is a field and outlives the view, so a recreated view gets the existing rows
        // back right away.
        if (adapter != null)
            view.findViewById<ListView?>(R.id.historyListView)?.adapter = adapter
        view.findViewById<ListView?>(R.id.historyListView)?.onItemClickListener = object: AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (adapter == null)
                    return

                // A header row is skipped, and so is a missing item: null?.isHeader gives null,
                // and null != false is true, so the handler returns.
                if ((adapter!!.getItem(id.toInt()) as History?)?.isHeader != false)
                    return

                val item = adapter!!.getItem(id.toInt()) as History
                val itemId = item.id

                // A row with a null id does nothing when tapped.
                if (itemId != null) {
                    when (item.kind) {
                        // Tickets use networkManager with their own inline callback, so this reply
                        // never goes through onSuccessResponse; it goes straight to
                        // showOrderDetails or to an alert built from the error.
                        History.HistoryTicketKind.TICKET -> {
                            displayProgressDialog()

                            ApplicationParkeon.getParkeonApplication().sendGAEvent(
                                getString(R.string.stats_category_feature),
                                getString(R.string.stats_action_request),
                                getString(R.string.stats_label_ticket_details)
                            )
                            trackEvent(
                                getString(R.string.firebase_analytics_categpry_user),
                                getString(R.string.firebase_analytics_action_open_parking_session_detail),
                                null,
                                null
                            )

                            networkManager?.requestOrderDetails(itemId, object : Callback<OrderDetails> {
                                override fun onResponse(call: Call<OrderDetails>, response: Response<OrderDetails>) {
                                    hideProgressDialog()
                                    if (response.isSuccessful)
                                        response.body()?.let { screenManager?.showOrderDetails(it, OriginScreen.HISTORY) }
                                    else screenManager?.displayAlertDialog(
                                        ParkeonApiError(response).messageId
                                    )
                                }

                                override fun onFailure(call: Call<OrderDetails>, t: Throwable) {
                                    hideProgressDialog()
                                    screenManager?.displayAlertDialog(
                                        ParkeonApiError(t).messageId
                                    )
                                }

                            })
                        }

                        // Fines go through the shared dispatch: the onSuccessResponse branch for
                        // fineDetailsCall opens FineDetailsActivity.
                        History.HistoryTicketKind.FINE -> {
                            fineDetailsCall = Rest.getFineOrderDetails(itemId)
                            @Suppress("UNCHECKED_CAST")
                            fineDetailsCall?.enqueue(this@HistoryListFragment as Callback<FineOrderDetails>)
                        }

                        else -> Unit
                    }
                    displayProgressDialog()
                }
            }
        }

        // Pull-to-refresh is turned on, tinted with the theme color, and routed through
        // HistoryRefreshListener.
        view.findViewById<SwipeRefreshLayout>(R.id.swiperefresh)?.isEnabled = true
        view.findViewById<SwipeRefreshLayout>(R.id.swiperefresh)?.setColorSchemeColors(uiParams.themeColor)

        view.findViewById<SwipeRefreshLayout>(R.id.swiperefresh)?.setOnRefreshListener(HistoryRefreshListener(this))

        HistoryListFragmentSetter().setParams(this, uiParams)

        // Runs on every view creation, so a recreated view reloads rows from the server even when
        // saved lists were restored.
        refresh()

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()

        // The screen is tracked only for an authenticated user.
        if (isUserAuthenticated)
            trackScreen(getString(R.string.stats_screen_history),)

        // Sent once per fragment instance, with the time from onCreate to the first resume:
        // created at 1000 ms and resumed at 1450 ms reports 450 ms.
        if (!userTimingSent) {
            ApplicationParkeon.getParkeonApplication().sendUserTimings(
                getString(R.string.stats_screen_history),
                System.currentTimeMillis() - startTimeMillis
            )
            userTimingSent = true
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {

        // Both lists are written, so onCreate can restore them as a pair.
        outState.putSerializable(HISTORY_LIST_KEY, historyItems)
        outState.putSerializable(RAW_HISTORY_LIST_KEY, rawHistoryItems)
        super.onSaveInstanceState(outState)
    }

    /**
     * Hides the refresh action and stops the swipe spinner, so only the progress dialog shows
     * while a request runs; hideProgressDialog undoes both.
     */
    override fun displayProgressDialog() {
        setVisibilityRefreshOption(false)
        super.displayProgressDialog()
        view?.findViewById<SwipeRefreshLayout>(R.id.swiperefresh)?.isRefreshing = false
    }

    override fun hideProgressDialog() {
        view?.findViewById<SwipeRefreshLayout>(R.id.swiperefresh)?.isRefreshing = false
        super.hideProgressDialog()
        setVisibilityRefreshOption(true)
    }

    override fun initFragmentBackground() {
        if (view != null) {
            view?.setBackgroundColor(uiParams.mainBGColor)
        }
    }

    /**
     * Requests from row 0 again. With nothing loaded it asks for 10 rows; with 23 loaded it asks
     * for 23, so the list keeps its depth after a reload.
     */
    fun refresh() {
        val customer = (repository.accountRepository!!).currentCustomer

        val login = customer?.login
        // start and rows are written into the params from HistoryHelper on top of the current
        // search settings.
        val params = HistoryHelper.requestParams as HashMap<String, String>
        params["start"] = "0"
        val oldestRow = rawHistoryItems.size
        params["rows"] = if (oldestRow == 0) "10" else oldestRow.toString()

        if (login != null) {
            // Posted to the view's queue so the dialog opens on the UI thread; if the view is
            // gone, it is not shown. With no login no request is made and no dialog opens.
            view?.post { displayProgressDialog() }
            historyCall = Rest.getHistoryTickets(login, params)
            historyCall?.enqueue(this@HistoryListFragment as Callback<HistoryList>)
        }
    }

    /**
     * Looks up the refresh action in the fragment's own toolbar; if the toolbar or the item is
     * missing, nothing happens. Open so subclasses can change it.
     */
    protected open fun setVisibilityRefreshOption(visible: Boolean) {
        val toolbar: Toolbar? = view?.findViewById(R.id.toolbar)
        val menu = toolbar?.menu

        val refresh: MenuItem? = menu?.findItem(R.id.sessions_refresh)
        refresh?.isVisible = visible
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        applyMenuActionsStates()
        super.onPrepareOptionsMenu(menu)
    }

    /**
     * Looks up the toolbar through the activity, unlike setVisibilityRefreshOption, which looks in
     * the fragment view.
     */
    protected open fun applyMenuActionsStates() {

        val toolbar: Toolbar? = activity?.findViewById(R.id.toolbar)
        val menu = toolbar?.menu
        // Search stays enabled with no rows when the search is not the default one, so a filter
        // that matched nothing can still be changed.
        var searchVisible = menu?.findItem(R.id.sessions_search)
        searchVisible?.let { item ->
            item.isEnabled = rawHistoryItems.isNotEmpty() || !HistoryHelper.isDefaultSearch
        }

        val itemDownload = menu?.findItem(R.id.sessions_download)

        itemDownload?.let { item ->
            var color = uiParams.listItemMainTextColor
            // Download needs at least one loaded row. The title is recolored with a span because
            // turning the item off does not change its text color here: grey when off, the list
            // text color when on.
            if (rawHistoryItems.isNotEmpty())
                item.isEnabled = true
            else {
                item.isEnabled = false
                color = Color.GRAY
            }

            if (!TextUtils.isEmpty(item.title)) {
                val newTitle = SpannableStringBuilder(item.title)
                newTitle.setSpan(ForegroundColorSpan(color), 0, item.title.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                item.title = newTitle
            }
        }
    }

    /**
     * Business customers are tracked under the company screen name, everyone else, including when
     * there is no customer, under the profile history name.
     */
    override fun getTrackScreenNameResId(): Int {
        val accountRepository = repository.accountRepository!!
        val customer: CustomerModel? = accountRepository.currentCustomer
        return if(customer != null && customer.category === CustomerCategory.BUSINESS)
            R.string.firebase_analytics_screen_company_parking_session_screen
        else
            R.string.firebase_analytics_screen_user_profile_history_parking_session_screen
    }

    /**
     * The order id comes from the returned intent. Each handled branch reloads only that row's
     * note through loadItemDetails, and any other request code goes to the superclass.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val orderId = data?.getStringExtra("com.parkeon-mpp.androidapp.order_id")

        when(requestCode) {
            Constants.RequestCode.ADD_NOTE_REQUEST_CODE -> {
                if (resultCode == Activity.RESULT_OK && orderId != null) {
                    loadItemDetails(orderId)
                }
            }

            Constants.RequestCode.TICKET_DETAILS_ACTIVITY -> {
                // TICKET_DETAILS_ACTIVITY also needs a non-empty update extra before the item is
                // reloaded.
                if (resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(data?.getStringExtra("com.parkeon-mpp.androidapp.update")) && orderId != null) {
                    loadItemDetails(orderId)
                }
            }

            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Download pdf file only if permissions checked
     */
    fun checkSaveFilePermission(activity: AbstractActivity) {
        // Verify permissions
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // We ask for permission only if they are not granted
            if (ContextCompat.checkSelfPermission(
                    activity,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(
                    activity,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // The answer arrives in onRequestPermissionsResult under the same code
                // REQUEST_WRITE_EXTERNAL_STORAGE_CODE; the download continues only from there.
                activity.requestPermissions(
                    arrayOf(
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE
                    ),
                    Constants.RequestCode.REQUEST_WRITE_EXTERNAL_STORAGE_CODE
                )
            } else {
                // Before runtime permissions, storage access is granted at install, so the
                // download flow starts directly.
                requestWebAuth()
            }
        } else {
            requestWebAuth()
        }
    }

    /**
     * Handles only the storage request code and returns without calling the superclass for it;
     * other codes go to the superclass.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        if (requestCode == Constants.RequestCode.REQUEST_WRITE_EXTERNAL_STORAGE_CODE) {
            // granted starts true and becomes false at the first denied result: [GRANTED, DENIED]
            // stops at index 1 and no download starts.
            var granted = true
            for (result in grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false
                    break
                }
            }

            if (granted) {
                requestWebAuth()
            }

            // Stop
            return
        }// If request is cancelled, the result arrays are empty.

        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * With no customer or no login nothing is requested and no dialog opens. The token comes back
     * in the webAuthCall branch of onSuccessResponse.
     */
    private fun requestWebAuth() {
        // Retrieving webauth w/ credentials of current customer
        // the returned WebAuth object will contain a webtoken which will be used
        // to download the PDF to the phone
        val customer = (repository.accountRepository!!).currentCustomer
        if (customer != null) {
            val opt = customer.login
            if (opt != null) {
                webAuthCall = Rest.getWebAuthorization(
                    opt,
                    Rest.userPassword
                )
                webAuthCall?.enqueue(this@HistoryListFragment as Callback<WebAuth>)
                displayProgressDialog()
            }
        }
    }

    override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
    }

    /**
     * Triggers the next page when fewer than three rows lie beyond the visible ones:
     * totalItemCount 20, firstVisibleItem 12 and visibleItemCount 6 give 8 < 9. It also needs rows
     * still missing on the server and no list request in flight.
     */
    override fun onScroll(
        view: AbsListView,
        firstVisibleItem: Int,
        visibleItemCount: Int,
        totalItemCount: Int
    ) {
        val rawCount = rawHistoryItems.size
        if (totalItemCount > 0 && totalItemCount - firstVisibleItem < visibleItemCount + 3 && rawCount < totalRows && historyCall == null && moreHistoryCall == null) {


            val customer = (repository.accountRepository!!).currentCustomer
            if (customer != null) {

                // The loader row shows at the end of the list until treatHistoryResult or a
                // failure handler removes it.
                adapter?.add(loaderItem)
                val opt = customer.login
                // Page size is the rows left, at most 10: totalRows 23 with 20 loaded gives 3, and
                // with 5 loaded gives 10.
                var newRawCount = totalRows - rawCount
                if (newRawCount >= 10)
                    newRawCount = 10

                // The offset is the count of raw rows, not of displayed rows, because headers and
                // the loader are not server rows.
                val params = HistoryHelper.requestParams as HashMap<String, String>
                params["start"] = rawCount.toString()
                params["rows"] = newRawCount.toString()

                if (opt != null) {
                    moreHistoryCall = Rest.getHistoryTickets(opt, params)
                    moreHistoryCall?.enqueue(this@HistoryListFragment as Callback<HistoryList>)
                }

                // Refresh stays hidden while the page loads; hideProgressDialog or a failure
                // handler shows it again.
                setVisibilityRefreshOption(false)
            }

        }

    }

    /**
     * Dispatches by call identity. The progress dialog is hidden first for every reply, and a null
     * body ends handling after that.
     */
    override fun onSuccessResponse(call: Call<Any>, successResponse: Response<Any>) {
        val activity = this.activity ?: return
        hideProgressDialog()
            val responseBody = successResponse.body() ?: return
                if (call === historyCall) {
                    if (responseBody is HistoryList) {

                        BkLog.d(TAG, "Raw size : ${rawHistoryItems.size}")

                        // Both lists are emptied before the rows are rebuilt, so a refresh
                        // replaces the list instead of adding to it.
                        rawHistoryItems.clear()
                        historyItems.clear()

                        (activity as AbstractActivity?)?.runOnUiThread(HistoryResultRunnable(this, responseBody as HistoryList))
                        hideProgressDialog()
                    }

                    historyCall = null
                } else if (call === moreHistoryCall) {

                    BkLog.d(TAG,"Raw size : ${rawHistoryItems.size}")

                    // Next pages are not cleared; treatHistoryResult appends them on the UI
                    // thread.
                    if (responseBody is HistoryList) {
                        activity.runOnUiThread {
                            treatHistoryResult(responseBody)
                            hideProgressDialog()
                        }
                    }

                    moreHistoryCall = null
                } else if (call === orderDetailsCall) {
                    // Reloading after a note edit updates only the note of the row already in the
                    // list, matched by order id.
                    val orderDetails = responseBody as? OrderDetails
                    orderDetails?.let {
                        updateItemNote(it.id, it.note)
                    }
                    orderDetailsCall = null

                } else if (call === fineOrderCall) {
                    // Fine details carry their id as orderId, which is matched against the row id.
                    val orderDetails = responseBody as? FineOrderDetails
                    orderDetails?.let {
                        updateItemNote(it.orderId, it.note)
                    }
                    orderDetailsCall = null

                } else if (call === webAuthCall) {
                    // The PDF is requested only when a customer exists and the token is non-empty.
                    val webAuth = responseBody as? WebAuth
                    webAuth?.let {
                        val token = it.token
                        // Offset 0 with maxRows totalRows makes the export cover every row the
                        // server reported, using the current search params.
                        val maxRows = totalRows
                        val offset = 0

                        val customer = (repository.accountRepository!!).currentCustomer
                        if (customer != null && !TextUtils.isEmpty(token)) {
                            // Download PDF to phone
                            val params = HistoryHelper.requestParams as HashMap<String, String>
                            val downloader = TicketsListPDFDownloader(customer, token, offset, maxRows, params)
                            downloader.downloadPDF()

                            hideProgressDialog()

                            ApplicationParkeon.getParkeonApplication().sendGAEvent(
                                getString(R.string.stats_category_conditioned_feature),
                                getString(R.string.stats_action_perform),
                                getString(R.string.stats_label_export_tickets_in_pdf)
                            )
                        }
                    }
                } else if (call === fineDetailsCall) {
                    // Opens fine details from a row tap; see the FINE branch in onViewCreated.
                    val orderDetails = responseBody as? FineOrderDetails
                    orderDetails?.let {
                        val intent = Intent(activity, FineDetailsActivity::class.java)
                        intent.putExtra("fine order details", orderDetails)
                        // Started with request code TICKET_DETAILS_ACTIVITY so that onActivityResult
                        // reloads the fine when the details screen reports an update.
                        activity.startActivityForResult(intent, Constants.RequestCode.TICKET_DETAILS_ACTIVITY)
                    }

                }


    }

    /**
     * The superclass runs first. A failed first load or next page shows the placeholder, and a
     * failed page also removes the loader row and brings back the refresh action.
     */
    override fun onUnSuccessResponse(call: Call<Any>, unSuccessResponse: Response<Any>) {
        super.onUnSuccessResponse(call, unSuccessResponse)
        if (call === historyCall) {

            showEmptyPlaceholder()

            historyCall = null
        } else if (call === moreHistoryCall) {

            showEmptyPlaceholder()
            adapter?.remove(loaderItem)

            moreHistoryCall = null
            setVisibilityRefreshOption(true)

        } else if (call === orderDetailsCall) {


            orderDetailsCall = null

        }
    }

    /**
     * Unlike onUnSuccessResponse, a failed next page here only removes the loader and keeps the
     * rows already shown; a failed first load shows the placeholder.
     */
    override fun onFailure(call: Call<Any>, t: Throwable) {

        super.onFailure(call, t)
        if (call === historyCall) {
            showEmptyPlaceholder()

            historyCall = null
        } else if (call === moreHistoryCall) {
            adapter?.remove(loaderItem)
            moreHistoryCall = null
            setVisibilityRefreshOption(true)
        }

    }

    /**
     * Three layouts: header, loader, element. getLayoutType must map them to distinct values below
     * the viewTypeCount of 3 set in treatHistoryResult.
     */
    override fun getLayoutId(context: Context, position: Int, item: History): Int {
        return if (item.isHeader)
            R.layout.history_list_header
        else if (item.isLoader)
            R.layout.loader
        else
            R.layout.history_element
    }

    /**
     * Every row that is not a header, the loader included, uses the element holder.
     */
    override fun getViewHolderClass(
        context: Context,
        position: Int,
        item: History
    ): Class<out AbstractViewHolder<History>>? {
        // Return the View Holder class used by the item for this position.
        return if (item.isHeader) {
            HistoryHeaderElementViewHolder::class.java
        } else HistoryElementViewHolder::class.java
    }

    /**
     * Header 0, element 1, loader 2; any other layout id counts as an element.
     */
    override fun getLayoutType(layoutId: Int): Int {
        return if (layoutId == R.layout.history_list_header) {
            0
        } else if (layoutId == R.layout.loader) {
            2
        } else {
            1
        }
    }

    /**
     * Hides the loading layout and makes the placeholder the list's empty view, so an empty or
     * failed list stops showing a spinner.
     */
    private fun showEmptyPlaceholder() {
        view?.findViewById<LinearLayout>(R.id.historyLoadingLayout)?.visibility = View.GONE
        view?.findViewById<ListView>(R.id.historyListView)?.emptyView = placeholderView
        hideProgressDialog()
    }

    /**
     * Puts each item whose start is at or after the threshold under one header, named after the
     * first such item's date, then calls itself on the rest with the threshold moved back one day.
     */
    private fun groupByDay(fgItems: List<History>, finalLastTimeStamp: Long) {
        var lastTimeStamp = finalLastTimeStamp
        val currentHistory = ArrayList<History>()
        val nextHistories = ArrayList<History>()

        // Order is kept within a group. A missing startTime counts as 0, so such items are never
        // at or after a positive threshold.
        for (item in fgItems) {
            val startTime = item.startTime?.time ?: 0L
            if (startTime >= lastTimeStamp) {
                currentHistory.add(item)
            } else {
                nextHistories.add(item)
            }
        }

        // A day with no items adds no header, so gaps between days produce no empty sections.
        if (currentHistory.isNotEmpty()) {
            val firstItem: History = currentHistory[0]
            var label: String? = "----"
            firstItem.startTime?.let {
                label = LocalizedDateFormatUtils.formatWithSkeleton(
                    it,
                    "EEE, MMM dd, yyyy"
                )
            }
            historyItems.add(History.buildHeaderHistory(label?: "----"))
            historyItems.addAll(currentHistory)
        }

        if (nextHistories.isNotEmpty()) {
            // Steps back by 86,400,000 ms: a threshold at the start of the day before yesterday
            // becomes the start of the day before that.
            lastTimeStamp -= (24 * 60 * 60 * 1000).toLong()
            groupByDay(nextHistories, lastTimeStamp)
        }
    }

    /**
     * Adds one server page: the raw rows are appended, then the rows are sorted into today,
     * yesterday and older days and added under headers at the end of historyItems. Runs on the UI
     * thread.
     */
    fun treatHistoryResult(responseBody: HistoryList?) {
        // Hide loading indicator
        view?.findViewById<LinearLayout>(R.id.historyLoadingLayout)?.visibility = View.GONE

        activity?.runOnUiThread (HistoryEmptyViewRunnable(this))

        // A null body gives totalRows 0, which stops any further paging in onScroll.
        totalRows = responseBody?.totalRows ?: 0
        responseBody?.let { historyList ->
            rawHistoryItems.addAll(historyList.historyList)

            // Run after the new rows are added, so download and search reflect the updated count.
            applyMenuActionsStates()

            val inputItems = historyList.historyList

            val activity = activity as AbstractActivity?

            if (activity != null) {
                adapter?.remove(loaderItem)
                // Loader rows are left out so they never get a day header.
                val itemList = inputItems.filter{ it.isLoader != true }
                // Local midnight today; an item at or after it goes under Today.
                val todayCal = Calendar.getInstance()
                todayCal[Calendar.HOUR_OF_DAY] = 0
                todayCal[Calendar.MINUTE] = 0
                todayCal[Calendar.SECOND] = 0
                todayCal[Calendar.MILLISECOND] = 0
                val todayList = ArrayList<History>()
                val before = ArrayList<History>()
                for (item in itemList) {
                    val startTime = item.startTime?.time ?: 0L
                    if (startTime < todayCal.timeInMillis) {
                        before.add(item)
                    } else
                        todayList.add(item)
                }

                if (todayList.isNotEmpty()) {
                    historyItems.add(History.buildHeaderHistory(activity.getTranslatedString(R.string.parkings_history_today_label)))
                    historyItems.addAll(todayList)
                }

                // Items before midnight are split by the start of yesterday, midnight minus 24
                // hours.
                if (before.isNotEmpty()) {
                    // Split yesterday's items from older days
                    val yesterdayCal = Calendar.getInstance()
                    yesterdayCal.time = Date(todayCal.timeInMillis - 1000 * 60 * 60 * 24)
                    val yesterdayList = ArrayList<History>()
                    val remainingList = ArrayList<History>()
                    for (item in before) {
                        val startTime =
                            item.startTime?.time ?: 0L
                        // With midnight T, an item at T−10h falls under Yesterday, while one at
                        // T−30h goes on to groupByDay.
                        if (startTime >= yesterdayCal.timeInMillis)
                            yesterdayList.add(item)
                        else remainingList.add(item)
                    }

                    if (yesterdayList.isNotEmpty()) {
                        historyItems.add(History.buildHeaderHistory(activity.getTranslatedString(R.string.parkings_history_yesterday_label)))
                        historyItems.addAll(yesterdayList)
                    }

                    // groupByDay starts at T−48h, the start of the day before yesterday.
                    if (remainingList.isNotEmpty())
                        groupByDay(remainingList, yesterdayCal.timeInMillis - 1000 * 60 * 60 * 24)


                }
            }

            historyList.historyList?.let { historyListObject ->
                BkLog.d(TAG, "History list size : ${historyListObject.size}")

                // The first result creates the adapter over historyItems with 3 view types to
                // match getLayoutType; later results only notify it.
                if (adapter == null) {
                    adapter = HeterogeneousListAdapter(
                        this.activity, this, historyItems

                    )
                    adapter?.viewTypeCount = 3

                    view?.findViewById<ListView>(R.id.historyListView)?.adapter = adapter

                } else {
                    adapter?.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Reloads a single row's note. It returns if there is no adapter, the id is empty, the row is
     * not in the adapter, or a list or ticket-detail request is in flight.
     */
    private fun loadItemDetails(orderId: String?) {
        if (adapter == null || TextUtils.isEmpty(orderId)) {
            return
        }

        // First find the index of the history item with the given ID
        var itemIndex = -1

        for (i in 0 until adapter!!.count) {
            val current = adapter!!.getItem(i) as History?
            if (current != null && orderId == current.id) {
                itemIndex = i
                break
            }
        }

        if (itemIndex == -1)
            return

        if (historyCall != null || moreHistoryCall != null || orderDetailsCall != null)
            return

        val customer = (repository.accountRepository!!).currentCustomer
        if (customer != null) {
            // The row's kind picks the request: ticket rows fetch order details, fine rows fetch
            // fine details, and any other kind makes no request. Both replies end in
            // updateItemNote.
            var history: History? = null
            if (!TextUtils.isEmpty(orderId) && adapter != null) {
                for (i in 0 until adapter!!.count) {
                    val current = adapter!!.getItem(i) as History?
                    if (current != null && orderId == current.id) {
                        history = current
                        break
                    }
                }
            }

            if (history == null)
                return

            when (history.kind) {
                History.HistoryTicketKind.TICKET -> {
                    // Request order details from service
                    orderDetailsCall = Rest.getOrderDetails(orderId!!)
                    orderDetailsCall?.enqueue(this@HistoryListFragment as Callback<OrderDetails>)
                }
                History.HistoryTicketKind.FINE -> {
                    fineOrderCall = Rest.getFineOrderDetails(orderId!!)
                    fineOrderCall?.enqueue(this@HistoryListFragment as Callback<FineOrderDetails>)
                }
                else -> return
            }
        }
    }

    /**
     * Changes the note of the first row with a matching id inside the adapter, then notifies it to
     * redraw. Empty ids, a null adapter, and ids not shown are ignored.
     */
    private fun updateItemNote(orderId: String?, orderNote: String?) {
        if (TextUtils.isEmpty(orderId)) {
            return
        }
        adapter?.let { adapter ->
            var itemIndex = -1

            for (i in 0 until adapter.count) {
                val current = adapter.getItem(i) as History?
                if (current != null && orderId == current.id) {
                    itemIndex = i
                    break
                }
            }

            if (itemIndex == -1) {
                return
            }

            val itemToUpdate = adapter.getItem(itemIndex) as History
            itemToUpdate.note = orderNote

            adapter.notifyDataSetChanged()
        }
    }
}
