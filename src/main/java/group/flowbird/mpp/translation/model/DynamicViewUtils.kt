package group.flowbird.mpp.translation.model

import android.content.Context
import android.content.ContextWrapper
import android.text.TextUtils
import android.util.AttributeSet
import androidx.annotation.StringRes
import group.flowbird.mpp.activities.AbstractActivity
import group.flowbird.mpp.translation.SharedPreferencesManager

/**
 * Util class for dynamic views.
 */
object DynamicViewUtils {

    @JvmStatic
    fun getTranslatedText(attrs: AttributeSet?, targetValueName: String, defaultText: String): CharSequence {
        // The Android namespace is read first, and the app namespace only when the former has no
        // value.
        val rawValue: String? = attrs?.getAttributeValue("http://schemas.android.com/apk/res/android", targetValueName) ?:
        attrs?.getAttributeValue("http://schemas.android.com/apk/res-auto", targetValueName)

        if (!TextUtils.isEmpty(rawValue)) {
            try {
                // Drops the leading '@' of a resource reference and parses the rest as the string
                // id. A literal such as "Pay", or a single character, fails to parse and falls
                // back to defaultText.
                return getTranslatedText(rawValue!!.substring(1).toInt(), defaultText)
            } catch (e: NumberFormatException) // keyId is not an integer, so it is not an internal translation
            {
            }
        }

        return defaultText
    }

    @JvmStatic
    fun getTranslatedText(strResId: Int, defaultText: String): CharSequence =
        SharedPreferencesManager.getInstance().getTranslateString(strResId).run {
            // A null or empty translation falls back to defaultText.
            if (this?.isNotEmpty() == true) this else defaultText
        }

    /**
     * @return the translated text of given [strResId] or [defaultValue] if the :
     * - given [context] is null
     * - given [context] is not backed by an [AbstractActivity]
     */
    @JvmStatic
    fun getTranslatedText(context: Context?, @StringRes strResId: Int, defaultValue: String? = null): CharSequence? {
        var text: CharSequence? = defaultValue
        if (context != null) {
            if (context is AbstractActivity) {
                text = context.getTranslatedText(strResId)
            } else if (context is ContextWrapper) {
                val activity = context.baseContext as? AbstractActivity
                val translation = activity?.getTranslatedText(strResId)
                if (translation != null) {
                    text = translation
                }
            }
        }
        return text
    }
}
