/*
 * Request model for loading bookings, carrying one nullable argument of any type.
 */
package group.flowbird.mpp.fragments.offstreet.my_sessions.models

import group.flowbird.mpp.models.ReqModel

data class BookingsReqModel(private val anyArg: Any?) : ReqModel()
