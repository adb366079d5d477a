package group.flowbird.mpp.listeners

import android.content.Context

import androidx.annotation.StringRes

import group.flowbird.mpp.R
import group.flowbird.mpp.holders.ClickableListItem
import group.flowbird.mpp.holders.OpenWebViewClickListener

/**
 * An explicit url wins over urlResId, so a resource id is needed only when url is null.
 */
open class OnWebViewItemClickListener(
        context: Context,
        url: String? = null,
        @StringRes urlResId: Int = 0,
        isURLFormat: Boolean = false,
        pdfDetectedBehavior: ClickableListItem.OnItemClickListener? = null
) : OpenWebViewClickListener(
        context, if (url != null) url else context.getString(urlResId), pdfDetectedBehavior) {

    // The resource url is either formatted with the locale and prefixed with the root url, or used as is
    private val resolvedUrl: String = url ?: if (isURLFormat) {
        // A format such as "/faq/%s" with locale "fr" gives the root url plus "/faq/fr".
        val format = context.getString(urlResId)
        context.getString(R.string.webviewRootUrl) + String.format(format, context.getString(R.string.general_locale_bo))
    } else {
        // With no url and urlResId 0, getString throws Resources.NotFoundException.
        context.getString(urlResId) ?: ""
    }

    override fun getUrl() = resolvedUrl

    /* ............................... BUILDER INITIALIZATION ................... */

    class Builder(val context: Context) {
        /**
         * Private setters, so values change only through setUrl.
         */
        var url: String? = null
            private set
        var urlResId: Int = 0
            private set
        var isURLFormat: Boolean = false
            private set

        /**
         * Sets the url from a string resource, formatted with the locale when [isURLFormat] is set.
         */
        fun setUrl(@StringRes urlResId: Int, isURLFormat: Boolean = false): Builder {
            this.urlResId = urlResId
            this.isURLFormat = isURLFormat
            return this
        }

        fun setUrl(url: String): Builder {
            this.url = url
            return this
        }

        /**
         * pdfDetectedBehavior is never passed, so built listeners always use null.
         */
        fun build(): OnWebViewItemClickListener {
            return OnWebViewItemClickListener(context, url, urlResId, isURLFormat)
        }
    }
}
