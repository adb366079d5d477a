/*
 * Account screen listing the customer's vehicles, with selection for bulk deletion. A tap opens
 * the edit screen for that vehicle, while a long tap toggles its check mark. checkedCount tracks
 * the selection and decides whether the add button or the trash menu item is shown. Trash asks for
 * confirmation in a Popup whose positive button gets this fragment. deleteCheckedVehicles sends
 * one delete request per checked item, and a success on the tracked call resets the selection and
 * reloads the list.
 */
package group.flowbird.mpp.fragments.vehicles

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.Toast

import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar

import com.google.android.material.floatingactionbutton.FloatingActionButton

import group.flowbird.mpp.R
import group.flowbird.mpp.activities.NoTitleActivity
import group.flowbird.mpp.fragments.account.vehicle.AddVehicleFragment
import group.flowbird.mpp.fragments.account.vehicle.EditVehicleFragment
import group.flowbird.mpp.holders.vehicle.VehicleListItem
import group.flowbird.mpp.model.pojo.vehicle.IdentifiedVehicle
import group.flowbird.mpp.rest.Rest
import group.flowbird.mpp.utils.ParkeonUtils
import group.flowbird.mpp.views.Popup
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class EditVehicleListFragment : AddPickParkingVehicleListFragment() {
    private val trackScreenNameResId = R.string.firebase_analytics_screen_user_profile_vehicle_screen
    override val headerStringResId = R.string.my_account_vehicles_title
    private val layoutResId = R.layout.edit_vehicles_list
    /**
     * Holds the most recently enqueued delete call; onSuccessResponse compares against it to tell
     * delete responses from other responses.
     */
    private var pendingDeleteCall: Call<Void>? = null
    private var checkedCount = 0
    /**
     * Stays null until onCreateOptionsMenu runs, so earlier refreshes only toggle the button.
     */
    private var optionsMenu: Menu? = null

    // Shows the trash action while items are checked, the add button otherwise.
    private fun refreshVehicleActions() {
        // Example: with one item checked, the add button hides and trash shows; unchecking that
        // item brings checkedCount back to 0 and reverses both.
        if (checkedCount > 0) {
            requireView().findViewById<FloatingActionButton>(R.id.add_car_button).hide()
            optionsMenu?.findItem(R.id.action_trash)?.isVisible = true
        } else {
            requireView().findViewById<FloatingActionButton>(R.id.add_car_button).show()
            optionsMenu?.findItem(R.id.action_trash)?.isVisible = false
        }
        // Re-tints the first menu item's icon with the nav bar action color on every refresh.
        optionsMenu?.let {
            if (it.size() > 0) {
                val icon = it.getItem(0).icon
                it.getItem(0).icon = UiParamsSetter.applyTintColorOnDrawable(icon, uiParams.navBarActionColor)
            }
        }
    }

    // Long click toggles the checked state of an item; at least one checked item means edition mode.
    // Long click on an already checked item will clear it.
    // Long click on a not checked item will select it.
    private val vehicleLongClickListener: (AdapterView<*>, View, Int, Long) -> Boolean = { _, v, position, _ ->
        val item: VehicleListItem = items[position]
        val drawable: Drawable? = if (item.checked) {
            // Unchecking restores the row icon: the default vehicle gets its icon drawn checked in
            // the theme color, and any other vehicle gets its plain icon.
            checkedCount--; if (item.default)
                context?.let { ParkeonUtils.getCheckedDrawable(it, item.iconId, uiParams.themeColor) }
            else context?.let { AppCompatResources.getDrawable(it, item.iconId) }
        } else {
            // Checking replaces the row icon with the check-on icon.
            checkedCount++; context?.let { AppCompatResources.getDrawable(it, R.drawable.ico_list_check_on) }
        }
        item.checked = !item.checked
        v.findViewById<AppCompatImageView>(R.id.left_image_view).setImageDrawable(drawable)
        refreshVehicleActions()

        /* Return true to consume the event and ensure a onClick() won't be called after a onLongClick() */
        true
    }

    override val longClickListener: (AdapterView<*>, View, Int, Long) -> Boolean get() = vehicleLongClickListener

    override fun getTrackScreenNameResId(): Int = trackScreenNameResId

    private val vehicleClickListener: (AdapterView<*>, View, Int, Long) -> Unit = { parent, v, position, longId ->
        if (checkedCount > 0)
            longClickListener?.invoke(parent, v, position, longId)
        else {
            // Uses the same position to index customerCarsList as the long-click path uses for
            // items, so both lists must stay in the same order.
            val vehicle: IdentifiedVehicle = customerCarsList[position]
            (EditVehicleFragment::class.java.canonicalName)?.apply {
                val data = Bundle()
                data.putSerializable("Vehicle", vehicle)
                data.putInt("VehicleListSize", customerCarsList.size)
                // The receiving screen gets the vehicle under "Vehicle" and the list length under
                // "VehicleListSize".
                screenManager?.goToFragment(this, data, false)
            }
        }
    }

    override val clickListener: (AdapterView<*>, View, Int, Long) -> Unit get() = vehicleClickListener

    override val layoutId: Int get() = layoutResId

    override fun goToAddVehicle() {
        (AddVehicleFragment::class.java.canonicalName)?.let {
            screenManager?.goToFragment(it, null, false)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Keeps the menu so refreshVehicleActions can toggle the trash item later.
        optionsMenu = menu
        inflater.inflate(R.menu.add_edit_vehicle_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        // Returns true whether or not a context is available, so trash is always reported as
        // handled.
        R.id.action_trash -> {
            context?.let { context ->
                Popup(context, uiParams).apply {
                    setMessage(R.string.my_account_cars_confirm_remove_car_message)
                    setPositiveButton(R.string.general_confirm, VehicleDialogClickListener(this@EditVehicleListFragment))
                    setNegativeButton(R.string.general_cancel)
                }.let { popup ->
                    activity?.let { if (!it.isFinishing) popup.show() }
                }
                true
            } ?: true
        }
        else -> super.onOptionsItemSelected(item)
    }

    fun deleteCheckedVehicles() {
        displayProgressDialog()
        // Index i of items is taken to be the same vehicle as index i of customerCarsList, and
        // each checked item gets its own request and tracking event.
        items.forEachIndexed { index, item ->
            if (item.checked) {
                currentCustomer?.let {
                    pendingDeleteCall = Rest.deleteVehicle(it.login, customerCarsList[index].id)
                    pendingDeleteCall?.enqueue(this as Callback<Void>)
                    trackEvent(getString(R.string.stats_category_general_modification), getString(R.string.stats_action_perform), getString(R.string.stats_label_delete_vehicle))
                }
            }
        }
    }

    override fun onSuccessResponse(call: Call<Any>, successResponse: Response<Any>) {
        super.onSuccessResponse(call, successResponse)

        // Only the delete call clears the selection and triggers requestVehicles; other responses
        // go only to the superclass.
        if (call == pendingDeleteCall) {
            Toast.makeText(activity, getString(R.string.account_information_save_success), Toast.LENGTH_SHORT).show()
            trackEvent(getString(R.string.firebase_analytics_categpry_user), getString(R.string.firebase_analytics_action_delete_vehicle))
            checkedCount = 0
            refreshVehicleActions()
            requestVehicles()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without this call, onCreateOptionsMenu would not run and optionsMenu would stay null.
        setHasOptionsMenu(true)
        val toolbar: Toolbar? = view.findViewById(R.id.toolbar)
        // The toolbar is optional and is passed on only when the host is a NoTitleActivity.
        toolbar?.let { (activity as? NoTitleActivity)?.setDefaultToolbar(toolbar) }
    }

    override fun onDestroyView() = super.onDestroyView()

}
