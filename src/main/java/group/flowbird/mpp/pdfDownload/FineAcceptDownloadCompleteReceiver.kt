/*
 * When the download with its id completes, this receiver looks the download up in DownloadManager
 * and, if it succeeded, offers to open the PDF through a chooser. The local file URI is turned
 * into a content URI from the app's FileProvider, so the viewer can be granted read access. The
 * receiver unregisters itself after handling its id, whether or not the file could be opened.
 */
package group.flowbird.mpp.pdfDownload

import android.app.DownloadManager
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.core.content.FileProvider
import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.mpp.R
import group.flowbird.mpp.translation.model.DynamicViewUtils
import java.io.File
import java.net.URI
import java.util.Objects

class FineAcceptDownloadCompleteReceiver(
	private val downloadManager: DownloadManager,
	private val downloadId: Long
) : BroadcastReceiver() {

	private val application: ApplicationParkeon = ApplicationParkeon.getParkeonApplication()

	override fun onReceive(context: Context?, intent: Intent?) {
		if (Objects.equals(intent?.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0), downloadId)) {
			if (context != null) {
				val query = DownloadManager.Query().setFilterById(downloadId)
				val cursor = downloadManager.query(query)
				val pdfUri = cursor?.let {
					// Only the first row is read. Any status other than successful gives null, and
					// nothing is opened.
					if (it.moveToFirst() && it.getInt(it.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
						val uriString = it.getString(it.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))
						// Throws if the file lies outside the provider's configured paths.
						FileProvider.getUriForFile(context, context.packageName + ".provider", File(URI(uriString)))
					} else {
						null
					}
				}
				pdfUri?.let {
					val intent = Intent(Intent.ACTION_VIEW)
					intent.setDataAndType(pdfUri, "application/pdf")
					intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NO_HISTORY

					val chooserIntent = Intent.createChooser(intent, "Open File")
					try {
						chooserIntent?.let { context.startActivity(it) }
					} catch (exception: ActivityNotFoundException) {
						Toast.makeText(context, DynamicViewUtils.getTranslatedText(context, R.string.general_pdf, context.getString(R.string.general_pdf)), Toast.LENGTH_LONG).show()
					}
				}
			}
			// This also runs when context is null, so the receiver is removed once its id arrives.
			application.unregisterReceiver(this)
		}
	}
}
