/*
 * Listens for finished downloads and unregisters itself from the application once a broadcast
 * carries its own download id. Broadcasts for other ids are ignored.
 */
package group.flowbird.mpp.pdfDownload

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import group.flowbird.mpp.ApplicationParkeon
import java.util.Objects

class DownloadCompleteReceiver(
    private val downloadId: Long
) : BroadcastReceiver() {

    private val application: ApplicationParkeon = ApplicationParkeon.getParkeonApplication()

    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent gives null, which never equals the id.
        if (Objects.equals(intent?.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0), downloadId)) {
            application.unregisterReceiver(this)
        }
    }
}
