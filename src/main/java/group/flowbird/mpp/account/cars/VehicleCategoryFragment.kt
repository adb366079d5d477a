/*
 * Screen where the user picks a vehicle category. It lists the categories supplied by the account
 * repository in a vertical RecyclerView and acts as the adapter's click listener. When a row is
 * tapped, it stores that category through the same repository and pops itself off the back stack.
 */
package group.flowbird.mpp.account.cars

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.mpp.R
import group.flowbird.mpp.account.cars.models.VehicleCategoryModel
import group.flowbird.mpp.fragments.account.HeaderAbstractFragment
import group.flowbird.mpp.listeners.ScreenManager

class VehicleCategoryFragment: HeaderAbstractFragment<ScreenManager>(), VehicleCategoryAdapter.RVItemClickListener<VehicleCategoryModel> {

    @StringRes
    private val headerResId = R.string.general_vehicle_choose_a_category

    init {
        // Dependencies are injected when the fragment is constructed, ahead of any lifecycle
        // callback that reads them.
        ApplicationParkeon.getRootComponent().inject(this)
    }


    override fun getTrackScreenNameResId(): Int {
        return 0
    }

    override val headerStringResId: Int get() = headerResId

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.vehicle_category_fragment, container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LinearLayoutManager(activity).apply {
            orientation = LinearLayoutManager.VERTICAL
        }.also {
            view.findViewById<RecyclerView>(R.id.rvVehicleTypes).apply {
                layoutManager = it
                itemAnimator = null
                // Fixed size tells RecyclerView that item changes do not alter its own bounds, so
                // it can skip a full relayout for them.
                setHasFixedSize(true)
                adapter = VehicleCategoryAdapter(repository.accountRepository.getVehicleTypes(this@VehicleCategoryFragment.context, uiParams), this@VehicleCategoryFragment, uiParams)
            }
        }
    }

    override fun onItemClicked(item: VehicleCategoryModel) {
        repository.accountRepository.setVehicleCategory(item)

        // The chosen category is saved before popping, so it is stored even when fragmentManager
        // is null and the screen stays open.
        fragmentManager?.popBackStack()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
