/*
 * Ties the callback contract of the booking list adapter to BookingViewModel items, and adds no
 * members of its own.
 */
package group.flowbird.mpp.fragments.offstreet.my_sessions.adapters

import group.flowbird.mpp.fragments.offstreet.my_sessions.viewModels.BookingViewModel
import group.flowbird.mpp.interfaces.RecyclerViewAdapterInterface

interface BookingAdapterInterface : RecyclerViewAdapterInterface<BookingViewModel>
