/*
 * Plain holder for an optional phone number and mail address, with a field-by-field toString.
 */
package group.flowbird.mpp.model.pojo.backup

data class AccountInfoData(
    val phone: String?,
    val mail: String?
)
{
    override fun toString(): String
    {
        return "AccountInfoData(phone=${phone}, mail=${mail})"
    }
}
