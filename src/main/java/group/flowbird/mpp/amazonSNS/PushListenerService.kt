/*
 * Receives push messages from the GCM listener, pulls a message text and title out of the data
 * bundle, logs them and, unless the stored push system preference names the batch system, shows
 * them as a local notification through PushNotifier.
 */
package group.flowbird.mpp.amazonSNS

import android.content.Context
import android.os.Bundle
import com.google.android.gms.gcm.GcmListenerService
import group.flowbird.mpp.Constants
import group.flowbird.mpp.model.Version
import group.flowbird.mpp.utils.BkLog
import group.flowbird.mpp.utils.PushNotifier

class PushListenerService : GcmListenerService() {

    /**
     * @param from SenderID of the sender.
     * @param data Data bundle containing message data as key/value pairs.
     * For Set of keys use data.keySet().
     */
    override fun onMessageReceived(from: String?, data: Bundle?) {
        var message: String? = ""
        // The else binds to the inner if: a "default" key wins, otherwise "message" is read with
        // an empty fallback; a null bundle leaves the message empty.
        if (data!= null) if (data.containsKey("default")) message = data.getString("default")
        else
            message = data.getString("message", "")
        var title = data?.getString("title", "") ?: ""
        BkLog.d(logTag, "From: $from | $title : $message")

        val systemCfgKey: String? = applicationContext?.getSharedPreferences(Constants.PreferencesKey.PARKEON_PREFS, Context.MODE_PRIVATE)?.getString("pref_push_system", null)
        if (systemCfgKey == null || systemCfgKey != Version.PushSystem.BATCH.cfgKey){

            PushNotifier(baseContext).pushNotification(title, message!!)
        }
    }

    companion object {
        private val logTag = PushListenerService::class.java.simpleName
    }
}
