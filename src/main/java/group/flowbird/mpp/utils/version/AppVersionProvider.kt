/*
 * Reads the installed package's version name and reduces it to its release part; a null context
 * yields an empty string.
 */
package group.flowbird.mpp.utils.version

import android.content.Context
import android.content.pm.PackageManager

class AppVersionProvider {

    @Throws(PackageManager.NameNotFoundException::class)
    fun getActualVersion(context: Context?): String {
        var actualVersion = ""
        if (context != null) {
            actualVersion = context.packageManager.getPackageInfo(context.packageName, 0).versionName

            // keep only the part before the first underscore
            if (actualVersion.contains("_")) {
                // For "2.4.1_12-DEBUG" this leaves "2.4.1", so the later "-DEBUG" removal only
                // matters when there is no underscore.
                actualVersion = actualVersion.substring(0, actualVersion.indexOf("_"))
            }

            if (actualVersion.contains("-DEBUG")) {
                actualVersion = actualVersion.replace("-DEBUG", "")
            }
        }
        return actualVersion
    }
}
