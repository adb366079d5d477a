/*
 * Loads the current customer's vehicles page by page through Rest.getVehicles and shows them in a
 * list that asks for the next page when scrolled to the bottom. Each resume starts over at page 1
 * via requestVehicles. The shared response handlers tell the two requests apart by comparing the
 * call against vehiclesCall and nextPageCall. The first page replaces customerCarsList and the
 * rows and reads the page count from a header. Later pages are appended to both, and their
 * temporary progress footer is then removed.
 */
package group.flowbird.mpp.fragments.vehicles

import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.ProgressBar
import group.flowbird.mpp.R
import group.flowbird.mpp.adapters.AbstractViewHolder
import group.flowbird.mpp.fragments.AbstractBottomScrolledDynamicListFragment
import group.flowbird.mpp.holders.vehicle.VehicleListItem
import group.flowbird.mpp.model.customer.CustomerModel
import group.flowbird.mpp.model.pojo.vehicle.IdentifiedVehicle
import group.flowbird.mpp.rest.Rest
import group.flowbird.mpp.utils.ResourcesUtils
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.holders.DynamicUiParamsVehicleItemHolder
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

open class ViewVehiclesListFragment : AbstractBottomScrolledDynamicListFragment<VehicleListItem>(){
    private lateinit var vehiclesCall: Call<List<IdentifiedVehicle>>
    /**
     * Non-null only while a next-page request is in flight; onScrollToBottom starts no other until
     * a response handler resets it.
     */
    private var nextPageCall: Call<List<IdentifiedVehicle>>? = null
    private lateinit var listFooter: FrameLayout
    /**
     * Set and cleared within one onScrollToBottom call, so between calls it is false and
     * nextPageCall does the guarding.
     */
    private var loadingNextPage = false
    lateinit var customerCarsList: MutableList<IdentifiedVehicle>


    override fun getTrackScreenNameResId(): Int = R.string.stats_screen_vehicles_list
    override val headerStringResId: Int = R.string.my_account_vehicles_title
    private val holderClass: Class<out AbstractViewHolder<VehicleListItem>> = DynamicUiParamsVehicleItemHolder::class.java
    override val holder: Class<out AbstractViewHolder<VehicleListItem>>
        get() = holderClass

    /**
     * Each row gets nullIfFalseLabel, the plate, an icon chosen from the category and the default
     * flag; the last argument is always false.
     */
    private fun List<IdentifiedVehicle>.toVehicleListItems(): ArrayList<VehicleListItem> = ArrayList(map { VehicleListItem(it.nullIfFalseLabel, it.plate, resHelper.getVehicleIconId(null, it.category), it.default, false) })

    /**
     * Read once when the fragment is created, not on each resume.
     */
    protected var currentCustomer: CustomerModel? = repository.accountRepository.currentCustomer
    private var currentPage = 1
    private var pagesCount = 1

    override fun onResume() {
        super.onResume()
        requestVehicles()
    }

    override fun onScrollToBottom() {
        // With pagesCount 3 and currentPage 1, a scroll asks for page 2; once currentPage reaches
        // 3, scrolling requests nothing.
        if (currentPage < pagesCount && !loadingNextPage && nextPageCall == null) {
            loadingNextPage = true
            nextPageCall = Rest.getVehicles(currentCustomer?.login ?: "", currentPage + 1)
            nextPageCall?.let { call ->
                call.enqueue(this as Callback<List<IdentifiedVehicle>>)

                // The footer is at least 88dp tall and holds a centred spinner; it is added as a
                // non-selectable row below the list.
                val listFooterHeight = ResourcesUtils.dpToPx(context, 88)
                listFooter = FrameLayout(context)
                listFooter.minimumHeight = listFooterHeight
                val params = FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
                params.gravity = Gravity.CENTER
                val loader = ProgressBar(context)
                loader.layoutParams = params
                listFooter.addView(loader)
                requireView().findViewById<ListView>(R.id.listView).addFooterView(listFooter, null, false)
            }

            loadingNextPage=false
        }
    }

    override fun onSuccessResponse(call: Call<Any>, successResponse: Response<Any>) {
        super.onSuccessResponse(call, successResponse)
        if(call == vehiclesCall){
            // Reset so that a reload after paging begins counting from page 1 again.
            currentPage = 1
            // A missing header leaves one page; a non-numeric value makes toInt throw.
            successResponse.headers()?.let { headers -> pagesCount = headers["X-Pagination-Pages-Count"]?.let { it.toInt() } ?: 1 }
            customerCarsList = successResponse.body() as MutableList<IdentifiedVehicle>
            val customerCars = customerCarsList.toVehicleListItems()
            isListItemsEnable = isVehiclesSelectable()
            items = customerCars
            hideProgressDialog()
        }
        if(call == nextPageCall){
            // The page number comes from the response header; if it is missing, currentPage falls
            // back to 1.
            successResponse.headers()?.let { headers -> currentPage = headers["X-Pagination-Current-Page"]?.let { it.toInt() } ?: 1 }
            // Appended to the raw list as well as to the rows, so click positions in subclasses
            // still match customerCarsList.
            customerCarsList.addAll(successResponse.body() as List<IdentifiedVehicle>)
            val listOfItems = (successResponse.body() as List<IdentifiedVehicle>).toVehicleListItems()
            addItems(listOfItems)
            // Cleared before removing the footer, so the next scroll to the bottom can request the
            // following page.
            nextPageCall = null
            hideFooterLoader(listFooter)
        }
    }

    override fun onUnSuccessResponse(call: Call<Any>, unSuccessResponse: Response<Any>) {
        super.onUnSuccessResponse(call, unSuccessResponse)
        // A failed next page drops its call and footer, so a later scroll asks for it again.
        if (call == nextPageCall) {
            nextPageCall = null
            hideFooterLoader(listFooter)
        }
    }

    /**
     * A next page that fails in transport gets the same cleanup as an unsuccessful response.
     */
    override fun onFailure(call: Call<Any>, t: Throwable) {
        super.onFailure(call, t)
        if (call == nextPageCall) {
            nextPageCall = null
            hideFooterLoader(listFooter)
        }
    }

    protected open fun hideFooterLoader(footerView: View) {
        requireView().findViewById<ListView>(R.id.listView).removeFooterView(footerView)
    }

    /**
     * Without a customer or login nothing is sent. Otherwise page 1 is requested and the progress
     * dialog is shown, which onSuccessResponse hides.
     */
    fun requestVehicles() {
        currentCustomer?.let {customer->  customer.login?.let {login-> vehiclesCall = Rest.getVehicles(login, 1); vehiclesCall.enqueue(this as Callback<List<IdentifiedVehicle>>); displayProgressDialog() } }

    }

    open fun isVehiclesSelectable(): Boolean = false

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
