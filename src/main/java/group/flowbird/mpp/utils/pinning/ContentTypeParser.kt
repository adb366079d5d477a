/*
 * Splits an HTTP Content-Type header value into MIME type and charset, defaulting the charset to
 * UTF-8.
 */
package group.flowbird.mpp.utils.pinning

import java.util.Locale

internal object ContentTypeParser {
    fun getCharset(contentType: String): String {
        return if (contentType.contains(";")) {
            // Only the first parameter is read: "text/html; charset=utf-8" gives "UTF-8", while a
            // charset in a later parameter is ignored.
            val contentTypeParams = contentType.split(";".toRegex())[1].split("=".toRegex())
            if (contentTypeParams[0].trim().startsWith("charset")) {
                contentTypeParams[1].trim().uppercase(Locale.getDefault())
            } else {
                "UTF-8"
            }
        } else {
            "UTF-8"
        }
    }

    fun getMimeType(contentType: String): String {
        return if (contentType.contains(";")) {
            contentType.split(";".toRegex())[0].trim()
        } else {
            contentType
        }
    }
}
