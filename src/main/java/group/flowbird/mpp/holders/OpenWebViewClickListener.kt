package group.flowbird.mpp.holders

import android.content.Context
import android.content.Intent
import android.text.TextUtils

import group.flowbird.mpp.activities.SimpleWebViewActivity
import group.flowbird.mpp.holders.ClickableListItem.OnItemClickListener
import group.flowbird.mpp.utils.NavigationUtils

/**
 * Listener called when an item of the list is clicked to open a webView.</br>
 * The content of the url set in the constructor is loaded in the [SimpleWebViewActivity] when the [onClick] method is called.
 *
 * @param context Context to start the Activity
 * @param url url set to be open if the OnClick event is triggered
 * @param pdfDetectedBehavior callback called when the [onClick] method is called and only when the url is a pdf.
 *
 * @see SimpleWebViewActivity
 * @see ClickableListItem
 */
open class OpenWebViewClickListener(
	private val context: Context,
	private val url: String,
	private val pdfDetectedBehavior: OnItemClickListener? = null
) : OnItemClickListener {

	/**
	 * @return the [url] set in the constructor
	 */
	protected open fun getUrl() = url

	/**
	 * An empty url does nothing. A pdf url with no callback also does nothing.
	 */
	override fun onClick() {
		// Open the link
		if (!TextUtils.isEmpty(getUrl())) {
			// getUrl() is open, so subclasses may supply the url at click time instead of the
			// constructor value.
			if (NavigationUtils.isPdfUrl(getUrl())) {
				// delegate pdf urls to the given callback
				pdfDetectedBehavior?.onClick()
			} else {
				// Open the link
				val intent = Intent(context, SimpleWebViewActivity::class.java)
				// This key must match the one SimpleWebViewActivity reads.
				intent.putExtra("com.parkeon-mpp.androidapp.urltoload", getUrl())
				// Expects an Activity context; starting from any other context needs
				// FLAG_ACTIVITY_NEW_TASK, which is not set here.
				context.startActivity(intent)
			}
		}
	}
}
