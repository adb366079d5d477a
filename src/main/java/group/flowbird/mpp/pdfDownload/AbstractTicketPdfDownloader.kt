/*
 * Downloads a PDF from the order/pdf endpoint of the configured web host through the system
 * DownloadManager, with a token header for authentication. The constructor fixes the query
 * parameters: the request-specific ones plus ones taken from the customer, with the customer
 * values winning when keys clash. downloadPDF queues the request into the public Downloads folder
 * and registers a receiver that unregisters itself on completion. It then makes sure a file exists
 * at the destination path and hands that path's file URI to the startSendToEmail hook, which
 * subclasses override.
 */
package group.flowbird.mpp.pdfDownload

import android.app.DownloadManager
import android.content.Context
import android.content.IntentFilter
import android.net.Uri
import android.os.Environment
import android.text.format.DateFormat
import android.widget.Toast
import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.mpp.R
import group.flowbird.mpp.model.customer.CustomerModel
import group.flowbird.mpp.utils.DateUtils
import java.io.File
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.TimeZone

@Suppress("NAME_SHADOWING")
abstract class AbstractTicketPdfDownloader(
	customer: CustomerModel,
	webAuthToken: String,
	specificRequestQueryParams: Map<String, String>
) {
	private val webAuthToken: String = webAuthToken
	private val requestQueryParams: Map<String, String> = specificRequestQueryParams
	private val application: ApplicationParkeon by lazy { ApplicationParkeon.getParkeonApplication() }
	private val gmtOffset: String =
		DateUtils.createGmtOffsetString(TimeZone.getDefault().getOffset(Calendar.getInstance().timeInMillis))
	private val downloadsDirectory: String = Environment.DIRECTORY_DOWNLOADS
	private var filePath: String = ""
	/**
	 * Filled during construction, so gmtOffset must stay declared above this, since initializers
	 * run in order. platform is added only when it is non-null.
	 */
	private val customerRequestParams = object : HashMap<String, String>() {
		init {
			customer.platform?.let {
				put("platform", it)
			}
			put("lang", customer.language)
			put("tz", gmtOffset)
			put("favCountry", customer.language)
			put("external", "true")
		}
	}

	private val downloadManager: DownloadManager by lazy {
		application.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
	}

	fun downloadPDF() {
		val queryParams = requestQueryParams.toMutableMap()
		// Added last, so customer keys overwrite request-specific keys with the same name.
		queryParams.putAll(customerRequestParams)

		val token = webAuthToken

		val uri = Uri.Builder()
			.scheme("https")
			.encodedAuthority(application.getString(R.string.webSiteBaseUrl))
			.appendPath("order")
			.appendPath("pdf")
		queryParams.entries.forEach { (k, v) -> uri.appendQueryParameter(k, v) }
		val builtUri = uri.build()

		// hh is a 12-hour field with no AM/PM marker, so 14:05:09 becomes 02-05-09.
		val fileName = "${application.getString(R.string.general_history)} " + DateFormat.format("yyyy-MM-dd hh-mm-ss", Date()) + ".pdf"

		val request = DownloadManager
			.Request(builtUri)
			.setDestinationInExternalPublicDir(downloadsDirectory, fileName)
			.addRequestHeader(WEB_AUTH_HEADER, token)
			.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
			.setTitle(fileName)

		val downloadId: Long = downloadManager.enqueue(request)
		Toast
			.makeText(
				application,
				"$fileName ${application.getString(R.string.parkings_tickets_pdf_loading_started)}",
				Toast.LENGTH_SHORT
			)
			.show()
		application.registerReceiver(
			DownloadCompleteReceiver(downloadId),
			IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
		)

		val file = File(
			Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
			fileName
		)
		if (!file.exists()) {
			file.createNewFile()
		}
		filePath = Uri.fromFile(file).toString()

		// Called right after the request is queued, not from the completion receiver, so the
		// download may still be running.
		startSendToEmail(filePath)
	}

	open fun startSendToEmail(path: String) {}

	companion object {
		const val WEB_AUTH_HEADER = "x-authorization-token"
	}
}
