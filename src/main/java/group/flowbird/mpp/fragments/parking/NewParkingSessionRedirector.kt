/*
 * Declares one hook for sending the user to a new parking session.
 */
package group.flowbird.mpp.fragments.parking

interface NewParkingSessionRedirector {
    fun redirectToNewParkingSession()
}
