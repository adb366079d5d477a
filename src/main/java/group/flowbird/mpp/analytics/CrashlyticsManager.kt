/*
 * Global switch around Firebase Crashlytics: init sets whether reports go out, and each report
 * overload sends an exception or a log line only when enabled and given a non-null value.
 */
package group.flowbird.mpp.analytics

import com.google.firebase.crashlytics.FirebaseCrashlytics

object CrashlyticsManager{
    private var enabled: Boolean = false

    @JvmStatic
    fun init(isEnabled: Boolean) {

        enabled = isEnabled
    }


    @JvmStatic
    fun report(throwable: Throwable? = null){
        if (enabled && throwable != null){
            try {
                FirebaseCrashlytics.getInstance().recordException(throwable)
            }catch (ex: ClassNotFoundException){
                // Without the Crashlytics classes at runtime, reporting turns itself off for all
                // later calls.
                enabled = false
            }
        }
    }
    @JvmStatic
    fun report(reportStr: String? = null){
        if (enabled && reportStr != null){
            try {
                FirebaseCrashlytics.getInstance().log(reportStr)
            }catch (ex: ClassNotFoundException){
                enabled = false
            }
        }
    }
}
