/*
 * Shows the user's parking reservations in a pull-to-refresh list and caches them in the account
 * repository. The load path is onRefresh, which runs once from onActivityCreated and again on
 * every swipe. It cancels any earlier request, swaps the swipe spinner for a progress dialog,
 * fetches sessions in RESERVATION mode, replaces the cached list, and rebuilds the view models
 * that feed the adapter. updateBookings switches between the list and a placeholder, and
 * hideProgressDialog also clears the swipe spinner. Tapping a row pushes a details fragment and
 * then emits the tapped item on the repository's currentBooking.
 */
package group.flowbird.mpp.fragments.offstreet.my_sessions

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.NoTitleActivity
import group.flowbird.mpp.fragments.offstreet.my_sessions.adapters.BookingAdapterInterface
import group.flowbird.mpp.fragments.offstreet.my_sessions.adapters.BookingsAdapter
import group.flowbird.mpp.fragments.offstreet.my_sessions.models.ParkingSessionRespModel
import group.flowbird.mpp.fragments.offstreet.my_sessions.viewModels.BookingViewModel
import group.flowbird.mpp.rest.ParkingSessionMode
import group.flowbird.mpp.rest.Rest
import group.flowbird.mpp.utils.errorManagement.ParkeonApiError
import group.flowbird.mpp.views.ManagedAbstractFragment
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.bookings_fragment.*
import java.util.concurrent.TimeUnit

class BookingsFragment : ManagedAbstractFragment<MySessionsScreenManager>(), SwipeRefreshLayout.OnRefreshListener, BookingAdapterInterface {

    companion object {
        const val AUTO_REFRESH = false
    }

    /**
     * Assigned only inside the rvBookings let block in onViewCreated, and updateBookings calls
     * setData on it, so any update before that assignment throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adapter: BookingsAdapter

    /**
     * Holds the single in-flight load. onRefresh disposes it before starting another, and onStop
     * disposes it so a late result no longer reaches the views.
     */
    private var disposable: Disposable? = null

    /**
     * The adapter gets this same list instance, and updateBookings clears and refills it in place
     * rather than replacing it.
     */
    private val bookingViewModels = ArrayList<BookingViewModel>()

    init {
        // Periodic reload chain; built here but never subscribed
        Observable.interval(0, 1, TimeUnit.MINUTES)
                .flatMap {
                    loadBookings()
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.bookings_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //Placeholder text
        UiParamsSetter.applyTextColor(tvNoBookings, uiParams.listItemMainTextColor)

        //Reserve button
        UiParamsSetter.applyColorOnButton(btnReserve, uiParams.themeColor)
        btnReserve.setOnClickListener {
            (activity as NoTitleActivity?)?.selectBottomNavigationItemById(R.id.reservation)
        }

        //RecyclerView
        rvBookings?.let { bookingsRecyclerView ->
            bookingsRecyclerView.layoutManager = LinearLayoutManager(bookingsRecyclerView.context)
                    .apply {
                        orientation = LinearLayoutManager.VERTICAL
                    }
            bookingsRecyclerView.setHasFixedSize(true)
            adapter = BookingsAdapter(bookingViewModels, uiParams, this)
            bookingsRecyclerView.adapter = adapter
        }
        //SwipeRefreshLayout
        srlBookings.apply {
            setOnRefreshListener(this@BookingsFragment)
            setColorSchemeColors(uiParams.themeColor, uiParams.navBarGradientSecondColor, uiParams.navBarGradientFirstColor)
        }

        //Load bookings
        if (repository.accountRepository.bookings.isNotEmpty()) {
            updateBookings(repository.accountRepository.bookings)
        }
    }

    override fun onItemClick(item: BookingViewModel) {
        val f = BookingDetailsFragment()

        val tag = BookingDetailsFragment::class.java.canonicalName
        // Prefers the parent fragment's manager, for when this fragment is nested, and falls back
        // to the activity's manager; if both are null the tap does nothing.
        val fragmentManager: FragmentManager? = this.parentFragment?.fragmentManager ?: this.activity?.supportFragmentManager
        if (fragmentManager != null) {
            val ft = fragmentManager.beginTransaction()
            ft.add(R.id.content_frame, f, tag)
            ft.addToBackStack(tag)
            ft.commitAllowingStateLoss()

            // Runs the add synchronously, so the details fragment is already attached when the
            // booking is emitted on currentBooking.
            fragmentManager.executePendingTransactions()
            repository.accountRepository.currentBooking.onNext(item)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Triggers a network load every time the activity is created, even when cached bookings
        // are already on screen.
        onRefresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        // onStart starts nothing, so after a stop a new load happens only through
        // onActivityCreated or a swipe.
        disposable?.dispose()
        super.onStop()
    }

    override fun hideProgressDialog() {
        // Every success and error path calls this, so the swipe spinner is always cleared along
        // with the dialog.
        srlBookings.isRefreshing = false
        super.hideProgressDialog()
    }

    private fun updateBookings(list: List<ParkingSessionRespModel>) {
        // Builds one view model per session in list order. An empty list shows the placeholder and
        // hides the RecyclerView; three sessions give three rows and a hidden placeholder.
        bookingViewModels.clear()
        list.forEach { bookingItem ->
            bookingViewModels.add(bookingItem.getViewModel(context))
        }
        rvBookings?.let {
            // Each branch sets the placeholder's visibility as a side effect before yielding the
            // RecyclerView's value, so the two views always take opposite states.
            it.visibility = if (bookingViewModels.isNotEmpty()) {
                llPlaceholder?.visibility = View.GONE
                View.VISIBLE
            } else {
                llPlaceholder?.visibility = View.VISIBLE
                View.GONE
            }
        }
        adapter.setData(bookingViewModels)
    }

    private fun handleBookingResponse(list: List<ParkingSessionRespModel>) {
        repository.accountRepository.bookings.apply {
            clear()
            addAll(list)
        }
        updateBookings(repository.accountRepository.bookings)
        hideProgressDialog()
    }

    private fun loadBookings(): Observable<List<ParkingSessionRespModel>> {
        // runOnUiThread runs at once when called from the main thread, as onRefresh does. If the
        // fragment is detached, no dialog appears but the request is still built.
        activity?.runOnUiThread {
            srlBookings.setRefreshing(false)
            displayProgressDialog()
        }
        return Rest.getParkingSessionsObservable(0, 20, mode = ParkingSessionMode.RESERVATION)
    }


    inner class ParkingSessionsDisposableObserver : DisposableObserver<List<ParkingSessionRespModel>>() {

        override fun onNext(sessions: List<ParkingSessionRespModel>) {
            handleBookingResponse(sessions)
        }

        override fun onError(e: Throwable) {
            val activity = activity as? NoTitleActivity
            if (activity != null && !activity.isFinishing) {
                hideProgressDialog()
                e.printStackTrace()
                val messageId = ParkeonApiError(e).messageId
                activity.displayAlertDialog(messageId)
            }
        }

        override fun onComplete() {

        }
    }

    override fun onRefresh() {
        // Cancelling first keeps two loads from overlapping, where a slower older response could
        // overwrite a newer list.
        disposable?.dispose()
        disposable = loadBookings()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { list ->
                            repository.accountRepository.bookings.apply {
                                clear()
                                addAll(list)
                            }
                            updateBookings(repository.accountRepository.bookings)
                            hideProgressDialog()
                        },
                        {
                            // On failure the message is logged, or an empty string if it is null,
                            // and ParkeonApiError maps the throwable to a translated message shown
                            // to the user.
                            hideProgressDialog()
                            Log.e(javaClass.simpleName, it.message.orEmpty())
                            displayMessage(getTranslatedString(ParkeonApiError(it).messageId))
                        }
                )

    }
}
