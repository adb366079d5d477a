/*
 * Declares the Retrofit HTTP endpoints the app calls for customer accounts and login, vehicles,
 * parking and fine orders, bookmarks, order notes, point-of-sale catalogs and tariffs, payment
 * accounts, map searches and directions. Retrofit turns each annotated method into a request. The
 * annotations fix the verb, the relative path and usually the Accept header, while the parameters
 * fill path segments, query strings, form fields, headers or the body. Most methods take the brand
 * value as the X-MPP-Brand header. Call methods send nothing until the caller runs execute or
 * enqueue, whereas Observable and Single methods send on subscription and need an RxJava call
 * adapter on the Retrofit builder; several methods share one URL and differ only in the model the
 * reply is parsed into.
 */
package group.flowbird.mpp.rest

import com.google.maps.model.TravelMode
import group.flowbird.mpp.dialogs.FineConfirmationAlertDialog
import group.flowbird.mpp.enumeration.PaymentTokenAction
import group.flowbird.mpp.fragments.offstreet.my_sessions.models.ParkingSessionRespModel
import group.flowbird.mpp.model.HistoryList
import group.flowbird.mpp.model.ProductList
import group.flowbird.mpp.model.TarifList
import group.flowbird.mpp.model.ThreeDSecure
import group.flowbird.mpp.model.UserTypes
import group.flowbird.mpp.model.Version
import group.flowbird.mpp.model.customer.CustomerModel
import group.flowbird.mpp.model.order.Note
import group.flowbird.mpp.model.order.OrderConfirmation
import group.flowbird.mpp.model.order.OrderDetails
import group.flowbird.mpp.model.pojo.Country
import group.flowbird.mpp.model.pojo.Order
import group.flowbird.mpp.model.pojo.SpacesList
import group.flowbird.mpp.model.pojo.UpdateTransactionSimplePay
import group.flowbird.mpp.model.pojo.bookmarks.Bookmark
import group.flowbird.mpp.model.pojo.bookmarks.CreateBookmarkRequest
import group.flowbird.mpp.model.pojo.fine.FineOrderDetails
import group.flowbird.mpp.model.pojo.map.GeocoderResult
import group.flowbird.mpp.model.pojo.map.LinesResult
import group.flowbird.mpp.model.pojo.map.Pos
import group.flowbird.mpp.model.pojo.map.SearchPosResult
import group.flowbird.mpp.model.pojo.map.SearchPosesGroupResult
import group.flowbird.mpp.model.pojo.parking.AutoRenewUpdateOrder
import group.flowbird.mpp.model.pojo.parking.ParkingOrder
import group.flowbird.mpp.model.pojo.payment.PaymentServiceProvider
import group.flowbird.mpp.model.pojo.payment.SimpleWallet
import group.flowbird.mpp.model.pojo.payment.simplePay.SimplePayTransaction
import group.flowbird.mpp.model.pojo.searchFields.ParkFacility
import group.flowbird.mpp.model.pojo.searchFields.SearchFields
import group.flowbird.mpp.model.pojo.trademark.Trademark
import group.flowbird.mpp.model.pojo.vehicle.IdentifiedVehicle
import group.flowbird.mpp.model.pojo.vehicle.NotIdentifiedVehicle
import group.flowbird.mpp.model.pojo.webAuth.WebAuth
import group.flowbird.mpp.models.PaymentMethodModel
import group.flowbird.mpp.models.ResetPasswordRespModel
import group.flowbird.mpp.models.UpdateTokenReqModel
import group.flowbird.mpp.models.UpdateTokenRespModel
import io.reactivex.Observable
import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HEAD
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * Retrofit builds the implementation at run time. Where a method has Kotlin default parameters,
 * Kotlin fills in those defaults before the Retrofit proxy is reached, so a null default means
 * that query is simply not sent.
 */
interface RestApi {

    /**
     * Sent before login, so the Authorization header is fixed in the annotation rather than passed
     * in. The XML reply is parsed into Version.
     */
    @GET("tm/whooshstore.com/versions/android/")
    @Headers("Accept: application/xml", "Authorization: Basic $DEFAULT_CREDENTIALS_ENCODED")
    fun getVersion(@Header(BRAND_HEADER) brand : String): Call<Version>

    /**
     * The literal * segment takes the place of a user id, so the customer is named only by the
     * caller-built Basic Authorization header passed here. The XML reply is parsed into
     * CustomerModel.
     */
    @GET("tm/whooshstore.com/customer/v2/*/")
    @Headers("Accept: application/xml")
    fun login(@Header("Authorization") basicAuthHeader:String, @Header(BRAND_HEADER) brand : String): Call<CustomerModel>

    /**
     * Searches this user's vehicles by plate, plate country and category. Retrofit URL-encodes
     * every Path and Query value, so a plate with a space goes out with %20 in its place.
     */
    @GET("tm/whooshstore.com/customer/v2/{userId}/vehicle/search/")
    @Headers("Accept: application/json")
    fun checkDuplicateVehicle(@Header(BRAND_HEADER) brand : String,
                              @Path("userId") userId : String,
                              @Query("plate") plate : String,
                              @Query("country-plate") countryPlate : String,
                              @Query("category") category : String): Call<List<IdentifiedVehicle>>

    /**
     * Paged, with page and count sent as query strings, for example page=2&count=20. This is the
     * same request as getVehiclesObservable below, but as a Call the caller must execute or
     * enqueue.
     */
    @GET("tm/whooshstore.com/customer/v2/{userId}/vehicle/")
    @Headers("Accept: application/json")
    fun getVehicles(@Header(BRAND_HEADER) brand : String, @Path("userId") userId: String,
                    @Query("page") page: Int, @Query("count") count: Int): Call<List<IdentifiedVehicle>>

    /**
     * The Single emits the one parsed list or an error. The request is sent only when something
     * subscribes.
     */
    @GET("tm/whooshstore.com/customer/v2/{userId}/vehicle/")
    @Headers("Accept: application/json")
    fun getVehiclesObservable(@Header(BRAND_HEADER) brand : String, @Path("userId") userId: String,
                    @Query("page") page: Int, @Query("count") count: Int): Single<List<IdentifiedVehicle>>

    /**
     * Requests a verification code for the identifier. Call<Void> discards any body, so only the
     * HTTP status shows the outcome.
     */
    @GET("tm/whooshstore.com/customer/v2/*/verification/code/")
    @Headers("Accept: application/xml", "Authorization: Basic $DEFAULT_CREDENTIALS_ENCODED")
    fun getVerificationCode(@Header(BRAND_HEADER) brand : String, @Query("identifier") identifier: String): Call<Void>

    /**
     * Form-encoded POST of identifier and code. Like the request above it carries the fixed
     * default credentials, and success is read from the status code alone.
     */
    @FormUrlEncoded
    @POST("tm/whooshstore.com/customer/v2/*/verification/")
    @Headers("Accept: application/xml", "Authorization: Basic $DEFAULT_CREDENTIALS_ENCODED")
    fun checkVerificationCode(@Header(BRAND_HEADER) brand : String, @Field("identifier") identifier: String, @Field("code") code: String): Call<Void>

    /**
     * A HEAD reply has no body, hence Call<Void>. Whether the identifier is available has to be
     * read from the status code.
     */
    @HEAD("tm/whooshstore.com/customer/v2/*/")
    @Headers("Accept: application/xml", "Authorization: Basic $DEFAULT_CREDENTIALS_ENCODED")
    fun checkAvailableCustomer(@Header(BRAND_HEADER) brand : String, @Query("identifier") identifier: String): Call<Void>

    /**
     * vehicleId is an Int but is written into the path as decimal text, so 42 gives
     * .../vehicle/42/.
     */
    @DELETE("tm/whooshstore.com/customer/v2/{userId}/vehicle/{vehicleId}/")
    @Headers("Accept: application/xml")
    fun deleteVehicle(@Header(BRAND_HEADER) brand : String, @Path("userId") userId: String, @Path("vehicleId") vehicleId: Int): Call<Void>

    /**
     * The action is fixed in the query part of the relative URL. The account goes in the single
     * form field data, which the parameter name marks as XML text.
     */
    @FormUrlEncoded
    @POST("payment/?action=deleteToken")
    @Headers("Accept: application/xml")
    fun deletePaymentAccount(@Header(BRAND_HEADER) brand : String, @Field("data") paymentAccountXML: String): Call<Void>

    /**
     * Sends the token in the X-MPP-Facebook-AccessToken header, with the Basic scheme given
     * without credentials. As with the other HEAD calls, the status code is the only result.
     */
    @HEAD("tm/whooshstore.com/customer/v2/")
    @Headers("Accept: application/xml", "Authorization: Basic")
    fun headFacebookCustomer(@Header("X-MPP-Facebook-AccessToken") token: String, @Header(BRAND_HEADER) brand : String): Call<Void>

    /**
     * Same path as login, but the customer is identified by the token header rather than a
     * caller-built Basic header. The reply is parsed as CustomerModel.
     */
    @GET("tm/whooshstore.com/customer/v2/*/")
    @Headers("Accept: application/xml", "Authorization: Basic")
    fun facebookLogin(@Header("X-MPP-Facebook-AccessToken") token: String, @Header(BRAND_HEADER) brand : String): Call<CustomerModel>

    /**
     * body is a prebuilt String, so its format comes from the caller and from whichever converter
     * handles String. The created customer is parsed from the XML reply.
     */
    @PUT("tm/whooshstore.com/customer/v2/")
    @Headers("Accept: application/xml")
    fun createCustomer(@Header(BRAND_HEADER) brand : String, @Body body: String): Call<CustomerModel>

    /**
     * PATCH sends only the caller's partial body and expects no content back. updateCustomer
     * instead PUTs to the same path and parses a CustomerModel.
     */
    @PATCH("tm/whooshstore.com/customer/v2/{login}/")
    @Headers("Accept: application/xml")
    fun patchCustomer(@Header(BRAND_HEADER) brand : String, @Path("login") login: String, @Body body: String): Call<Void>

    @PUT("tm/whooshstore.com/customer/v2/{login}/")
    @Headers("Accept: application/xml")
    fun updateCustomer(@Header(BRAND_HEADER) brand : String, @Path("login") login: String, @Body body: String): Call<CustomerModel>

    /**
     * Posts username and password as form fields to a path outside the tm/ tree. The JSON reply is
     * parsed into WebAuth.
     */
    @FormUrlEncoded
    @POST("customer/login/")
    @Headers("Accept: application/json")
    fun getWebAuthorization(@Header(BRAND_HEADER) brand : String, @Field("username")login: String, @Field("password") password: String) : Call<WebAuth>

    /**
     * Same request as getWebAuthorization, but as an Observable that posts the credentials again
     * on each subscription.
     */
    @FormUrlEncoded
    @POST("customer/login/")
    @Headers("Accept: application/json")
    fun getWebAuthorizationObservable(@Header(BRAND_HEADER) brand : String, @Field("username")login: String, @Field("password") password: String) : Observable<WebAuth>

    /**
     * Same form post as resetPassword below, but with an XML Accept header and no parsed body.
     * resetPassword asks for JSON and parses a ResetPasswordRespModel.
     */
    @FormUrlEncoded
    @POST("tm/whooshstore.com/customer/v2/*/")
    @Headers("Accept: application/xml", "Authorization: Basic $DEFAULT_CREDENTIALS_ENCODED")
    fun resetPasswordOld(@Header(BRAND_HEADER) brand : String, @Field("identifier") login: String, @Field("action") action: String): Call<Void>

    @FormUrlEncoded
    @POST("tm/whooshstore.com/customer/v2/*/")
    @Headers("Accept: application/json", "Authorization: Basic $DEFAULT_CREDENTIALS_ENCODED")
    fun resetPassword(@Header(BRAND_HEADER) brand : String, @Field("identifier") login: String, @Field("action") action: String): Call<ResetPasswordRespModel>

    /**
     * Completes a reset with a token and a new password. resetNewPasswordWithCode posts to the
     * same path with an identifier and code instead of the token.
     */
    @FormUrlEncoded
    @POST("tm/whooshstore.com/customer/v2/*/password/reset/")
    @Headers("Accept: application/xml", "Authorization: Basic $DEFAULT_CREDENTIALS_ENCODED")
    fun resetNewPassword(@Header(BRAND_HEADER) brand : String, @Field("token") token: String, @Field("password") password: String): Call<Void>

    @FormUrlEncoded
    @POST("tm/whooshstore.com/customer/v2/*/password/reset/")
    @Headers("Accept: application/xml", "Authorization: Basic $DEFAULT_CREDENTIALS_ENCODED")
    fun resetNewPasswordWithCode(@Header(BRAND_HEADER) brand : String, @Field("identifier") identifier: String,
                                 @Field("code") code: String, @Field("password") password: String): Call<Void>

    /**
     * The action field selects the operation on this customer path. The new and old passwords go
     * as form fields, and the updated customer comes back as XML.
     */
    @FormUrlEncoded
    @POST("tm/whooshstore.com/customer/v2/{userId}/")
    @Headers("Accept: application/xml")
    fun updatePassword(@Header(BRAND_HEADER) brand : String, @Path("userId") userId: String, @Field("action") action: String,
                       @Field("new") newPassword: String, @Field("old") oldPassword: String): Call<CustomerModel>

    /**
     * Retrofit leaves out null values for withRemainingTime, count, sort, Reminder and mode, so
     * their null defaults drop those filters. validOnly is non-null and therefore always sent as
     * true or false, and startIndex with count pages the results.
     */
    @GET("tm/whooshstore.com/order/v1/")
    @Headers("Accept: application/xml")
    fun getParkingSessionsObservable(@Header(BRAND_HEADER) brand : String,
                                     @Query("validOnly") validOnly: Boolean,
                                     @Query("withRemainingTime") withRemainingTime: String?,
                                     @Query("startIndex") startIndex: Int, @Query("count") countOption: Int?,
                                     @Query("sort") order: String? = null, @Query("Reminder") reminderType: String? = null,
                                     @Query("mode") mode: String? = null): Observable<List<ParkingSessionRespModel>>

    /**
     * Same endpoint and null-omission rules as getParkingSessionsObservable, but without the sort
     * and Reminder queries. Items are parsed as ParkingOrder.
     */
    @GET("tm/whooshstore.com/order/v1/")
    @Headers("Accept: application/xml")
    fun getCurrentParkingsObservable(@Header(BRAND_HEADER) brand : String,
                                     @Query("validOnly") validOnly: Boolean,
                                     @Query("withRemainingTime") withRemainingTime: String?,
                                     @Query("startIndex") startIndex: Int, @Query("count") countOption: Int?,
                                     @Query("mode") mode: String? = null): Observable<List<ParkingOrder>>

    /**
     * With encoded = false, Retrofit encodes each key and value of searchOptions, so an entry
     * mapping k to "a b" is sent as k=a%20b.
     */
    @GET("tm/whooshstore.com/order/v1/history/customer/{userId}/")
    @Headers("Accept: application/xml")
    fun getHistoryTickets(@Header(BRAND_HEADER) brand : String, @Path("userId") login: String, @QueryMap(encoded = false) searchOptions: Map<String, String>): Call<HistoryList>

    /**
     * getOrderResponse, getOrderDetails, getOrder and getFineResponse send the identical GET and
     * differ only in return type. ResponseBody here skips the converter, so the caller reads the
     * raw bytes and must close the body.
     */
    @GET("tm/whooshstore.com/order/v1/{order_id}/")
    @Headers("Accept: application/xml")
    fun getOrderResponse(@Header(BRAND_HEADER) brand : String, @Path("order_id") orderId: String): Call<ResponseBody>

    @GET("tm/whooshstore.com/order/v1/{order_id}/")
    @Headers("Accept: application/xml")
    fun getOrderDetails(@Header(BRAND_HEADER) brand : String, @Path("order_id") orderId: String): Call<OrderDetails>

    @GET("tm/whooshstore.com/order/v1/{order_id}/")
    @Headers("Accept: application/xml")
    fun getOrder(@Header(BRAND_HEADER) brand : String, @Path("order_id") orderId: String): Call<OrderConfirmation>

    @GET("tm/whooshstore.com/order/v1/{order_id}/")
    @Headers("Accept: application/xml")
    fun getFineResponse(@Header(BRAND_HEADER) brand : String, @Path("order_id") orderId: String): Call<FineConfirmationAlertDialog.FineConfirmationDetails>

    /**
     * Same order resource, reached through the orderId placeholder, and parsed as
     * FineOrderDetails.
     */
    @GET("tm/whooshstore.com/order/v1/{orderId}/")
    @Headers("Accept: application/xml")
    fun getFineOrderDetails(@Header(BRAND_HEADER) brand : String, @Path("orderId") orderId: String): Call<FineOrderDetails>

    /**
     * No Accept header is fixed, and the raw ResponseBody reaches the caller unparsed so the
     * document bytes can be streamed. The token travels in x-authorization-token and the fine id
     * in the id query.
     */
    @GET("order/pdf/")
    fun getFinePDF(@Header(BRAND_HEADER) brand : String, @Header("x-authorization-token") token: String, @Query("id") fineId: String): Call<ResponseBody>

    /**
     * getNote, createOrUpdateNote and deleteNote all address the single note under one order and
     * exchange JSON.
     */
    @GET("tm/whooshstore.com/order/v1/{orderId}/note/")
    @Headers("Accept: application/json")
    fun getNote(@Header(BRAND_HEADER) brand : String, @Path("orderId") orderId: String): Call<Note>

    /**
     * PUT sends the whole Note as the body through the registered converter. The stored Note is
     * parsed back from the reply.
     */
    @PUT("tm/whooshstore.com/order/v1/{orderId}/note/")
    @Headers("Accept: application/json")
    fun createOrUpdateNote(@Header(BRAND_HEADER) brand : String, @Path("orderId") orderId: String, @Body body: Note): Call<Note>

    @DELETE("tm/whooshstore.com/order/v1/{orderId}/note/")
    @Headers("Accept: application/json")
    fun deleteNote(@Header(BRAND_HEADER) brand : String, @Path("orderId") orderId: String): Call<Void>

    /**
     * Overloads the form-based orderCreate below, and Kotlin picks between them by argument types.
     * This one creates an order from a saved bookmark with no body, putting force in the query
     * string.
     */
    @Headers("Accept: application/xml")
    @POST("tm/whooshstore.com/customer/v2/{userId}/bookmark/{bookmarkId}/order/")
    fun orderCreate(@Header(BRAND_HEADER) brand : String, @Path("userId") userId: String, @Path("bookmarkId") bookmarkId: String, @Query("force") force: String): Call<OrderConfirmation>

    /**
     * Mixes form fields (action, order) with query values (force, startTime). A null startTime is
     * left out of the URL.
     */
    @FormUrlEncoded
    @Headers("Accept: application/xml")
    @POST("tm/whooshstore.com/order/v1/")
    fun orderCreate(@Header(BRAND_HEADER) brand : String, @Field("action") action: String,
                    @Query("force") force: String, @Query("startTime") startTime: String?,
                    @Field("order") order: String): Call<OrderConfirmation>

    /**
     * action=stop is fixed in the URL, and the stop details travel in the order form field.
     */
    @FormUrlEncoded
    @POST("tm/whooshstore.com/order/v1/{order_id}/?action=stop")
    @Headers("Accept: application/xml")
    fun stopOrder(@Header(BRAND_HEADER) brand : String, @Path("order_id") orderId: String, @Field("order") orderStopXmlSection: String): Call<OrderConfirmation>

    /**
     * patchBody is typed Any, so whatever object the caller passes goes to the body converter. The
     * updated Bookmark is parsed from JSON.
     */
    @PATCH("tm/whooshstore.com/customer/v2/{customerId}/bookmark/{bookmarkId}/")
    @Headers("Accept: application/json")
    fun updateBookmark(@Header(BRAND_HEADER) brand : String,
                       @Path("customerId") customerId: String, @Path("bookmarkId") bookmarkId: String,
                       @Body patchBody: Any): Observable<Bookmark>

    @GET("tm/whooshstore.com/customer/v2/{customerId}/bookmark/")
    @Headers("Accept: application/json")
    fun getBookmarks(@Header(BRAND_HEADER) brand : String, @Path("customerId") customerId: String): Observable<List<Bookmark>>

    /**
     * POSTs a CreateBookmarkRequest to the bookmark collection path and parses the resulting
     * Bookmark.
     */
    @POST("tm/whooshstore.com/customer/v2/{customerId}/bookmark/")
    @Headers("Accept: application/json")
    fun putBookmark(@Header(BRAND_HEADER) brand : String,
                    @Path("customerId") customerId: String,
                    @Body request: CreateBookmarkRequest): Observable<Bookmark>

    /**
     * Emits whatever the converter makes of the reply, typed only as Any.
     */
    @DELETE("tm/whooshstore.com/customer/v2/{customerId}/bookmark/{bookmarkId}/")
    @Headers("Accept: application/json")
    fun deleteBookmark(@Header(BRAND_HEADER) brand : String,
                       @Path("customerId") customerId: String, @Path("bookmarkId") bookmarkId: String): Observable<Any>

    /**
     * action=modify is fixed in the URL. The order text is a query value rather than a body, so it
     * is URL-encoded into the request line.
     */
    @POST("tm/whooshstore.com/order/v1/{orderId}/?action=modify")
    @Headers("Accept: application/xml")
    fun updatePlate(@Header(BRAND_HEADER) brand : String, @Path("orderId") orderId: String, @Query("order") order: String): Call<OrderConfirmation>

    /**
     * Looks up a customer by identifier under the * segment. Unlike the pre-login calls, no
     * Authorization header is fixed here.
     */
    @GET("tm/whooshstore.com/customer/v2/*/")
    @Headers("Accept: application/xml")
    fun getCustomer(@Header(BRAND_HEADER) brand : String, @Query("identifier") login: String): Call<CustomerModel>

    /**
     * Observable form of getCustomer, sending the request on each subscription.
     */
    @GET("tm/whooshstore.com/customer/v2/*/")
    @Headers("Accept: application/xml")
    fun getCustomerObservable(@Header(BRAND_HEADER) brand : String, @Query("identifier") login: String): Observable<CustomerModel>

    /**
     * Fetches one point of sale inside a park facility. The facility id and the second path value
     * are each URL-encoded into their own segment.
     */
    @GET("tm/whooshstore.com/parkFacility/v1/{parkFacility_id}/PoS/v1/{pnd_number}/")
    @Headers("Accept: application/xml", "Authorization: Basic $DEFAULT_CREDENTIALS_ENCODED")
    fun getPos(
            @Header(BRAND_HEADER) brand: String,
            @Path("parkFacility_id") parkFacilityId: String, @Path("pnd_number") pndNumber: String): Call<Pos>

    /**
     * Observable twin of getPos with the same fixed credentials.
     */
    @GET("tm/whooshstore.com/parkFacility/v1/{parkFacility_id}/PoS/v1/{pnd_number}/")
    @Headers("Accept: application/xml", "Authorization: Basic $DEFAULT_CREDENTIALS_ENCODED")
    fun getPosObservable(@Header(BRAND_HEADER) brand : String,
            @Path("parkFacility_id") parkFacilityId: String, @Path("pnd_number") pndNumber: String): Observable<Pos>

    /**
     * plate defaults to null and is then left out. user_type, language and channel are non-null
     * and always sent.
     */
    @GET("tm/whooshstore.com/parkFacility/v1/{parkFacility_id}/PoS/v1/{pnd_number}/catalog/v1/")
    @Headers("Accept: application/xml")
    fun callCatalog(@Header(BRAND_HEADER) brand : String,
            @Path("parkFacility_id") parkFacilityId: String, @Path("pnd_number") pndNumber: String,
                    @Query("plate") plate: String? = null, @Query("user_type") user_type: String,
                    @Query("language") language: String, @Query("channel") channel: String): Call<ProductList>

    /**
     * Same as callCatalog plus a start_time query, spelled in snake case unlike the startTime
     * query of the tariff calls.
     */
    @GET("tm/whooshstore.com/parkFacility/v1/{parkFacility_id}/PoS/v1/{pnd_number}/catalog/v1/")
    @Headers("Accept: application/xml")
    fun callCatalogWithStartTime(@Header(BRAND_HEADER) brand : String,
            @Path("parkFacility_id") parkFacilityId: String, @Path("pnd_number") pndNumber: String,
                                 @Query("plate") plate: String? = null, @Query("user_type") user_type: String,
                                 @Query("language") language: String, @Query("channel") channel: String,
                                 @Query("start_time") startTime: String): Call<ProductList>

    /**
     * plate and category default to null, and in that case they are omitted from the query.
     */
    @GET("tm/whooshstore.com/parkFacility/v1/{parkFacility_id}/PoS/v1/{pnd_number}/user_types/")
    @Headers("Accept: application/xml")
    fun getUserTypes(@Header(BRAND_HEADER) brand : String,
            @Path("parkFacility_id") parkFacilityId: String,
            @Path("pnd_number") pndNumber: String,
            @Query("language") language: String,
            @Query("plate") plate: String? = null, @Query("category") category: String? = null): Call<UserTypes>

    /**
     * Same as getUserTypes with an added required space query.
     */
    @GET("tm/whooshstore.com/parkFacility/v1/{parkFacility_id}/PoS/v1/{pnd_number}/user_types/")
    @Headers("Accept: application/xml")
    fun getUserTypesWithSpace(@Header(BRAND_HEADER) brand : String,
                              @Path("parkFacility_id") parkFacilityId: String,
                              @Path("pnd_number") pndNumber: String,
                              @Query("language") language: String,
                              @Query("plate") plate: String? = null,
                              @Query("category") category: String? = null,
                              @Query("space") space: String): Call<UserTypes>

    /**
     * plate is nullable but has no default, so callers must pass it explicitly. A null value drops
     * it from the URL.
     */
    @GET("tm/whooshstore.com/parkFacility/v1/{parkFacility_id}/PoS/v1/{pnd_number}/tariff_steps/")
    @Headers("Accept: application/xml")
    fun getTariffSteps(@Header(BRAND_HEADER) brand : String,
            @Path("parkFacility_id") parkFacilityId: String,
            @Path("pnd_number") pndNumber: String,
            @Query("user_type") user_type: String, @Query("plate") plate: String?) : Call<TarifList>

    /**
     * Same as getTariffSteps with a required startTime query.
     */
    @GET("tm/whooshstore.com/parkFacility/v1/{parkFacility_id}/PoS/v1/{pnd_number}/tariff_steps/")
    @Headers("Accept: application/xml")
    fun getTariffsStepsWithStartTime(@Header(BRAND_HEADER) brand : String,
                         @Path("parkFacility_id") parkFacilityId: String,
                         @Path("pnd_number") pndNumber: String,
                         @Query("user_type") user_type: String,
                         @Query("plate") plate: String?,
                         @Query("startTime") starttime: String): Call<TarifList>

    /**
     * Every parameter is a non-null String, so all seven query values are always sent. Durations,
     * amounts and ids must already be formatted as text by the caller.
     */
    @GET("tm/whooshstore.com/parkFacility/v1/{parkFacility_id}/PoS/v1/{pnd_number}/tariff_steps/")
    @Headers("Accept: application/xml")
    fun getTariffsExtended(@Header(BRAND_HEADER) brand : String,
            @Path("parkFacility_id") parkFacilityId: String,
            @Path("pnd_number") pndNumber: String,
            @Query("user_type") userType: String, @Query("plate") plate: String,
            @Query("startTime") startTime: String, @Query("initialDuration") initialDuration: String,
            @Query("initialParkingAmount") initialAmount: String, @Query("orderId") orderId: String,
            @Query("initialFreetime") initialFreeTime: String): Call<TarifList>

    /**
     * Lists the spaces of a point of sale as JSON, while the neighbouring PoS calls ask for XML.
     */
    @GET("tm/whooshstore.com/parkFacility/v1/{parkFacility_id}/PoS/v1/{pnd_number}/spaces/")
    @Headers("Accept: application/json")
    fun getSpaceNumbers(@Header(BRAND_HEADER) brand : String,
            @Path("parkFacility_id") parkFacilityId: String,
            @Path("pnd_number") pndNumber: String): Call<SpacesList>

    /**
     * resourceName is sent as the customer query, and fields names what the search returns.
     */
    @GET("tm/whooshstore.com/search/order/")
    @Headers("Accept: application/json")
    fun getTicketSearchFields(@Header(BRAND_HEADER) brand : String,
            @Query("customer") resourceName: String, @Query("fields") fields: String): Call<SearchFields>

    /**
     * getParkFacility and searchParkFacilities share this path. The first adds
     * withFpsPaymentActive and parses the searchFields ParkFacility type; the second sends no
     * query and parses the map ParkFacility type.
     */
    @GET("tm/whooshstore.com/search/parkFacility/")
    @Headers("Accept: application/json")
    fun getParkFacility(@Header(BRAND_HEADER) brand : String, @Query("withFpsPaymentActive") withFPSPaymentActive: Boolean): Call<List<ParkFacility>>

    @GET("tm/whooshstore.com/search/parkFacility/")
    @Headers("Accept: application/json")
    fun searchParkFacilities(@Header(BRAND_HEADER) brand : String): Call<List<group.flowbird.mpp.model.pojo.map.ParkFacility>>

    /**
     * Carries the fixed default Authorization header. pspReference becomes a single encoded path
     * segment.
     */
    @GET("tm/whooshstore.com/PSP/{pspReference}/")
    @Headers("Accept: application/json", "Authorization: Basic $DEFAULT_CREDENTIALS_ENCODED")
    fun getPaymentServiceProvider(@Header(BRAND_HEADER) brand : String,
            @Path("pspReference") pspReference: String): Call<PaymentServiceProvider>

    /**
     * Every field is nullable, and Retrofit leaves null form fields out, so a confirm call sends
     * only the options the caller sets; enableAutoRenewal is fed from autoRenewSection.
     * orderConfirmSimplePay below sends the same fields plus shopperResultUrl and returns the raw
     * ResponseBody.
     */
    @FormUrlEncoded
    @POST("tm/whooshstore.com/order/v1/{order_id}/?action=confirm")
    @Headers("Accept: application/xml")
    fun orderConfirm(@Header(BRAND_HEADER) brand : String, @Path("order_id") orderId: String?,
            @Field("paymentAccountUid") paymentAccountUid: String?, @Field("force") force: String?,
            @Field("alertProposals") alertProposals: String?, @Field("reminderDelay") reminderDelay: String?,
            @Field("amountToReload") amountToReload: String?, @Field("enableAutoRenewal") autoRenewSection: String?,
                     @Field("enableTokenization") enableTokenization: String?): Call<OrderConfirmation>

    //simplePay:
    @POST("tm/whooshstore.com/order/v1/{order_id}/?action=confirm")
    @Headers("Accept: application/xml")
    @FormUrlEncoded
    fun orderConfirmSimplePay(@Header(BRAND_HEADER) brand : String, @Path("order_id") orderId: String?,
            @Field("paymentAccountUid") paymentAccountUid: String?, @Field("force") force: String?,
            @Field("alertProposals") alertProposals: String?, @Field("reminderDelay") reminderDelay: String?,
            @Field("amountToReload") amountToReload: String?, @Field("enableAutoRenewal") autoRenewSection: String?,
            @Field("enableTokenization") enableTokenization: String?, @Field("shopperResultUrl") shopperResultUrl: String?): Call<ResponseBody>

    /**
     * Has no brand header, and its path is just the checkout id plus registration, so it resolves
     * under whatever base URL this Retrofit instance has. entityId is dropped when null.
     */
    @GET("{checkoutId}/registration")
    @Headers("Accept: application/json")
    fun requestSimplePayTransactionStatus(@Path("checkoutId") checkoutId: String,
                                          @Query("entityId") entityId: String?): Call<SimplePayTransaction>

    @Headers("Accept: application/json", "Content-Type: application/x-www-form-urlencoded")
    @POST()
    fun requestSimplePayTransaction(@Url url: String, @QueryMap params: Map<String, String>): Call<SimplePayTransaction>

    /**
     * Country lookup under translate/, outside the tm/ tree, with the JSON reply parsed into
     * Country.
     */
    @GET("translate/countries")
    @Headers("Accept: application/json")
    fun getCountry(@Header(BRAND_HEADER) brand : String, @Query("country") country: String): Observable<Country>

    /**
     * action and order are query values on a POST with no body. updateAutoRenew uses the same
     * shape.
     */
    @Headers("Accept: application/xml")
    @POST("tm/whooshstore.com/order/v1/{order_id}/")
    fun postOrderExtend(@Header(BRAND_HEADER) brand : String, @Path("order_id") order_id: String, @Query("action") action: String, @Query("order") order: String): Call<OrderConfirmation>

    /**
     * enableTokenization is non-null and always sent, while paymentAccountUid is dropped when
     * null. The reply is parsed as FineConfirmationDetails.
     */
    @FormUrlEncoded
    @POST("tm/whooshstore.com/order/v1/{order_id}/?action=confirm")
    @Headers("Accept: application/xml")
    fun fineOrderConfirm(@Header(BRAND_HEADER) brand : String, @Path("order_id") orderId: String,
                         @Field("paymentAccountUid") paymentAccountUid: String?, @Field("enableTokenization") enableTokenization: String): Call<FineConfirmationAlertDialog.FineConfirmationDetails>

    /**
     * format is the whole relative path and defaults to json. mode defaults to the walking value
     * from the Maps client TravelMode enum, and the API key is sent as a query value.
     */
    @GET("{outputFormat}")
    @Headers("Accept: application/json")
    fun getDirectionsResult(@Path("outputFormat") format: String = "json", @Query("origin") origin: String,
                            @Query("destination") destination: String, @Query("mode") mode: String = TravelMode.WALKING.toUrlValue(),
                            @Query("key") apiKey: String): retrofit2.Call<WebDirectionsResult>

    /**
     * The leading slash makes Retrofit resolve this path from the host root, discarding any path
     * part of the base URL. recipient defaults to null and is then omitted.
     */
    @GET("/tm/whooshstore.com/paymentAccount/v1/")
    @Headers("Accept: application/json")
    fun getPaymentMethods(@Header(BRAND_HEADER) brand : String, @Query("customerId") customerId: String, @Query("recipient") recipient : String? = null, @Query("class") paymentMethodClass: String): Call<List<PaymentMethodModel>>

    /**
     * The coordinates and distance are written as their toString text, so a Float distance of 1.5
     * is sent as distance=1.5.
     */
    @GET("tm/whooshstore.com/search/pos/")
    @Headers("Accept: application/json")
    fun getPoses(@Header(BRAND_HEADER) brand : String, @Query("distance") distance: Float, @Query("latitude") latitude: Double,
                 @Query("longitude") longitude: Double, @Query("format") format: String): Call<SearchPosResult>

    /**
     * Has no brand header. The bounding box is given by max and min latitude and longitude,
     * together with a Long time and an Int zoom.
     */
    @GET("prediction/lines")
    @Headers("Accept: application/json")
    fun getLines(@Query("maxLat") maxLat: Double, @Query("maxLon") maxLon: Double,
                 @Query("minLat") minLat: Double, @Query("minLon") minLon: Double,
                 @Query("time") time: Long, @Query("zoom") zoom: Int): Call<LinesResult>

    /**
     * Has no brand header. count and distance are sent alongside the coordinate, the time window,
     * the country and the format.
     */
    @GET("tm/whooshstore.com/search/reservation/")
    @Headers("Accept: application/json")
    fun getReservationItems(@Query("latitude") latitude: Double, @Query("longitude") longitude: Double,
                            @Query("startTime") startTime: String, @Query("endTime") endTime: String,
                            @Query("count") count: Int, @Query("distance") distance: Float,
                            @Query("country") country: String, @Query("format") format: String): Call<List<ParkingObject>>

    /**
     * Leading slash as in getPaymentMethods, so the path also resolves from the host root. Each
     * entry in params becomes an extra query pair.
     */
    @GET("/tm/whooshstore.com/paymentAccount/v1/{uid}/")
    @Headers("Accept: application/json")
    fun getPaymentMethod(@Header(BRAND_HEADER) brand : String, @Path("uid") uid: String, @QueryMap params: Map<String, String>): Call<PaymentMethodModel>

    /**
     * addPCard and addPayment post the same data field and query map. They differ only in asking
     * for JSON or XML, and both parse a SimpleWallet.
     */
    @FormUrlEncoded
    @POST("payment/")
    @Headers("Accept: application/json")
    fun addPCard(@Header(BRAND_HEADER) brand : String, @QueryMap params: Map<String, String>, @Field("data")data: String): Call<SimpleWallet>

    @FormUrlEncoded
    @POST("payment/")
    @Headers("Accept: application/xml")
    fun addPayment(@Header(BRAND_HEADER) brand : String, @QueryMap params: Map<String, String>, @Field("data")data: String): Call<SimpleWallet>

    /**
     * Accept is passed per call rather than fixed, so the same method can ask for either JSON or
     * XML.
     */
    @FormUrlEncoded
    @POST("payment/")
    fun updatePayment(@Header(BRAND_HEADER) brand : String, @Header("Accept") acceptHeader: String, @QueryMap params: MutableMap<String, String>, @Field("data")data: String): Call<SimpleWallet>

    /**
     * Creates a fine order from form fields and parses the Order model from the XML reply.
     */
    @FormUrlEncoded
    @Headers("Accept: application/xml")
    @POST("tm/whooshstore.com/order/v1/")
    fun fineOrderCreate(@Header(BRAND_HEADER) brand : String, @Field("action") action: String, @Field("order") order: String): Call<Order>

    /**
     * Confirms with return URLs and browser details for a 3-D Secure check. Int and Boolean fields
     * are sent as text, for example 24 or true, and null fields are omitted; the reply is parsed
     * as ThreeDSecure.
     */
    @FormUrlEncoded
    @POST("tm/whooshstore.com/order/v1/{order_id}/?action=confirm")
    @Headers("Accept: application/xml")
    fun threeDSecureOrderConfirm(@Header(BRAND_HEADER) brand : String, @Path("order_id") id: String?, @Field("acceptUrl") acceptUrl: String?, @Field("declineUrl") declineUrl: String?, @Field("exceptionUrl") exceptionUrl: String?,
                                 @Field("paymentAccountUid") paymentAccountUid: String?, @Field("force") force: String?, @Field("reminderDelay") reminderDelay: String?, @Field("enableAutoRenewal") enableAutoRenew: String?,
                                 @Field("browserAcceptHeader") browserAcceptHeader: String?, @Field("browserColorDepth") browserColorDepth: Int?, @Field("browserJavaEnabled") browserJavaEnabled: Boolean?,
                                 @Field("browserLanguage") browserLanguage: String?, @Field("browserScreenHeight") browserScreenHeight: Int?, @Field("browserScreenWidth") browserScreenWidth: Int?,
                                 @Field("browserTimeZoneOffset") browserTimeZoneOffset: Int?, @Field("browserTimeZone") browserTimeZone: String?, @Field("browserUserAgent") browserUserAgent: String?,
                                 @Field("enableTokenization") enableTokenization: String?): Call<ThreeDSecure>

    /**
     * Root of the tm/ tree, requested with the fixed default credentials and parsed into
     * Trademark.
     */
    @GET("tm/whooshstore.com/")
    @Headers("Accept: application/xml", "Authorization: Basic $DEFAULT_CREDENTIALS_ENCODED")
    fun getTrademark(@Header(BRAND_HEADER) brand : String): Call<Trademark>

    /**
     * Retrofit turns the enum action into text with its string conversion, which is toString()
     * unless a converter supplies another. force defaults to false and is sent as force=false,
     * while an explicit null omits it.
     */
    @Headers("Accept: application/json")
    @POST("payment/")
    fun updateToken(@Header(BRAND_HEADER) brand: String,
                    @Query("action") action: PaymentTokenAction,
                    @Query("force") force: Boolean? = false,
                    @Body requestData: UpdateTokenReqModel): Call<UpdateTokenRespModel>

    /**
     * action=updateTransaction is fixed in the URL. The model goes as the body, and the reply
     * stays raw.
     */
    @Headers("Accept: application/xml")
    @POST("payment/?action=updateTransaction")
    fun updateTransactionSimplePay(@Header(BRAND_HEADER) brand : String, @Body requestData: UpdateTransactionSimplePay): Call<ResponseBody>

    /**
     * Creates a vehicle from a NotIdentifiedVehicle and returns the IdentifiedVehicle.
     * updateVehicle PUTs an IdentifiedVehicle to its own id path.
     */
    @Headers("Accept: application/json", "Content-Type: application/json")
    @POST("tm/whooshstore.com/customer/v2/{userId}/vehicle/")
    fun createVehicle(@Header(BRAND_HEADER) brand : String, @Path("userId") userId: String, @Body vehicle: NotIdentifiedVehicle): Call<IdentifiedVehicle>

    @Headers("Accept: application/json", "Content-Type: application/json")
    @PUT("tm/whooshstore.com/customer/v2/{userId}/vehicle/{vehicleId}/")
    fun updateVehicle(@Header(BRAND_HEADER) brand : String, @Path("userId") userId: String, @Path("vehicleId") vehicleId: Int, @Body vehicle: IdentifiedVehicle): Call<IdentifiedVehicle>

    /**
     * Emits the parsed AutoRenewUpdateOrder once per subscription. action and the order change
     * travel as query values.
     */
    @Headers("Accept: application/xml")
    @POST("tm/whooshstore.com/order/v1/{order_id}/")
    fun updateAutoRenew(@Header(BRAND_HEADER) brand : String, @Path("order_id") orderId: String, @Query("action") action: String,  @Query("order") orderModification: String): Observable<AutoRenewUpdateOrder>

    /**
     * Grouped point-of-sale search around a coordinate. The Observable twin below sends the
     * identical request.
     */
    @GET("tm/whooshstore.com/search/pos/grouping/")
    @Headers("Accept: application/json")
    fun getPndGroupsAndPoses(@Header(BRAND_HEADER) brand : String, @Query("distance") distance: Float, @Query("latitude") latitude: Double, @Query("longitude") longitude: Double): Call<SearchPosesGroupResult>

    @GET("tm/whooshstore.com/search/pos/grouping/")
    @Headers("Accept: application/json")
    fun getPndGroupsAndPosesObservable(@Header(BRAND_HEADER) brand : String, @Query("distance") distance: Float, @Query("latitude") latitude: Double, @Query("longitude") longitude: Double): Observable<SearchPosesGroupResult>

    /**
     * Detail of one group selected by color, with count and a coordinate as further queries.
     */
    @GET("tm/whooshstore.com/search/pos/grouping/detail")
    @Headers("Accept: application/json")
    fun getPndGroupDetailAndPosesObservable(@Header(BRAND_HEADER) brand : String, @Query("color") color: String, @Query("count") count: Int, @Query("latitude") latitude: Double,
                                              @Query("longitude") longitude: Double): Observable<SearchPosesGroupResult>

     /**
      * Relative path json. address, bounds, language and key are query strings, and sensor is sent
      * as true or false.
      */
     @GET("json")
     @Headers("Accept: application/json")
     fun getLocations(@Query("address") address: String,
             @Query("sensor") sensor: Boolean,
             @Query("bounds") bounds: String, @Query("language") language: String,
             @Query("key") apiKey: String): Observable<GeocoderResult>

    /**
     * The annotations above read these constants. Annotation arguments must be compile-time
     * constants, so these must stay const val.
     */
    companion object {
        // Header name that each branded call fills through @Header(BRAND_HEADER).
        const val BRAND_HEADER = "X-MPP-Brand"
        // Interpolated after Basic in the fixed Authorization headers of the pre-login calls, and
        // baked into the annotation text at compile time.
        const val DEFAULT_CREDENTIALS_ENCODED = "YW0zar8tTPhfGCDjUF1x"
        const val VERSION_HEADER = "X-MPP-Version"
        // Same text as the segment after tm/ in the paths above. Those paths spell it out
        // literally, so changing this constant does not change them.
        const val trademark = "whooshstore.com"
    }
}
