package group.flowbird.mpp.epurse.details.models

import group.flowbird.mpp.epurse.ApiInterface
import group.flowbird.mpp.epurse.details.viewModels.EPurseOperationViewModel
import group.flowbird.mpp.epurse.models.ApiRespModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * The 'Z' is matched as literal text, so no zone is read from the string; the formatter's default
 * time zone applies, so callers set it to UTC.
 */
const val EPURSE_OPERATION_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'"

data class EPurseOperationModel(
    val id: String,
    val paymentAccountUid: String,
    val type: String,
    val amount: String,
    val paymentType: String? = null,
    val dateAdded: String? = null,
    val currency: String? = null,
    val timezone: String? = null,
    val data: EPurseOperationData? = null,
    var dateTitleText: String? = null,
    var amountTitleText: String? = null,
    var descriptionTitleText: String? = null,
    var priceFreeLabel: String? = null,
) : ApiRespModel<EPurseOperationViewModel>() {

    override fun getViewModel(): EPurseOperationViewModel {
        return EPurseOperationViewModel(this)
    }

    /**
     * This yields null when dateAdded is null, and a malformed string throws ParseException. A new
     * formatter is built on each access.
     */
    val date: Date?
        get() = if(dateAdded != null) SimpleDateFormat(EPURSE_OPERATION_DATE_FORMAT, Locale.getDefault()).apply { timeZone = TimeZone.getTimeZone("UTC") }.parse(dateAdded) else null

    // Operation type resolved from the raw type id
    val operationType: ApiInterface.EPurseOperationType
        get() = ApiInterface.EPurseOperationType.getByTypeId(type)

}
