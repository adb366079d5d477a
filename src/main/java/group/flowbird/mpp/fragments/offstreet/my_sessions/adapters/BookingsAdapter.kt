/*
 * Shows a list of BookingViewModel items in a RecyclerView. AbstractRecyclerViewAdapter handles
 * the items, styling and callbacks, and this class only supplies the view holder.
 */
package group.flowbird.mpp.fragments.offstreet.my_sessions.adapters

import android.view.ViewGroup
import group.flowbird.mpp.adapters.AbstractRecyclerViewAdapter
import group.flowbird.mpp.fragments.offstreet.my_sessions.viewModels.BookingViewModel
import group.flowbird.mpp.fragments.offstreet.my_sessions.views.BookingViewHolder
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams

class BookingsAdapter(items: List<BookingViewModel>, uiParams: UiParams, adapterInterface: BookingAdapterInterface) :
    AbstractRecyclerViewAdapter<BookingViewModel, BookingAdapterInterface, BookingViewHolder>(items, uiParams, adapterInterface) {

    /**
     * viewType is ignored, so every row is a BookingViewHolder styled by the shared uiParams.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookingViewHolder =
        BookingViewHolder(parent, uiParams)
}
