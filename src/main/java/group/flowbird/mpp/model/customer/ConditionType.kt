/*
 * The known condition kinds, each matched by its toString key rather than its enum name.
 */
package group.flowbird.mpp.model.customer

enum class ConditionType {
    PDP{override fun toString()="personalDataPolicy"},
    EULA{override fun toString()="serviceCondition"},
    LEGAL{override fun toString()="legalReferencies"};

    companion object {
        fun getByKey(key:String?): ConditionType? {
            // Matching uses toString, so "serviceCondition" gives EULA while "EULA" gives null.
            return if(key != null) values().firstOrNull { it.toString() == key } else null
        }
    }
}
