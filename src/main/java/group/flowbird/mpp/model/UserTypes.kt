/*
 * Holds a list of UserType entries together with currency, start time and FPS values as a
 * serializable business object. The list starts empty, not null.
 */
package group.flowbird.mpp.model

import group.flowbird.mpp.reimpl.webservices.BusinessObject
import java.io.Serializable

class UserTypes : BusinessObject, Serializable {

    var statusList: List<UserType> = ArrayList()
    var currency: String? = null
    var startTime: String? = null
    var isFpsActive: Boolean = false
    var fpsAmount: String? = null

    companion object {
        private const val serialVersionUID = -8746125639500039236L
    }

}
