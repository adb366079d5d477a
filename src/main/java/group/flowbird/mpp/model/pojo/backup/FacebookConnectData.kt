/*
 * Holds a nullable Facebook user id and first and last names, which toString prints field by
 * field.
 */
package group.flowbird.mpp.model.pojo.backup

data class FacebookConnectData(
    val facebookUserId: String?,

    val firstName: String?,
    val lastName: String?
)
{
    override fun toString(): String
    {
        return "FacebookConnectData(facebookUserId=${facebookUserId}, firstName=${firstName}, lastName=${lastName})"
    }
}
