/*
 * Request model for deleting an ePurse account.
 */
package group.flowbird.mpp.epurse.details.models

import group.flowbird.mpp.models.ReqModel

data class DeleteEPurseAccountReqModels(
    private val force: Boolean? = false,
    private val uid: String? = null,
    private val paymentSystem: String? = null,
    private val paymentMethod: String? = null,
    private val customer: String? = null
):ReqModel()
{
    /**
     * Sets both payment system and payment method to "ePurse" and turns a null force into false;
     * for example, (uid, id, null) gives force=false.
     */
    constructor(paymentUid: String?, customerId: String?, force: Boolean?):
            this(force ?: false, paymentUid, "ePurse", "ePurse", customerId)
}
