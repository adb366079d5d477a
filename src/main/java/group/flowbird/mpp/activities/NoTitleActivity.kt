/*
 * Base activity for screens with a custom bottom navigation bar over a stack of fragments.
 * onCreate sets the off-street flag from the customer's deployment country and the reservation
 * setting, and reads an optional user location from the intent. onPostCreate builds the bar from
 * the subclass's items, hides tabs by feature flags, hides the bar while the keyboard takes much
 * of the screen, and on a fresh start calls applyInitialState. applyInitialState fetches the
 * current parkings and selects the ongoing tab or the default tab; it may also ask for newsletter
 * opt-in, and that answer goes through updateCustomerReminders. Back presses, activity results and
 * permission results are passed to the fragments, and companion helpers style toolbars and pick
 * which main activity to start.
 */
package group.flowbird.mpp.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import com.google.android.gms.maps.model.LatLng
import group.flowbird.mpp.Constants
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.hong_kong.HKMainActivity
import group.flowbird.mpp.data.Caller
import group.flowbird.mpp.di.FlowbirdRepository
import group.flowbird.mpp.fragments.FragmentOpenStaticListFragment
import group.flowbird.mpp.helpers.MapActivityHelper
import group.flowbird.mpp.interfaces.OnRequestPermissionResultHandler
import group.flowbird.mpp.model.TrademarkSingleton
import group.flowbird.mpp.model.customer.CustomerModel
import group.flowbird.mpp.rest.Rest
import group.flowbird.mpp.viewModels.BottomNavigationItem
import group.flowbird.mpp.views.CustomBottomNavigationView
import group.flowbird.mpp.whitebranding.FontManager
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Subclasses supply the tab items, the default and ongoing tab ids, and the click handler; every
 * lookup of the bottom bar tolerates its absence from the layout.
 */
abstract class NoTitleActivity : ParkingActivity(), FragmentOpenStaticListFragment.FragmentRedirectListener {

    /**
     * Wraps the subclass listener: it first clears the fragment back stack, then records the tab,
     * then returns whatever the subclass listener returns.
     */
    private val navigationItemClickListener = object: CustomBottomNavigationView.OnItemClickListener {
        override fun onItemClicked(item: CustomBottomNavigationView.Item): Boolean {
            // Empties the fragment back stack so the tapped tab opens at its root fragment. An
            // IllegalStateException from a pop stops the emptying.
            while(supportFragmentManager.backStackEntryCount > 0) {
                try {
                    supportFragmentManager.popBackStackImmediate()
                } catch (e: IllegalStateException) { break }
            }
            // A non-selectable item leaves the previously stored tab id in place.
            if (item.isSelectable) {
                repository.appStateRepository.currentNavTabId = item.id
            }
            return getOnNavigationItemSelectedListener().onItemClicked(item)
        }
    }

    /**
     * Tab selected when there are no current parkings or when fetching them fails.
     */
    abstract fun getDefaultNavigationItemId(): Int
    /**
     * Tab selected when at least one current parking is returned.
     */
    abstract fun getOngoingsNavigationItemId(): Int
    /**
     * Receives each bar click after the back stack has been emptied.
     */
    abstract fun getOnNavigationItemSelectedListener(): CustomBottomNavigationView.OnItemClickListener
    /**
     * Items are added to the bar in list order in onPostCreate.
     */
    protected abstract fun getBottomNavigationItemList(): List<BottomNavigationItem>

    /**
     * Set once in onCreate; it is true only when the deployment has a non-empty off-street
     * provider and reservations are enabled, and it decides whether the reservation tab is shown.
     */
    private var offStreet = false
    /**
     * Assigned only when the layout listener first runs, so a later onPostCreate can remove it
     * before adding a new one.
     */
    private var onLayoutChangeListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    /**
     * Kept so onSuccessResponse can recognise the reminder PATCH by identity.
     */
    private var reminderCall : Call<Void>? = null
    /**
     * The opt-in answer, held until the reminder call succeeds and it is written to the customer.
     */
    private var acceptOffers = false

    /**
     * Stays null when the intent has no extras or no value under the key.
     */
    private var userLocation : LatLng? = null

    /**
     * Disposed in onDestroy so the parkings callbacks don't touch a destroyed activity.
     */
    private var initialStateSubscription : Disposable? = null

    val isOffStreet: Boolean
        get() = offStreet;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val customer = repository.accountRepository.currentCustomer

        // A signed-out user passes a null country code to the deployment lookup.
        val deployment = TrademarkSingleton.getDeploymentCountry(if (customer == null) null else customer.favouriteCountryCode)

        offStreet = !TextUtils.isEmpty(deployment?.offstreetProvider) && uiParams.isReservationEnabled
        // The layout is expected to contain the bottom navigation view used by the methods below.
        setContentView(R.layout.activity_offstreet_parking);

        //Get user location if passed in NoTitleActivity starter
        this.intent.let { mIntent ->
            mIntent.extras?.let { mBundle ->
                userLocation = mBundle.getParcelable("user_location_key")
            }
        }
    }

    override fun onDestroy() {
        // Disposed before super so no pending result is delivered during teardown.
        initialStateSubscription?.dispose()
        super.onDestroy()
    }

    override fun onGoToActivity(activityClass: Class<out Activity>, payload: Bundle?) {
        val intent = Intent(this, activityClass)
        // A null payload starts the activity with no extras.
        if (payload != null) {
            intent.putExtras(payload)
        }
        startActivity(intent)
    }

    override fun onGoToFragment(fragmentName : String, payload: Bundle?) {
        goToFragment(fragmentName, payload, false)
    }



    override fun onPostCreate(savedInstanceState: Bundle?) {
        // Runs after onCreate, so the content view set there can be searched for the bar.
        super.onPostCreate(savedInstanceState);

        /**
         * handle bottom navigation bar
         */
        val bottomNavigationView : CustomBottomNavigationView? = findViewById(R.id.bottomNavigationView);
        if (bottomNavigationView != null) {
            bottomNavigationView.setBackgroundColor(uiParams.mainBGColor)
            bottomNavigationView.selectedColor = uiParams.themeColor;
            bottomNavigationView.unselectedColor = uiParams.inputHintTextColor;

            // The tab ids toggled below must appear in this list to be affected.
            for (item in getBottomNavigationItemList()) {

                bottomNavigationView.addItem(item.itemId, item.drawableId, item.title, item.isSelectable);
            }

            // The fines tab is shown only when isFpsActive() is true.
            bottomNavigationView.setItemVisibilityWithId(R.id.fines, if(isFpsActive()) View.VISIBLE else View.GONE)

            if (isOffStreet) {
                bottomNavigationView.setItemVisibilityWithId(R.id.reservation, View.VISIBLE)
            } else {
                bottomNavigationView.setItemVisibilityWithId(R.id.reservation, View.GONE)
            }

            bottomNavigationView.setItemVisibilityWithId(R.id.bookmarks, if (uiParams.isBookmarkEnabled) View.VISIBLE else View.GONE);

            // Set after all items exist so the first click already goes through the back-stack
            // clearing wrapper.
            bottomNavigationView.setOnItemClickListener(navigationItemClickListener)
        }


        val content = findViewById<View>(android.R.id.content)
        if (content != null) {
            // Prevents listeners from piling up when onPostCreate runs again for the same content
            // view.
            onLayoutChangeListener?.let { content.viewTreeObserver.removeOnGlobalLayoutListener(it) }
            content.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    onLayoutChangeListener = this;

                    val rect = Rect()
                    content.getWindowVisibleDisplayFrame(rect)
                    // This is the pixel height hidden below the visible frame; with a root height
                    // of 2000, a visible bottom of 1200 gives 800 > 500, which hides the bar, and
                    // a bottom of 1900 gives 100, which shows it.
                    val dpDiff = (content.rootView.height - rect.bottom).toDouble()

                    // hide the navigation bar while the keyboard covers more than a quarter of the screen
                    if (dpDiff > 0.25 * content.rootView.height.toDouble()) {
                        setNavigationVisible(false);

                    } else {
                        setNavigationVisible(true);

                    }
                }
            })
        }

        // Skipped when restoring from saved state, so the parkings fetch and tab switch are not
        // repeated after recreation.
        if (savedInstanceState == null) {
            applyInitialState()

        }
    }

    /**
     * Does nothing when the layout has no bottom bar.
     */
    internal fun setNavigationVisible(visible: Boolean) {
        val navigation = findViewById<CustomBottomNavigationView>(R.id.bottomNavigationView)
        navigation?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Fragments marked NavigationBarNotNeeded hide the bar, and every other fragment shows it.
     */
    private fun updateNavigationVisibility(fragment : Fragment) {
        setNavigationVisible(fragment !is NavigationBarNotNeeded)
    }

    /**
     * Sends the customer's current reminder and notification flags unchanged, plus the opt-in
     * answer. Missing delays get defaults: an hourly minute of 5, and a long-term hour of 0 when
     * days > 0 but otherwise 1. For example, no long-term delay sends hour 1 and day 0, and a
     * delay of 2 days with no hour sends hour 0 and day 2.
     */
    fun updateCustomerReminders(customer: CustomerModel, accept: Boolean) {
        acceptOffers = accept
        val reminderDelayLongTerm = customer.reminderDelayLongTerm
        val reminderDelayHourly = customer.reminderDelayHourly
        val longTermDay = reminderDelayLongTerm?.day ?: 0
        val call = Rest.patchCustomerReminders(customer,
            customer.isSMSReminder(),
            customer.isReminderPush(),
            customer.isEmailReminder(),
            customer.isAcknowledgeSMS(),
            customer.isConfirmationEmail(),
            reminderDelayHourly?.minute ?: 5,
            if ((reminderDelayLongTerm?.day ?: 0) > 0) reminderDelayLongTerm?.hour ?: 0 else reminderDelayLongTerm?.hour ?: 1,
            longTermDay,
            accept)
        // The answer and the call are both stored before enqueueing, so onSuccessResponse can
        // match the call and apply the answer.
        reminderCall = call
        // The activity itself is passed as the callback; when the call is null, nothing is sent.
        call?.enqueue(this as Callback<Void>)
    }

    /**
     * Shows a progress dialog, fetches the current parkings on the io scheduler with arguments 0
     * and null, and handles the result on the main thread.
     */
    fun applyInitialState() {

        displayProgressDialog()
        // Declared first so both callbacks can dispose their own subscription once they have run.
        var subs : Disposable? = null;

        subs = Rest.getCurrentParkingsObservable(0, null)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(
            { parkings ->

                if (parkings.isEmpty()) {
                    // An empty result opens the default tab.
                    selectBottomNavigationItemById(getDefaultNavigationItemId());

                } else {

                    // The parkings are stored on the shared Caller instance before the ongoing tab
                    // is selected.
                    Caller.getInstance().ticketsList = parkings


                    repository.appStateRepository.mySessionPageIndex = 1;

                    selectBottomNavigationItemById(getOngoingsNavigationItemId());

                    val customer = repository.accountRepository.currentCustomer

                    // The opt-in dialog appears only after a ticket purchase, for a signed-in
                    // customer whose mpp data has not yet recorded an answer; once a reminder call
                    // succeeds, the answer is marked as defined, so the dialog is not shown again.
                    if (startAfterTicketBought && customer != null) {
                        val mpp = customer.mpp
                        if (mpp != null && !mpp.isAcceptOffersEmailDefined) {

                            val builder = AlertDialog.Builder(this@NoTitleActivity)
                            val alertDialog = builder.create()
                            // Not cancelable, so only the three buttons close it.
                            alertDialog.setCancelable(false)
                            val view = LayoutInflater.from(this@NoTitleActivity).inflate(R.layout.dialog_newsletter_opt_in_layout, null, false)
                            alertDialog.setView(view)

                            val btnYes = view.findViewById<Button>(R.id.btnYes)
                            val btnNo = view.findViewById<Button>(R.id.btnNo)
                            val btnRemindMeLater = view.findViewById<Button>(R.id.btnRemindMeLater)

                            UiParamsSetter.applyTextColor(btnYes, uiParams.buttonsThemeColor)
                            UiParamsSetter.applyTextColor(btnNo, uiParams.buttonsThemeColor)
                            UiParamsSetter.applyTextColor(btnRemindMeLater, uiParams.buttonsThemeColor)

                            // 0 answers yes, 1 answers no
                            btnYes.setOnClickListener(CustomerReminderClickListener(0, alertDialog, this@NoTitleActivity, customer))
                            btnNo.setOnClickListener(CustomerReminderClickListener(1, alertDialog, this@NoTitleActivity, customer))
                            // Remind-me-later only dismisses the dialog; nothing is recorded, so
                            // the question can come back on a later purchase.
                            btnRemindMeLater.setOnClickListener(DismissDialogListener(alertDialog))
                            alertDialog.show()
                        }
                    }
                }
                // Runs for both the empty and non-empty cases, after any tab switch and dialog.
                hideProgressDialog()
                subs?.dispose();
            },

            { t ->

                    hideProgressDialog()
                    // On any fetch error, the error is dropped and the default tab is opened.
                    selectBottomNavigationItemById(getDefaultNavigationItemId());
                    subs?.dispose();
            }
        );
        // Stored so onDestroy can cancel a fetch that is still pending.
        initialStateSubscription = subs
    }

    /**
     * Selects by id and stores the tab only when an item is found and is selectable; otherwise the
     * stored tab stays unchanged.
     */
    fun selectBottomNavigationItemById(itemId: Int) {
        val bottomNavigationView : CustomBottomNavigationView? = findViewById(R.id.bottomNavigationView);
        bottomNavigationView?.let {
            val item = bottomNavigationView.selectItem(itemId)

            if (item != null && item.isSelectable) {
                repository.appStateRepository.currentNavTabId = item.id
            }
        }
    }

    /**
     * Unlike selection by id, this clears the stored tab to null when no item is at the index or
     * the item is not selectable; onActivityResult then falls back to the default tab.
     */
    fun selectBottomNavigationItemByIndex(index: Int) {
        val bottomNavigationView : CustomBottomNavigationView? = findViewById(R.id.bottomNavigationView);
        bottomNavigationView?.let {
            val item = bottomNavigationView.selectItemWithIndex(index)
            repository.appStateRepository.currentNavTabId = if (item != null && item.isSelectable) {
                item.id
            } else {
                null
            }
        }
    }

    /**
     * With no fragments, or only one fragment that does not handle back itself, the activity
     * finishes. A top fragment implementing OnBackFragmentPressed handles back itself. Otherwise
     * default back handling pops a fragment. In both non-finishing cases, bar visibility is then
     * recomputed for the new top fragment.
     */
    override fun onBackPressed() {

        val fm = this@NoTitleActivity.supportFragmentManager

        if (fm.fragments.isEmpty()) {
            finish()

        } else {

            val currentFragment = fm.fragments.last()

            if (currentFragment != null && currentFragment is OnBackFragmentPressed) {
                currentFragment.onBackFragmentPressed()

                val lastFragment = this@NoTitleActivity.supportFragmentManager.fragments.last()

                if (lastFragment != null) {
                    updateNavigationVisibility(lastFragment)
                }

            } else {

                // A single remaining fragment is never popped, so the screen is never left empty.
                if (supportFragmentManager.fragments.size > 1) {
                    super.onBackPressed()

                    val lastFragment = this@NoTitleActivity.supportFragmentManager.fragments.last()

                    if (lastFragment != null) {
                        updateNavigationVisibility(lastFragment)
                    }

                } else {
                    finish()
                }
            }
        }
    }

    /**
     * Each attached fragment sets the bar visibility; together with onBackPressed, this keeps the
     * bar in step with the top fragment.
     */
    override fun onAttachFragment(fragment: Fragment) {
        super.onAttachFragment(fragment)
        updateNavigationVisibility(fragment);
    }

    /**
     * A null toolbar is ignored.
     */
    open fun setDefaultToolbar(toolbar : Toolbar?) {
        if (toolbar != null) {
            NoTitleActivity.setToolbar(this, toolbar, uiParams, fontManager)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when(requestCode) {
            // Request code RC_ANOTHER_APP re-selects the stored tab, or the default when none is
            // stored. It is not forwarded to super or to fragments.
            Constants.RequestCode.RC_ANOTHER_APP -> {
                val currentTabId = repository.appStateRepository.currentNavTabId
                selectBottomNavigationItemById(if (currentTabId != null) currentTabId else getDefaultNavigationItemId());
            }
            else -> {
                // Every other request code goes to super and then to each attached fragment in
                // list order.
                super.onActivityResult(requestCode, resultCode, data)
                if (supportFragmentManager.fragments.size > 0) {
                    for (i in 0 until supportFragmentManager.fragments.size) {
                        supportFragmentManager.fragments[i].onActivityResult(requestCode, resultCode, data)
                    }
                }
            }
        }
    }

    /**
     * Only fragments implementing OnRequestPermissionResultHandler receive the results, after
     * super has handled them.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        for (fragment in supportFragmentManager.fragments) {
            if (fragment is OnRequestPermissionResultHandler) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        }
    }

    /**
     * A top fragment implementing this takes over back presses; the activity then neither pops nor
     * finishes.
     */
    interface OnBackFragmentPressed {
        fun onBackFragmentPressed()
    }

    /**
     * Marker for fragments that hide the bottom navigation bar.
     */
    interface NavigationBarNotNeeded;

    /**
     * The reminder call writes the opt-in answer into the stored customer's mpp data and marks it
     * as defined. Other calls go first to MapActivityHelper, and super runs only when the helper
     * returns false.
     */
    override fun onSuccessResponse(call: Call<Any>, successResponse: Response<Any>) {

        if (call == reminderCall) {
            val customer = repository.accountRepository.currentCustomer;

            if (customer != null) {
                val mpp = customer.mpp
                if (mpp != null) {
                    mpp.isAcceptOffersEmail = acceptOffers
                    mpp.isAcceptOffersEmailDefined = true
                }
            }

        } else if (!MapActivityHelper.onSuccessResponse(this, call, successResponse)) {
            super.onSuccessResponse(call, successResponse)
        }
    }

    override fun onUnSuccessResponse(call: Call<Any>, unSuccessResponse: Response<Any>) {

        // The helper returns the error to report, or null; when it is null, super is not called.
        var apiError = MapActivityHelper.onUnSuccessResponse(this, call, unSuccessResponse);

        if (apiError != null) {
            super.onUnSuccessResponse(call, apiError);
        }
    }

    companion object {
        @JvmStatic
        fun getImagePlaceholder(context: Context, color: Int? = null) : Drawable {
            val circularProgressDrawable = CircularProgressDrawable(context)
            if (color != null) {
                circularProgressDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
            }
            circularProgressDrawable.start()

            return circularProgressDrawable
        }

        /**
         * Shows the up arrow only when the back stack has entries, and routes its clicks to the
         * activity's back handling. The background is a square-cornered left-to-right two-colour
         * gradient when enabled, and a flat tint otherwise. The title is either the app name or,
         * when the logo is enabled, an empty title with the logo image shown.
         */
        fun setToolbar(activity : AppCompatActivity, tb: Toolbar, uiParams : UiParams, fontManager: FontManager) {
            activity.setSupportActionBar(tb);

            if (activity.supportFragmentManager.backStackEntryCount > 0) {
                val actionBar = activity.supportActionBar;
                actionBar?.let {
                    it.setDisplayHomeAsUpEnabled(true)
                    it.setDisplayShowHomeEnabled(true)

                    tb.navigationIcon = UiParamsSetter.applyTintColorOnDrawable(tb.navigationIcon, uiParams.navigationBarTextColor)
                    tb.setNavigationOnClickListener(ToolbarBackClickListener(tb, uiParams, activity))
                }
            }

            if (uiParams.navBarGradientEnabled) {
                val gd = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(
                    uiParams.navBarGradientFirstColor, uiParams.navBarGradientSecondColor))
                gd.cornerRadius = 0f;
                tb?.background = gd;
            }else{
                tb?.setBackgroundColor(uiParams.navigationBarTintColor);
            }

            activity.title = activity.getString(R.string.general_app_name)
            tb?.setTitleTextColor(uiParams.navigationBarTextColor)
            if (!uiParams.isNavBarLogoEnabled) {
                activity.title = activity.getString(R.string.general_app_name)
                tb?.setTitleTextColor(uiParams.navigationBarTextColor)

                // The branded font is fetched asynchronously; ToolbarFontRequestCallback later
                // replaces the activity title with a styled copy.
                if (uiParams.fontFamily != "systemDefault") {
                    fontManager.getFont(uiParams.fontFamily, attrs = null, callback = ToolbarFontRequestCallback(activity, uiParams))
                }

                tb?.title = activity.title
            } else {
                tb?.findViewById<ImageView>(R.id.imageToolbar)?.visibility = View.VISIBLE
                tb?.title = ""
            }
        }

        @JvmStatic
        fun getMainActivityIntent(activity: Activity, repository: FlowbirdRepository, uiParams: UiParams? = null) : Intent {

            val customer = repository.accountRepository.currentCustomer

            val deployment = TrademarkSingleton.getDeploymentCountry(if (customer == null) null else customer.favouriteCountryCode)

            return when {
                !TextUtils.isEmpty(deployment?.offstreetProvider) -> {
                    Intent(activity, OffStreetMainActivity::class.java)
                }
                uiParams?.defaultFavouriteCountry.equals("HK", ignoreCase = true) -> {
                    Intent(activity, HKMainActivity::class.java)
                }
                else -> {
                    Intent(activity, OnStreetMainActivity::class.java)
                }
            }

        }
    }
}
