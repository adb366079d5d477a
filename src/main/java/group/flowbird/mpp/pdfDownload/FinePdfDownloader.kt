/*
 * Downloads an order PDF through the system DownloadManager for the signed-in customer. It builds
 * an https URL from the site base-URL resource with the order id and customer settings as query
 * parameters, then enqueues a request that saves the file under a timestamped name in the public
 * Downloads folder and sends the web auth token as a header. The repository is injected in the
 * init block, so downloadPDF can rely on it. After enqueueing, it shows a toast and registers a
 * completion receiver keyed to the returned download id.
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
import group.flowbird.mpp.di.FlowbirdRepository
import group.flowbird.mpp.utils.DateUtils
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import javax.inject.Inject

class FinePdfDownloader(
    private val webAuthToken: String,
    private val orderId: String
) {
    private val application by lazy { ApplicationParkeon.getParkeonApplication() }

    private val downloadDirectory = Environment.DIRECTORY_DOWNLOADS

    private val downloadManager: DownloadManager by lazy {
        application.getSystemService(Context.DOWNLOAD_SERVICE)
                as DownloadManager
    }

    /**
     * Filled by the injection in init. Reading it earlier would throw because it is lateinit.
     */
    @Inject
    protected lateinit var repository: FlowbirdRepository

    init {
        ApplicationParkeon.getRootComponent().inject(this)
    }

    fun downloadPDF() {
        // If there is no current customer, nothing is built or enqueued and no toast is shown.
        repository.accountRepository.currentCustomer?.also { customer ->

            val tz = TimeZone.getDefault()
            val cal = Calendar.getInstance()
            // The offset is taken for the current instant, so it reflects daylight saving in
            // effect now, not a fixed zone offset.
            val stringOffset = DateUtils.createGmtOffsetString(tz.getOffset(cal.timeInMillis))

            // The key "platform" is added only when the customer has one. The query order follows
            // HashMap iteration, not the put order.
            val params = object : HashMap<String, String?>() {
                init {
                    put("id", orderId)
                    customer.platform?.also { put("platform",it) }
                    put("lang", customer.language)
                    put("tz", stringOffset)
                    put("favCountry", customer.favouriteCountryCode)
                    put("external", true.toString())
                }
            }

            val uri = Uri.Builder().apply {
                scheme("https")
                    .encodedAuthority(application.getString(R.string.webSiteBaseUrl))
                    .appendPath("order")
                    .appendPath("pdf")
            }.apply {
                params.forEach {
                    appendQueryParameter(it.key, it.value)
                }
            }.build()

            val fileName =
                application.getString(R.string.more_fps) +
                    " " +
                    DateFormat.format("yyyy-MM-dd hh-mm-ss", Date()) +
                    ".pdf"

            // The public Downloads folder and this name decide where the file lands, and the title
            // reuses the name for the notification.
            val request = DownloadManager.Request(uri).apply {
                //Setting the location to which the pdf will be downloaded
                setDestinationInExternalPublicDir(downloadDirectory, fileName)
                // Additional header for WebAPI
                addRequestHeader(WEB_AUTH_HEADER, webAuthToken)
                //Enabling the download notification to be visible
                setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                setTitle(fileName)
            }

            val downloadId = downloadManager.enqueue(request)
            val toastText = application.getString(R.string.parkings_tickets_pdf_loading_started)
            Toast.makeText(application, "$fileName $toastText", Toast.LENGTH_SHORT).show()

            // The receiver gets this id so it can match this download among broadcasts sent for
            // any download.
            val onComplete = DownloadCompleteReceiver(downloadId)
            val intentFilter = IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
            application.registerReceiver(onComplete, intentFilter)
        }
    }

    companion object {
        const val WEB_AUTH_HEADER = "x-authorization-token"
    }
}
