/*
 * Data holder of three nullable strings: email defaults to "email", platform and channel to "".
 */
package group.flowbird.mpp.models

data class ResetPasswordRespModel(
    val email: String? = "email",
    val platform: String? = "",
    val channel: String? = ""
    )
