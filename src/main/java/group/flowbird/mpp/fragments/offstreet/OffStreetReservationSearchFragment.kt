/*
 * Runs an address search screen for off-street reservations that shows Places autocomplete
 * predictions as the user types and lists stored recent searches when the field is empty. Picking
 * a prediction stores its full text as a recent search, after deleting any entry with the same
 * text, then fetches place details and opens OffStreetReservationMapFragment with the address and
 * coordinates. Tapping a recent search refills the field and searches again, and it opens the map
 * directly when exactly one prediction comes back. The current-location button goes through the
 * permission check and the inherited location callbacks, and a found location sets the bounds used
 * by later searches. The fragment and its inner adapter share the repository's recents cache,
 * curLocPressed, searchBounds and the adapter's mixed item list, and the adapter must exist
 * (onViewCreated) before onStart or any error path touches it.
 */
package group.flowbird.mpp.fragments.offstreet

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.model.RectangularBounds

import group.flowbird.mpp.Constants
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.ChoosePosActivity
import group.flowbird.mpp.activities.NoTitleActivity
import group.flowbird.mpp.db.dao.reservation.ReservationRepository
import group.flowbird.mpp.db.entities.HistorySearches
import group.flowbird.mpp.helpers.GooglePlacesApiHelper
import group.flowbird.mpp.helpers.LocationHelper
import group.flowbird.mpp.listeners.ScreenManager
import group.flowbird.mpp.translation.model.MEditText
import group.flowbird.mpp.translation.model.MTextView
import group.flowbird.mpp.utils.ParkeonUtils
import group.flowbird.mpp.utils.RecyclerItemDecoration
import group.flowbird.mpp.utils.ResourcesUtils
import group.flowbird.mpp.views.ManagedAbstractFragment
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class OffStreetReservationSearchFragment : ManagedAbstractFragment<ScreenManager>() {

    /**
     * Set only by a tap on the current-location button, read by onLocationFound to open the map
     * without coordinates, and cleared after every location result or failure so later fixes don't
     * reopen it.
     */
    private var curLocPressed: Boolean = false
    private lateinit var adapter: ReservationSearchAdapter

    private lateinit var placesHelper : GooglePlacesApiHelper
    /**
     * Stays null until a location is found and goes back to null when location is unavailable, so
     * searches are unbounded in those states.
     */
    private var searchBounds: RectangularBounds? = null

    /**
     * Kept as a field so that onStop removes the same watcher instance that onStart added.
     */
    private lateinit var textWatcher : TextWatcher

    /**
     * The repository's recents property serves as an in-memory copy of the stored searches and is
     * replaced after each load and insert.
     */
    private val repository: ReservationRepository = getFlowbirdDBRepository().reservationRepo
    companion object{
        const val MAX_HISTORY_ITEMS_COUNT = 5
    }

    //UTILS

    fun doOnError(activity: NoTitleActivity, error: Throwable,disposable: Disposable?){
        // Common error path for the repository chains: it hides the progress dialog opened by
        // initSaveHistory, logs, disposes the subscription and shows recent searches again so the
        // list is not left on stale predictions.
        activity.hideProgressDialog()
        Log.e("OffStreetReservation", error.message, error)
        disposable?.dispose()
        adapter.loadRecentSearches()
    }

    /**
     * Opens a progress dialog that stays up until openMapWithPrediction finishes or
     * doDoOnError-style handling runs in doOnError.
     */
    private fun initSaveHistory(activity: NoTitleActivity, address: AutocompletePrediction){
        activity.displayProgressDialog()
        // The plain full text, with no styling span, is both the stored query and the key used to
        // find duplicates.
        val historySearches = address.getFullText(null).toString()

        // When the cached list is null (not loaded yet) or empty there is nothing to deduplicate,
        // so the insert runs directly.
        var repoList = repository.recents
        if(repoList.isNullOrEmpty()) {
            //INSERT
            saveRecentAndOpenMap(activity,historySearches,address)
        }else{
            // remove an existing entry with the same query before inserting it again
            var disposable: Disposable? = null
            // The insert runs only inside the delete's success callback, so the two writes happen
            // in order and each query text keeps a single entry; selecting "Main St" twice leaves
            // one "Main St" row.
            disposable = repository.deleteByQuery(historySearches).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.single()).subscribe(
                    {
                        disposable?.dispose()
                        saveRecentAndOpenMap(activity, historySearches, address)
                    },
                    { error -> doOnError(activity, error, disposable) }
                )
        }
    }

    private fun openMapWithPrediction(address: AutocompletePrediction, activity: NoTitleActivity){
        // On success the progress dialog is hidden and the map opens with the place's address and
        // LatLng; on failure it is only logged and hidden, and the user stays on this screen.
        placesHelper.fetchRequest(
            address,
            object : GooglePlacesApiHelper.OnFetchPlaceResponseListener {
                override fun onSuccess(result: Place) {
                    activity.hideProgressDialog()
                    openMapFragment(activity, result.address, result.latLng)
                }
            },
            object : GooglePlacesApiHelper.OnFailureListener {
                override fun onFailure(e: Exception) {
                    Log.e("Places details", e.message)
                    activity.hideProgressDialog()
                }
            })
    }
    /**
     * checkLocationPermission is inherited and receives the caller's listener; when it returns
     * false, an alert is shown whose confirm button requests ACCESS_FINE_LOCATION, and the result
     * comes back under LOCATION_REQUEST_CODE.
     */
    private fun ensureLocationPermission(listener: DialogInterface.OnClickListener?) {
        activity?.let {
            if (!checkLocationPermission(it, listener)) {
                showAlertDialog(
                    R.string.map_no_access_to_location_error_message,
                    true,
                    object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface, which: Int) {
                            requestPermissions(arrayOf(ACCESS_FINE_LOCATION), Constants.RequestCode.LOCATION_REQUEST_CODE)
                        }
                    }
                )
            }
        }
    }

    /**
     * byKeyboard is true for typed text and false when a recent search is replayed; the query is
     * restricted by searchBounds, if set, and by the current customer's favourite country code.
     */
    private fun searchPredictions(query: String, byKeyboard: Boolean) {
        val bounds = searchBounds
        val favCountry = getRepository().accountRepository.currentCustomer?.favouriteCountryCode
        placesHelper.findAutocompletePredictions(query, bounds, favCountry,
            object : GooglePlacesApiHelper.OnAutocompleteSuccessListener {
                override fun onSuccess(autocompletePredictions: List<AutocompletePrediction>) {
                    // The response can arrive after the view is destroyed, and the adapter's
                    // requireView calls would then throw.
                    if (view == null) return
                    adapter.setItems(autocompletePredictions)
                    // Only replayed searches auto-open: tapping recent "Main St" that yields
                    // exactly one prediction saves it and opens the map, while typed text with one
                    // result only lists it.
                    if (!byKeyboard && autocompletePredictions.size == 1){
                        (activity as NoTitleActivity?)?.let {
                            initSaveHistory(it, autocompletePredictions[0])
                        }
                    }
                }
            }, null,
            byKeyboard)
    }

    /**
     * Inserts a row built from id 0 and the query text; the chain emits the updated list, which
     * replaces the cached recents before the place details are fetched.
     */
    fun saveRecentAndOpenMap(activity: NoTitleActivity,historySearches : String,address : AutocompletePrediction){
        var disposable: Disposable? = null
        disposable = repository.insertRecentSearches(
            HistorySearches(
                0,
                historySearches
            )
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.single())
            .subscribe({ recentSearches ->
                disposable?.dispose()
                repository.recents = recentSearches
                openMapWithPrediction(address, activity)
            }, { error->doOnError(activity,error,disposable)  })
    }
    /**
     * The address and LatLng are put into the bundle only when a LatLng is given; the
     * current-location paths pass nulls and so send an empty bundle.
     */
    fun openMapFragment(activity: NoTitleActivity,address: String?,latLong: LatLng?) {
        val bundle = Bundle()
        latLong?.let{
            bundle.putString("group.flowbird.place_address", address)
            bundle.putParcelable("group.flowbird.place_lat_lng", latLong)

        }
        activity.goToFragment(OffStreetReservationMapFragment::class.java.canonicalName, bundle, false)
    }

    /**
     * The clear button is hidden when the text is null or empty, because `?.isEmpty() != false` is
     * true for both.
     */
    private fun updateClearButton(){
        val clearButton = requireView().findViewById<AppCompatImageView>(R.id.clear_search_button)
        val searchField = requireView().findViewById<MEditText>(R.id.search_field)

        clearButton.visibility = if (searchField.text?.isEmpty() != false) View.GONE else View.VISIBLE
    }

//INIT

    override fun initFragmentBackground() {
        view?.setBackgroundColor(uiParams.mainBGColor)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.let{
            placesHelper = GooglePlacesApiHelper(it)
        }
    }

    /**
     * checkPlayServices returns a status code, and any non-zero code takes the error-dialog branch
     * below.
     */
    override fun onLocationFound(location: Location) {
        super.onLocationFound(location)
        val playServicesAvailable = checkPlayServices()
        // 0 means Google Play services are available
        if(playServicesAvailable == 0) {
            // Bounds are built around the fix with the radius 100000.0 passed to locationToBounds,
            // in whatever unit that helper uses, and they apply to every later search.
            searchBounds = RectangularBounds.newInstance(placesHelper.locationToBounds(LatLng(location.latitude, location.longitude), 100000.0))
            hideProgressDialog()
            // From here on, taps on the button go to OffStreetSearchClickListener instead of the
            // permission-check lambda set in onViewCreated.
            requireView().findViewById<AppCompatImageView>(R.id.search_current_location_button)
                .setOnClickListener(OffStreetSearchClickListener(this))
            // A fix that arrives without a button press, for example after the check in
            // onViewCreated, only sets the bounds.
            if (curLocPressed) {
                (activity as? NoTitleActivity)?.let {
                    openMapFragment(it, null, null)
                }
            }
        }else {
            // When the helper returns no custom popup, the standard Play services error dialog is
            // shown with request code 0.
            val popup = ParkeonUtils
                .googlePlayServicesIssue(
                    activity,
                    playServicesAvailable,
                    uiParams.themeColor,
                    uiParams.themeColor
                )
            if (popup != null) {
                // Declining the Play services fix takes the user to ChoosePosActivity.
                popup.setNegativeButton(R.string.general_google_play_no_thanks) {_, _ ->
                    activity?.let {
                        it.startActivity(Intent(it, ChoosePosActivity::class.java))
                    }
                }
                displayDialog(popup)
            } else {
                GoogleApiAvailability.getInstance().getErrorDialog(activity, playServicesAvailable, 0).show()
            }
        }
        // The flag is reset on both branches, so only the fix that follows a press can open the
        // map.
        curLocPressed = false
    }

    override fun onLocationStuffInitialized() {
        // The dialog is hidden later by the location callbacks.
        displayProgressDialog()
        handleLocation()
    }

    /**
     * Also called directly with a null error by the dialog listener passed in the button's
     * permission check.
     */
    override fun onLocationUnavailable(locError: LocationHelper.Error?) {
        super.onLocationUnavailable(locError)
        curLocPressed = false
        searchBounds = null
        hideProgressDialog()

        // The button gets the same OffStreetSearchClickListener as after a successful fix, so both
        // outcomes leave it with the same handler.
        requireView().findViewById<AppCompatImageView>(R.id.search_current_location_button)
            .setOnClickListener(OffStreetSearchClickListener(this))
        val context = context
        if (context != null) {
            // Missing permission is checked first; otherwise, when ParkeonUtils.isLocationEnabled
            // returns true the no-location message is shown, and when it returns false the map
            // opens without coordinates and no dialog appears.
            val wrongSettingType: Int? = when {
                ContextCompat.checkSelfPermission(context, ACCESS_FINE_LOCATION) !=
                    PackageManager.PERMISSION_GRANTED -> R.string.map_no_access_to_location_error_message
                ParkeonUtils.isLocationEnabled(activity) -> R.string.map_no_location_error_message
                else -> {
                    (activity as? NoTitleActivity)?.let{
                        openMapFragment(it, null,null)
                    }
                    null
                }
            }
            if (wrongSettingType != null) {
                showAlertDialog(wrongSettingType, true, null)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // A new watcher is built on each start; non-empty text runs a keyboard search, and empty
        // text (for example after the clear button) brings back the recent searches.
        textWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateClearButton()
            }

            override fun afterTextChanged(s: Editable?) {
                if(s.toString().isNotEmpty()) {
                    searchPredictions(s.toString(),true)
                } else {
                    adapter.loadRecentSearches()
                }
            }
        }

        val searchField = requireView().findViewById<MEditText>(R.id.search_field)
        searchField.addTextChangedListener(textWatcher)

        // Recent searches are reloaded on every start, whatever text the field holds.
        adapter.loadRecentSearches()
    }

    override fun onStop() {
        super.onStop()
        val searchField = requireView().findViewById<MEditText>(R.id.search_field)
        searchField.removeTextChangedListener(textWatcher)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity : NoTitleActivity? = activity as NoTitleActivity?

        activity?.let {
            it.getSharedPreferences(Constants.PreferencesKey.PARKEON_PREFS, Context.MODE_PRIVATE)

            val labelView = requireView().findViewById<MTextView>(R.id.recent_searches_label)
            if (labelView != null){
                labelView.text = getTranslatedString(R.string.reservation_recent_search_label)
                UiParamsSetter.applyTextColor(labelView, uiParams.separatorColor)
            }

            val powered = requireView().findViewById<MTextView>(R.id.powered_text_label)
            if (powered != null){
                powered.text = getTranslatedString(R.string.places_powered_by_google)
                UiParamsSetter.applyTextColor(powered,uiParams.separatorColor)
            }

            val toolbar = requireView().findViewById<Toolbar>(R.id.toolbar)
            if(toolbar != null) {
                it.setDefaultToolbar(toolbar)
                toolbar.setBackgroundColor(uiParams.mainBGColor)
                toolbar.setTitleTextColor(uiParams.listItemMainTextColor)
                toolbar.navigationIcon = null
                it.title=getTranslatedString(R.string.reservation_search_screen_title)
            }
            // Created here because onStart, doOnError and the callbacks all use it, and
            // onViewCreated runs before onStart.
            adapter = ReservationSearchAdapter(it)

            requireView().findViewById<RelativeLayout>(R.id.search_bar).setBackgroundColor(uiParams.mainBGColor)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                requireView().findViewById<Toolbar>(R.id.toolbar).elevation = 2f
                requireView().findViewById<RelativeLayout>(R.id.search_bar).elevation = 2f
            }

            requireView().findViewById<AppCompatImageView>(R.id.search_icon)

                .setColorFilter(uiParams.separatorColor)
            requireView().findViewById<AppCompatImageView>(R.id.clear_search_button).setOnClickListener {
                requireView().findViewById<MEditText>(R.id.search_field).setText("")
            }

            requireView().findViewById<AppCompatImageView>(R.id.search_current_location_button)
                .setColorFilter(uiParams.secondaryThemeColor)

            val recyclerView = requireView().findViewById<RecyclerView>(R.id.recycler_view)
            recyclerView.layoutManager = LinearLayoutManager(it)
            recyclerView.setBackgroundColor(uiParams.mainBGColor)
            // The separator is half of 1 dp in pixels; at density 3, dpToPx returns 3 and the line
            // is 1.5 px.
            recyclerView.addItemDecoration(RecyclerItemDecoration(0, 0, ResourcesUtils.dpToPx(requireContext(), 1).toFloat()/2, uiParams.separatorColor))
            recyclerView.adapter = adapter

            // The press is recorded before the permission check so that a later onLocationFound
            // knows to open the map.
            requireView().findViewById<AppCompatImageView>(R.id.search_current_location_button).setOnClickListener {
                curLocPressed = true
                ensureLocationPermission(object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        onLocationUnavailable(null)
                    }
                })
            }

            updateClearButton()

            // Runs on every view creation without setting curLocPressed, so a fix found this way
            // only sets searchBounds.
            ensureLocationPermission(null)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.address_places_api_search,container,false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * Holds either HistorySearches or AutocompletePrediction objects, and the runtime type of each
     * item chooses its icon, its text and what a tap does.
     */
    private inner class ReservationSearchAdapter(private val activity: NoTitleActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        val items = ArrayList<Any>()

        fun loadRecentSearches(){
            var disposable: Disposable? = null
            // Reads on the io scheduler and delivers on the main thread, refreshing the cached
            // recents before they are shown.
            disposable = repository.getListOfRecentSearches()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { data ->
                    repository.recents = data
                    adapter.showRecentSearches(data)
                    disposable?.dispose()
                }
        }

        /**
         * The "recent searches" label is visible only while at least one stored search is listed.
         */
        fun showRecentSearches(data: List<HistorySearches>?) {
            items.clear()
            val labelView = requireView().findViewById<MTextView>(R.id.recent_searches_label)
            if (data.isNullOrEmpty()){
                labelView.visibility = View.GONE
            } else {
                labelView.visibility = View.VISIBLE
                items.addAll(data)
            }

            notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val holder = holder as ViewHolder
            // Guards against a position outside the current items list.
            if (position in 0 until itemCount) {
                val item = items[position]

                if (item is HistorySearches) {
                    holder.icon.setImageDrawable(AppCompatResources.getDrawable(activity, R.drawable.ic_history_black_24dp))
                    holder.title.text = item.query
                } else {
                    holder.icon.setImageDrawable(AppCompatResources.getDrawable(activity, R.drawable.ic_blue_location_cover))
                    // Every item that is not a HistorySearches is treated as a prediction.
                    holder.title.text = (item as AutocompletePrediction).getFullText(null)
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = layoutInflater.inflate(R.layout.item_reservation_search, parent, false)
            return ViewHolder(view)
        }

        /**
         * Predictions replace the whole list and the recents label is hidden; null or empty input
         * leaves the list empty.
         */
        fun setItems(paKeonAddresses: List<AutocompletePrediction>?) {
            items.clear()
            val labelView = requireView().findViewById<MTextView>(R.id.recent_searches_label)
            labelView.visibility = View.GONE
            if (paKeonAddresses.isNullOrEmpty().not()) {
                items.addAll(paKeonAddresses!! as List<Any>)
            }

            notifyDataSetChanged()
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            internal val title: MTextView = itemView.findViewById(R.id.text_view)
            internal val icon: AppCompatImageView = itemView.findViewById(R.id.icon)

            init {
                title.setTextColor(uiParams.separatorColor)
                itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        // adapterPosition can be -1 (no position) while the list is changing, so
                        // the range check drops such taps.
                        val position = adapterPosition
                        if (position !in 0 until itemCount) return

                        val item = items[position]
                        // A recent search is replayed as a query; any other item is a prediction
                        // and goes through saving and opening the map.
                        if (item is HistorySearches) {
                            //search query
                            val item = items[position] as HistorySearches
                            // Setting the text also fires the watcher, which runs a keyboard
                            // search; the explicit call below uses byKeyboard false so that a
                            // single result can open the map.
                            requireView().findViewById<MEditText>(R.id.search_field).setText(item.query)
                            updateClearButton()
                            searchPredictions(item.query,false)
                        } else {
                            //search via map
                            initSaveHistory(activity, items[position] as AutocompletePrediction)
                        }
                    }
                })
            }
        }
    }
}
