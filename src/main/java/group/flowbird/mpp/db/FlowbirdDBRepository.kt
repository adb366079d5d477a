/*
 * Holds the reservation repository, built over the database's reservation DAO.
 */
package group.flowbird.mpp.db

import group.flowbird.mpp.db.dao.reservation.ReservationRepository

class FlowbirdDBRepository(flowbirdDB: FlowbirdDB) {
    val reservationRepo = ReservationRepository(flowbirdDB.reservationDao())
}
