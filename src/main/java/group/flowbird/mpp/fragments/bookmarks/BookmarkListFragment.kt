/*
 * Lists the logged-in customer's bookmarks and turns a tapped bookmark into a parking order.
 * onViewCreated configures the RecyclerView and its adapter. onStart fetches the bookmarks with
 * Rx, doing the work on the io scheduler and delivering results on the main thread, and onStop
 * disposes of that fetch. A row tap starts an order call whose outcome arrives in
 * onSuccessResponse or onUnSuccessResponse. The tapped bookmark is kept so that a success can pass
 * it to SummaryParkingActivity and a duplicate-ticket error can retry it. Subclasses change row
 * behaviour by overriding initBookmarksAdapter.
 */
package group.flowbird.mpp.fragments.bookmarks

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import group.flowbird.mpp.Constants
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.SummaryParkingActivity
import group.flowbird.mpp.adapters.WhooshVerticalDividerItemDecoration
import group.flowbird.mpp.adapters.bookmarks.adapters.BookmarksAdapter
import group.flowbird.mpp.dialogs.DuplicateTicketDialog
import group.flowbird.mpp.fragments.ScreenTrackAbstractFragment
import group.flowbird.mpp.listeners.ScreenManager
import group.flowbird.mpp.model.order.OrderConfirmation
import group.flowbird.mpp.model.pojo.bookmarks.Bookmark
import group.flowbird.mpp.rest.Rest
import group.flowbird.mpp.rest.UserErrorProvider
import group.flowbird.mpp.utils.analytics.PaymentTimeTracker
import group.flowbird.mpp.utils.errorManagement.ParkeonApiError
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment.BookMarkListFragmentSetter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

open class BookmarkListFragment : ScreenTrackAbstractFragment<ScreenManager>() {

    interface BookmarkListNewSessionListener {
        fun newSession()
    }

    /**
     * Assigned only when the recycler view exists in onViewCreated, and read only inside a
     * non-null recycler view block, so it is never read before assignment.
     */
    private lateinit var bookmarkAdapter: BookmarksAdapter

    /**
     * Holds the bookmark of the latest order request, used by the success handler and by the
     * duplicate-ticket retry.
     */
    private var bookmarksForOrderCreationCall : Bookmark? = null

    override fun initFragmentBackground() {
        view?.setBackgroundColor(uiParams.mainBGColor)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ) :View{
        return inflater.inflate(R.layout.bookmark_list_fragment, container, false)
    }

    /**
     * The base version starts with no items, since requestBookmarks fills them later; each row tap
     * creates an order without forcing past the duplicate check.
     */
    protected open fun initBookmarksAdapter(list : List<Bookmark>?,itemClick: (bookmark: Bookmark) -> Unit) : BookmarksAdapter{

        return BookmarksAdapter (null,
            { bookmark -> createOrder(bookmark, false)}
        )
    }

    override fun onStart() {
        super.onStart()
        requestBookmarks()
        // The click listener is reattached on every start because newSession is looked up in the
        // current view.
        newSession?.setOnClickListener(BookmarkListClickListener(this))
    }

    override fun onStop() {
        // Disposing here drops a pending bookmark fetch, so its result cannot touch views after
        // the fragment stops; onStart fetches again.
        bookmarksDisposable?.dispose()
        super.onStop()
    }

    /**
     * Each read looks the view up in the current view, and gives null while there is no view.
     */
    val bookmarksPlaceholder: View?
        get() = view?.findViewById<View>(R.id.bookmarksPlaceholder)
    val bookmarkTitle: TextView?
        get() = view?.findViewById<TextView>(R.id.bookmarkTitle)
    val bookmarkTextHelp: TextView?
        get() = view?.findViewById<TextView>(R.id.bookmarkTextHelp)
    val bookmarkText: TextView?
        get() = view?.findViewById<TextView>(R.id.bookmarkText)
    val newSession: Button?
        get() = view?.findViewById<Button>(R.id.newSession)
    val bookmarksRecycleView: RecyclerView?
        get() = view?.findViewById<RecyclerView>(R.id.bookmarksRecycleView)


    var bookmarkListNewSessionListener : BookmarkListNewSessionListener? = null

    override fun onViewCreated(view : View, savedInstanceState : Bundle?){
        super.onViewCreated(view, savedInstanceState)

        bookmarksRecycleView?.also {
            // Subclasses can supply a different adapter here, for example the edit adapter with
            // its delete and edit actions.
            bookmarkAdapter = initBookmarksAdapter(null, { bookmark -> createOrder(bookmark, false) })
            it.adapter= bookmarkAdapter
            val layoutManager = LinearLayoutManager(context)
            layoutManager.orientation = LinearLayoutManager.VERTICAL
            it.layoutManager = layoutManager
            it.addItemDecoration(WhooshVerticalDividerItemDecoration(it.context))
            // Fixed size lets the RecyclerView skip re-measuring itself when the adapter's items
            // change.
            it.setHasFixedSize(true)
        }
        BookMarkListFragmentSetter().setParams(this, uiParams)
    }

    private var bookmarksDisposable :Disposable? = null

    /**
     * Without a current customer login nothing is requested and no progress dialog is shown; each
     * call replaces the disposable that onStop disposes of.
     */
    fun requestBookmarks() {
        repository.accountRepository.currentCustomer?.login?.also { login ->
            displayProgressDialog()
            bookmarksDisposable = Rest.getBookmarks(login)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    hideProgressDialog()
                    // An empty result hides the list and shows the placeholder, and the adapter
                    // keeps whatever items it held before.
                    if (it.isEmpty()) {
                        bookmarksRecycleView?.visibility = View.GONE
                        bookmarksPlaceholder?.visibility = View.VISIBLE
                    }
                    else {
                        bookmarksPlaceholder?.visibility = View.GONE
                        bookmarksRecycleView?.apply {
                            visibility = View.VISIBLE
                            bookmarkAdapter.setData(it)
                        }
                    }
                }, Consumer {
                    hideProgressDialog()
                    // ParkeonApiError turns the throwable into a message resource id, which is
                    // translated before it is shown.
                    displayMessage(getTranslatedString(ParkeonApiError(it).messageId))
                })
        }
    }

    /**
     * Keeps the latest order call so the shared response handlers can tell its responses apart
     * from those of other requests.
     */
    private var orderCall: Call<OrderConfirmation>? = null

    /**
     * forceAntiDuplicate is false for a normal tap and true only when the duplicate-ticket dialog
     * is confirmed.
     */
    protected fun createOrder(bookmark : Bookmark, forceAntiDuplicate : Boolean){
        repository.accountRepository.currentCustomer?.login?.also { login ->
            val call = Rest.orderCreate(login, bookmark.id, forceAntiDuplicate)
            displayProgressDialog()
            bookmarksForOrderCreationCall = bookmark
            // The fragment itself is the callback; the response handlers below compare the call
            // with orderCall.
            call.enqueue(this@BookmarkListFragment as Callback<OrderConfirmation>)
            orderCall = call
        }
    }

    override fun onSuccessResponse(call: Call<Any>, successResponse: Response<Any>) {
        super.onSuccessResponse(call, successResponse)
        if (call == orderCall) {
            // A body that is not an OrderConfirmation is ignored, so no summary screen opens.
            successResponse.body()?.takeIf { it is OrderConfirmation }?.also { confirmation ->
                    repository.accountRepository.orderConfirmation = confirmation as OrderConfirmation

                // track order time
                context?.also { context ->
                    with(repository.analyticsRepository) {
                        orderTimeTracker = PaymentTimeTracker(context).apply {
                            setStartTime(System.currentTimeMillis())
                        }
                    }

                    val intent = Intent(context, SummaryParkingActivity::class.java)
                    // The bookmark stored by createOrder travels with the intent, so the summary
                    // screen knows which bookmark the order came from.
                    intent.putExtra("_arg_bookmark", bookmarksForOrderCreationCall )
                    // This flag is always true here, whatever forceAntiDuplicate value the order
                    // was created with.
                    intent.putExtra("com.parkeon-mpp.androidapp.force_antiduplicate", true)
                    activity?.startActivityForResult(intent, Constants.RequestCode.RC_SUMMARY_ACTIVITY)
                }
            }
        }
    }

    override fun onUnSuccessResponse(call: Call<Any>, unSuccessResponse: Response<Any>) {
        // Responses to other calls go to the parent handler; only the order call gets the mapping
        // below, with ORDER_CREATE_ERRORS as the set of errors to recognise.
        if (call === orderCall) {
            hideProgressDialog()
            val errorResource = UserErrorProvider.getUserErrorMessageResID(
                unSuccessResponse, Constants.ORDER_CREATE_ERRORS
            )
            // Only the duplicate-tickets error opens a dialog; confirming it sends the same
            // bookmark again with forceAntiDuplicate set to true.
            if (errorResource == R.string.parkings_create_ticket_confirmation_duplicate_tickets_found) {
                context?.also { context ->
                    displayDialog(DuplicateTicketDialog(context, object : DuplicateTicketDialog.OnSubmitDuplicateTicketListener {
                        override fun onSubmitDuplicateTicket() {
                            // If no bookmark is stored, confirming the dialog does nothing.
                            bookmarksForOrderCreationCall?.also { bookmark ->
                                createOrder(bookmark, true)
                            }
                        }
                    }, uiParams))
                }
            } else {
                // Every other order error is shown as a plain message using the resource chosen by
                // UserErrorProvider.
                displayMessage(errorResource)
            }
        } else {
            super.onUnSuccessResponse(call, unSuccessResponse)
        }
    }
}
