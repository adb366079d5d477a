/*
 * Holds one country's data as parsed by Gson: iso and name are non-null strings, and every other
 * field is a nullable string read from the snake_case JSON key given in its @SerializedName.
 */
package group.flowbird.mpp.model.pojo

import com.google.gson.annotations.SerializedName

/**
 * iso and name carry no annotation, so their property names are the JSON keys; Gson can leave a
 * missing key null even in these non-null properties.
 */
data class Country(
    val iso: String,
    val name: String,
    @SerializedName("personal_data_policy")
    val personalDataPolicy: String?,
    @SerializedName("terms_and_conditions")
    val termAndConditions: String?,
    @SerializedName("impressum")
    val impressum: String?,
    @SerializedName("legal_referencies")
    val legalReferencies: String?,
    @SerializedName("commercial")
    val commercial: String?,
    @SerializedName("cookies_policy")
    val cookiesPolicy: String?,
    @SerializedName("email")
    val email: String?,
    @SerializedName("facebook")
    val facebook: String?,
    @SerializedName("faq")
    val faq: String?,
    @SerializedName("how_it_works")
    val howItWorks: String?,
    @SerializedName("twitter")
    val twitter: String?,
    @SerializedName("whatsapp")
    val whatsApp: String?
)
