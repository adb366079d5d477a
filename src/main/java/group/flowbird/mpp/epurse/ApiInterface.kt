package group.flowbird.mpp.epurse

import androidx.annotation.StringRes
import group.flowbird.mpp.R
import group.flowbird.mpp.epurse.details.models.AutoRechargeReqModel
import group.flowbird.mpp.epurse.details.models.EPurseOperationModel
import group.flowbird.mpp.epurse.topUp.models.CreateOrderTopUpReqModel
import group.flowbird.mpp.epurse.topUp.models.CreateOrderTopUpRespModel
import group.flowbird.mpp.model.order.OrderDetails
import group.flowbird.mpp.model.pojo.webAuth.WebAuth
import group.flowbird.mpp.models.PaymentMethodModel
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * API service interface.
 */
interface ApiInterface {

	/**
	 * Trademark.
	 */
	companion object {
		/**
		 * Compile-time constant, so it can be put into the path annotations below. Every path in
		 * this interface that names it changes with it.
		 */
		const val trademark = "brand.example"
	}

	/**
	 * Operation type.
	 * @param type The type Id.
	 */
	enum class EPurseOperationType(val type: String, @StringRes val titleId: Int) {
		/**
		 * The empty type is the fallback for unknown ids. Its label is the "all" filter entry.
		 */
		UNDEFINED("", R.string.epurse_dashboard_filter_category_all_label),
		PARKING("parking", R.string.epurse_dashboard_filter_category_parkings_label),
		TOP_UP("topUp", R.string.epurse_dashboard_filter_category_history_label);

		override fun toString(): String {
			return type
		}

		companion object {
			/**
			 * Get operation type by type Id.
			 */
			fun getByTypeId(typeId: String): EPurseOperationType {
				// Checks in declaration order and returns the first match, ignoring case: "TOPUP"
				// gives TOP_UP. An empty id matches UNDEFINED's empty type.
				EPurseOperationType.values().forEach {
					if (typeId.equals(it.type, true))
						return it
				}
				// Any id with no match, such as "fuel", maps to UNDEFINED rather than failing.
				return UNDEFINED
			}
		}
	}

	/**
	 * Web authorization.
	 * @param login The login
	 * @param password The password
	 * @return The call
	 */
	@POST
	@Headers("Accept: application/json")
	@FormUrlEncoded
	fun getWebAuthorization(@Url url: String, @Field("username") login: String, @Field("password") password: String): Call<WebAuth>

	/**
	 * Delete a payment method.
	 * @param paymentMethodId The payment method Id.
	 * @param force The force flag.
	 * @return The call
	 */
	@DELETE("/tm/$trademark/paymentAccount/v1/{uid}/")
	@Headers("Accept: application/json", "Content-Type: application/json")
	fun deletePaymentAccount(@Path("uid") paymentMethodId: String, @Query("force") force: Boolean = false) : Call<Void>

	/**
	 * Update a payment method.
	 * @param data The request data.
	 * @return The call
	 */
	@PATCH
	@Headers("Accept: application/json", "Content-Type: application/json")
	fun updatePayment(@Url url: String, @Body data: ArrayList<AutoRechargeReqModel>): Call<PaymentMethodModel>

	/**
	 * Method to confirmation payment
	 * @param paymentAccountUid Payment account UID, String type
	 * @param topUpAmount Top up amount, String type
	 * @param enableTokenization Enable Tokenization, String type value is "true" or "false"
	 * @return CreateOrderTopUpResponse model that contain operationUid
	 */
	@POST
	@Headers("Accept: application/json", "Content-Type: application/json")
	fun topUpOrderConfirm(@Url url: String,
						  @Query("paymentAccountUid") paymentAccountUid: String,
						  @Query("topUpAmount") topUpAmount: String,
						  @Query("enableTokenization") enableTokenization: String): Call<CreateOrderTopUpRespModel>

	/**
	 * Method to create Order TopUp for Payment Account
	 * @param url Request Endpoint
	 * @param action Action for backend handling
	 * @param data CreateOrderTopUpRequest model, body of request
	 */
	@POST
	@Headers("Accept: application/json", "Content-Type: application/json")
	fun topUpOrderCreate(@Url url: String,
						 @Query("action") action: String,
						 @Body data: CreateOrderTopUpReqModel): Call<CreateOrderTopUpRespModel>

	/**
	 * Method to get all payment methods for user account
	 * @param customerId UserId, String type value
	 * @param recipient value mean who is getting payment
	 * @param cls The payment account class, String type value
	 * @return The call for payment methods list.
	 */
	@GET("/tm/$trademark/paymentAccount/v1/")
	@Headers("Accept: application/json", "Content-Type: application/json")
	fun getPaymentMethods(@Query("customerId") customerId: String,
						  @Query("recipient") recipient: String,
						  @Query("class") cls: String): Call<List<PaymentMethodModel>>

	/**
	 * Get the order details.
	 * @param orderId The order Id.
	 * @return The call for resource.
	 */
	@GET("tm/$trademark/order/v1/{order_id}/")
	@Headers("Accept: application/xml")
	fun getOrderDetails(@Path("order_id") orderId: String): Call<OrderDetails>

	/**
	 * Get operations list.
	 * @param uid The uid of payment account.
	 * @param filterType The list filter type.
	 * @return The call for response data.
	 */
	@GET("/tm/$trademark/paymentAccount/v1/{uid}/operation/")
	@Headers("Accept: application/json", "Content-Type: application/json")
	fun getOperationList(@Path("uid") uid: String, @Query("type") filterType: EPurseOperationType? = null)
			: Call<List<EPurseOperationModel>>

}
