/*
 * Request model carrying an operation, a path and a value of any type, all optional.
 */
package group.flowbird.mpp.epurse.details.models

import group.flowbird.mpp.models.ReqModel

data class AutoRechargeReqModel (
    private val op: String? = null,
    private val path: String? = null,
    private val value: Any? = null
) : ReqModel()
