/*
 * Base for authenticated screens that need write access to external storage before doing some
 * work. Subclasses call checkWriteStoragePermission: if the permission is already held,
 * onWriteStoragePermissionGranted runs at once; otherwise the system dialog is requested, and the
 * callback runs later only when the result for request code 1 reports it granted. A denial or an
 * empty result produces no callback at all.
 */
package group.flowbird.mpp.activities

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

abstract class AuthenticatedWriteStoragePermissionCheckerActivity : AuthenticatedActivity() {

    protected open fun checkWriteStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            onWriteStoragePermissionGranted()
        } else {
            ActivityCompat.requestPermissions(this,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    REQUEST_WRITE_EXTERNAL_STORAGE_CODE)
        }
    }

    abstract fun onWriteStoragePermissionGranted()

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            // Only the first grant result is checked because exactly one permission was requested.
            REQUEST_WRITE_EXTERNAL_STORAGE_CODE -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission was granted, do the work you need to do.
                onWriteStoragePermissionGranted()
            }
        }
    }

    companion object {
        const val REQUEST_WRITE_EXTERNAL_STORAGE_CODE = 1
    }
}
