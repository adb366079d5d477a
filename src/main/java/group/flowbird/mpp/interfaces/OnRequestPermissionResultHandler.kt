/*
 * Passes on a permission request's result: its request code, the requested permissions and the
 * matching grant results.
 */
package group.flowbird.mpp.interfaces

/**
 * Handler of "onRequestPermissionsResult" event.
 */
interface OnRequestPermissionResultHandler {

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray)
}
