/*
 * Builds Retrofit APIs against the backend, the data-center servers, the web site and the map and
 * line services, and offers one method per remote operation, returning a Call, Observable or
 * Single. init must run before anything else: it reads URLs, keys and certificate pins from
 * resources and builds the shared okHttpClient. Each method that sends a request gets its API from
 * createRestApi, which derives a client from that shared one, adds the header interceptor and
 * logging, and plugs in the converter for the reply format. XML request bodies are built as
 * documents and turned into strings with XhtmlUtils. The interceptor reads userAuthorization,
 * facebookAuthorization and the default authorization at request time, so changing them affects
 * later requests without rebuilding anything, while localizedBaseUrl and the data-center map
 * decide which server each call goes to.
 */
package group.flowbird.mpp.rest

import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.util.Log

import com.google.android.gms.maps.model.LatLngBounds
import com.google.maps.model.LatLng
import com.google.maps.model.TravelMode

import group.flowbird.mpp.BuildConfig
import group.flowbird.mpp.R
import group.flowbird.mpp.converters.ConverterFactory
import group.flowbird.mpp.converters.CustomerConverterFactory
import group.flowbird.mpp.converters.HistoryConverterFactory
import group.flowbird.mpp.converters.OrderConfirmationConverterFactory
import group.flowbird.mpp.converters.ParseConverterFactory
import group.flowbird.mpp.converters.SingleOrderConfirmationConverterFactory
import group.flowbird.mpp.converters.ThreeDSecureConverterFactory
import group.flowbird.mpp.converters.VersionConverterFactory
import group.flowbird.mpp.data.Caller
import group.flowbird.mpp.dialogs.FineConfirmationAlertDialog
import group.flowbird.mpp.enumeration.PaymentTokenAction
import group.flowbird.mpp.enumeration.PrepaymentOrderStatus
import group.flowbird.mpp.fragments.offstreet.my_sessions.models.ParkingSessionRespModel
import group.flowbird.mpp.initializers.CustomerModelInitializer
import group.flowbird.mpp.initializers.DetailsTicketInitialiazer
import group.flowbird.mpp.initializers.ExtendOrderConfirmationInitializer
import group.flowbird.mpp.initializers.ProductInitializer
import group.flowbird.mpp.initializers.SingleOrderConfirmationInitializer
import group.flowbird.mpp.initializers.StopOrderConfirmationInitializer
import group.flowbird.mpp.initializers.TarifListInitializer
import group.flowbird.mpp.initializers.TrademarkInitializer
import group.flowbird.mpp.initializers.UserTypesInitializer
import group.flowbird.mpp.model.HistoryList
import group.flowbird.mpp.model.ProductList
import group.flowbird.mpp.model.TarifList
import group.flowbird.mpp.model.ThreeDSecure
import group.flowbird.mpp.model.UserType
import group.flowbird.mpp.model.UserTypes
import group.flowbird.mpp.model.Version
import group.flowbird.mpp.model.customer.CustomerModel
import group.flowbird.mpp.model.order.Alert
import group.flowbird.mpp.model.order.Note
import group.flowbird.mpp.model.order.Order
import group.flowbird.mpp.model.order.OrderConfirmation
import group.flowbird.mpp.model.order.OrderDetails
import group.flowbird.mpp.model.order.OrderExtend
import group.flowbird.mpp.model.order.OrderModifyCarPlate
import group.flowbird.mpp.model.order.OrderStop
import group.flowbird.mpp.model.pojo.Country
import group.flowbird.mpp.model.pojo.SpacesList
import group.flowbird.mpp.model.pojo.UpdateTransactionSimplePay
import group.flowbird.mpp.model.pojo.bookmarks.Bookmark
import group.flowbird.mpp.model.pojo.bookmarks.CreateBookmarkRequest
import group.flowbird.mpp.model.pojo.fine.FineOrderDetails
import group.flowbird.mpp.model.pojo.map.GeocoderResult
import group.flowbird.mpp.model.pojo.map.LinesResult
import group.flowbird.mpp.model.pojo.map.ParkFacility
import group.flowbird.mpp.model.pojo.map.Pos
import group.flowbird.mpp.model.pojo.map.SearchPosResult
import group.flowbird.mpp.model.pojo.map.SearchPosesGroupResult
import group.flowbird.mpp.model.pojo.parking.AutoRenewUpdateOrder
import group.flowbird.mpp.model.pojo.parking.ParkingOrder
import group.flowbird.mpp.model.pojo.payment.PaymentServiceProvider
import group.flowbird.mpp.model.pojo.payment.SimpleWallet
import group.flowbird.mpp.model.pojo.payment.simplePay.SimplePayTransaction
import group.flowbird.mpp.model.pojo.searchFields.SearchFields
import group.flowbird.mpp.model.pojo.trademark.Trademark
import group.flowbird.mpp.model.pojo.vehicle.IdentifiedVehicle
import group.flowbird.mpp.model.pojo.vehicle.NotIdentifiedVehicle
import group.flowbird.mpp.model.pojo.webAuth.WebAuth
import group.flowbird.mpp.models.DeleteTokenReqModel
import group.flowbird.mpp.models.PaymentMethodModel
import group.flowbird.mpp.models.PaymentMethodType
import group.flowbird.mpp.models.ResetPasswordRespModel
import group.flowbird.mpp.models.UpdateTokenReqModel
import group.flowbird.mpp.models.UpdateTokenRespModel
import group.flowbird.mpp.parcers.AutoRenewUpdateOrderParser
import group.flowbird.mpp.parcers.FineConfirmationAlertDetailsParser
import group.flowbird.mpp.parcers.FineDetailsParser
import group.flowbird.mpp.parcers.OrderParser
import group.flowbird.mpp.parcers.ParkingSessionListParser
import group.flowbird.mpp.parcers.ParkingTicketsListParser
import group.flowbird.mpp.parcers.PosParser
import group.flowbird.mpp.ticketActions.hourly.OrderExtendData
import group.flowbird.mpp.utils.InitUtils
import group.flowbird.mpp.utils.XhtmlUtils
import group.flowbird.mpp.whitebranding.ui.dynamic.initializer.UiParamsInitializer

import io.reactivex.Observable
import io.reactivex.Single

import java.net.SocketTimeoutException
import java.security.KeyStore
import java.net.URI
import java.net.URISyntaxException
import java.util.Locale
import java.util.concurrent.TimeUnit

import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

import kotlin.jvm.JvmStatic

import okhttp3.CertificatePinner
import okhttp3.ConnectionSpec
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.TlsVersion
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Stateless apart from the fields below; each method builds a fresh RestApi, so no Retrofit
 * instance is cached between calls.
 */
object Rest {
    /**
     * Format used to build every Basic authorization value here, for example "abc" becomes "Basic
     * abc".
     */
    const val BASIC_AUTH_FORMAT = "Basic %s"
    /**
     * Redirect URL template for the SimplePay confirmation; orderConfirmSimplePay fills the single
     * %s with the order id.
     */
    const val SIMPLE_PAY_URL = "http://payments.example/payment/cc3dsecure/redirect/%s/europe"

    /**
     * Holds the full header value, not the raw credentials: the setter prefixes what it receives,
     * and the interceptor sends this when no alternative authorization is given.
     */
    var userAuthorization: String? = null
        set(value) {
            // Assigning null clears the value, and the interceptor then falls back to
            // defaultBasicAuth; a non-null value such as "abc" is stored as "Basic abc".
            field = value?.let { String.format(BASIC_AUTH_FORMAT, it) }
        }
    /**
     * Sent as the X-MPP-Facebook-AccessToken header when non-empty, unless the request already
     * carried the default authorization.
     */
    var facebookAuthorization: String? = null
    /**
     * Stored as given; the setter adds no formatting, unlike userAuthorization.
     */
    var userPassword: String = ""
        set(value) {
            field = value
        }
    // Authorization sent when neither an alternative nor a user authorization is set
    val defaultBasicAuth: String
        get() = defaultBasicAuthLazy.value
    /**
     * Data-center URL used by most customer and order calls; init sets it to the Europe data
     * center, and initLocalizedBaseUrl can later switch it.
     */
    lateinit var localizedBaseUrl: String
    lateinit var webSiteBaseUrl: String

    /**
     * Europe data-center URL kept so initLocalizedBaseUrl can fall back to it when the platform
     * name is not in the map.
     */
    private lateinit var defaultLocalizedBaseUrl: String
    /**
     * Main API URL from resources; also the only host whose certificates are pinned in init.
     */
    private lateinit var baseUrl: String
    /**
     * Map service URLs and keys, all set in init; calls to these hosts are made with withAuth =
     * false, so they carry no Authorization or version header.
     */
    private lateinit var geocoderUrl: String
    private lateinit var directionsUrl: String
    private lateinit var geocoderApiKey: String
    private lateinit var directionsApiKey: String

    /**
     * URL and full Basic header value for getLines, set in init; the header replaces the user
     * authorization for that call only.
     */
    private lateinit var dataikuUrl: String
    private lateinit var dataikuCreds: String
    /**
     * Computed once when the object is first used, from a fixed application id; it is passed as
     * the first argument of most endpoint calls.
     */
    private val appTargetType: String = UiParamsInitializer.AppTargetType.initWithApplicationId("com.parkeon.whoosh").toString()
    /**
     * Lazy, so the header value is formatted only once, on first access through defaultBasicAuth.
     */
    private val defaultBasicAuthLazy = lazy { String.format(BASIC_AUTH_FORMAT, "<default-credentials>") }
    /**
     * Assigned only by init; any call to createRestApi before init throws
     * UninitializedPropertyAccessException because the property is lateinit.
     */
    lateinit var okHttpClient: OkHttpClient
        private set


    private fun getDomainWithoutWww(url: String): String? {
        // A malformed URL throws URISyntaxException here, which init catches to skip pinning.
        val uri = URI(url)
        val domain = uri.host
        return if (domain.startsWith("www.")) domain.substring(4) else domain
    }

    /**
     * Adds the app's headers to each request and proceeds with it, so every RestApi built with
     * auth shares the same header rules.
     */
    fun getBasicAuthHeaderResponse(chain: Interceptor.Chain, alternativeAuthorization: String?): Response {
        val request = chain.request()
        val requestBuilder = request.newBuilder()
        val headers = request.headers()
        // Reads the header as the caller set it, before this method changes anything; login, for
        // example, sets its own Authorization header, which is then left alone.
        val authorization = headers.get("Authorization")
        // Authorization is only filled when missing or empty, in order alternative, then user,
        // then default; with alternativeAuthorization null and userAuthorization "Basic abc" the
        // request gets "Basic abc".
        if (authorization == null || authorization.isEmpty()) {
            requestBuilder.header("Authorization", alternativeAuthorization ?: userAuthorization ?: defaultBasicAuth)
        }
        // Compares the original header; a request with no Authorization header has null here,
        // which differs from the default, so the Facebook token is still added.
        if (authorization != defaultBasicAuth) {
            val facebookAuth = facebookAuthorization
            if (facebookAuth != null && facebookAuth.isNotEmpty()) {
                requestBuilder.header("X-MPP-Facebook-AccessToken", facebookAuth)
            }
        }
        // header() replaces any existing value, so each request carries exactly one X-MPP-Version
        // value.
        requestBuilder.header("X-MPP-Version", "2.4.3")
        val newRequest = requestBuilder.build()
        return try {
            // A timeout on the second attempt is not caught and propagates to the caller of the
            // Call or Observable.
            chain.proceed(newRequest)
        } catch (e: SocketTimeoutException) {
            // retried once with the same headers
            chain.proceed(newRequest)
        }
    }

    /**
     * Builds a RestApi for one base URL; baseUrl must end with "/" because Retrofit rejects base
     * URLs without a trailing slash. With no converterFactory only Retrofit's built-in conversions
     * (ResponseBody, Void) work, and with no callAdapterFactory the methods must return Call.
     */
    private fun createRestApi(baseUrl: String, converterFactory: Converter.Factory? = null, callAdapterFactory: CallAdapter.Factory? = null, withAuth: Boolean = true, alternativeAuthorization: String? = null): RestApi {
        // newBuilder keeps the shared client's settings, timeouts, TLS setup and certificate pins,
        // so the interceptors added below stay local to this RestApi.
        val httpClientBuilder = okHttpClient.newBuilder()

        val rmBuilder = Retrofit.Builder()

        // An alternative authorization forces the interceptor even when withAuth is false; with
        // withAuth false and no alternative, no Authorization and no X-MPP-Version header is sent.
        if (withAuth || alternativeAuthorization != null) {
            httpClientBuilder.addInterceptor(Interceptor { chain -> getBasicAuthHeaderResponse(chain, alternativeAuthorization) })
        }

        // Added after the header interceptor, so in debug builds the logged request shows the
        // added headers and the full body; release builds log nothing.
        val basicAuth = HttpLoggingInterceptor()
        basicAuth.setLevel(if (BuildConfig.DEBUG) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE)
        httpClientBuilder.addInterceptor(basicAuth)

        rmBuilder.client(httpClientBuilder.build())
        rmBuilder.baseUrl(baseUrl)

        if (callAdapterFactory != null)
            rmBuilder.addCallAdapterFactory(callAdapterFactory)

        if (converterFactory != null)
            rmBuilder.addConverterFactory(converterFactory)

        return rmBuilder.build().create(RestApi::class.java)
    }

    /**
     * Static for Java callers; same request as getCustomerAfterLogin but returned as an Observable
     * through the RxJava2 adapter.
     */
    @JvmStatic
    fun getCustomerAfterLoginObservable(userId: String): Observable<CustomerModel> {
        return createRestApi(localizedBaseUrl, CustomerConverterFactory.create(), RxJava2CallAdapterFactory.create()).getCustomerObservable(appTargetType, userId)
    }

    /**
     * Posts the extension with action "extend"; the order id comes from extendData while the XML
     * body comes from the order document.
     */
    fun callOrderExtendWS(order: OrderExtend, extendData: OrderExtendData): Call<OrderConfirmation> {
        return createRestApi(localizedBaseUrl, ConverterFactory(ExtendOrderConfirmationInitializer::class.java, OrderConfirmation::class.java)).postOrderExtend(appTargetType, extendData.orderId, "extend", XhtmlUtils.documentToString(order.documentRef))
    }


    /**
     * Asks the server for vehicles already registered with this plate, plate country and category;
     * the JSON reply is a list of vehicles.
     */
    fun checkDuplicateVehicle(userId: String, plate: String, countryPlate: String, category: String): Call<List<IdentifiedVehicle>> {
        val gson = GsonConverterFactory.create()
        return createRestApi(localizedBaseUrl, gson).checkDuplicateVehicle(appTargetType, userId, plate, countryPlate, category)
    }

    /**
     * No converter is needed since the reply body is ignored (Void); success is read from the HTTP
     * status.
     */
    fun checkVerificationCode(identifier: String, code: String): Call<Void> {
        return createRestApi(localizedBaseUrl).checkVerificationCode(appTargetType, identifier, code)
    }

    /**
     * Sends the customer as an XML string from getXmlBody and parses the reply with the customer
     * converter.
     */
    fun createCustomer(customer: CustomerModel): Call<CustomerModel> {
        return createRestApi(localizedBaseUrl, CustomerConverterFactory.create()).createCustomer(appTargetType, customer.getXmlBody().toString())
    }

    /**
     * Sends the note as JSON through Gson and reads back the stored note.
     */
    fun createOrUpdateNote(orderId: String, note: Note): Call<Note> {
        val gson = GsonConverterFactory.create()
        return createRestApi(localizedBaseUrl, gson).createOrUpdateNote(appTargetType, orderId, note)
    }

    /**
     * Serializes the vehicle to JSON; the reply is the created vehicle with its identity.
     */
    fun createVehicle(userId: String, vehicle: NotIdentifiedVehicle): Call<IdentifiedVehicle> {
        val gson = GsonConverterFactory.create()
        return createRestApi(localizedBaseUrl, gson).createVehicle(appTargetType, userId, vehicle)
    }

    /**
     * Deletion result is exposed as an Observable, so the request runs only when subscribed.
     */
    fun deleteBookmark(customerId: String, bookmarkId: String): Observable<Any> {

        val gson = GsonConverterFactory.create()
        return createRestApi(localizedBaseUrl, gson, RxJava2CallAdapterFactory.create()).deleteBookmark(appTargetType, customerId, bookmarkId)
    }

    /**
     * Void reply: only the HTTP status tells success.
     */
    fun deleteNote(orderId: String): Call<Void> {
        return createRestApi(localizedBaseUrl).deleteNote(appTargetType, orderId)
    }

    /**
     * Returns null without any request when customerId is null; otherwise fills an XML
     * delete-token document with customer id, payment system and account UID and posts it to
     * baseUrl.
     */
    @Deprecated("Use {@link Rest#updatePaymentAccount instead}")
    fun deletePaymentAccount(context: Context, customerId: String?, paymentAccountUID: String, paymentSystemProviderId: String): Call<Void>? {
        return customerId?.let {
            val paymentDeleteToken = InitUtils.initPaymentDeleteToken(context)
            paymentDeleteToken.updateCustomerId(it)
            paymentDeleteToken.updatePaymentSystem(paymentSystemProviderId)
            paymentDeleteToken.updateUid(paymentAccountUID)
            createRestApi(baseUrl).deletePaymentAccount(appTargetType, XhtmlUtils.documentToString(paymentDeleteToken.document))
        }
    }

    fun deleteVehicle(customerId: String, vehicleId: Int): Call<Void> {
        return createRestApi(localizedBaseUrl).deleteVehicle(appTargetType, customerId, vehicleId)
    }

    /**
     * Enables TLS 1.2 on devices running API level 21 or lower.
     * @param client okhttpclient to be modified
     * @return modified client
     */
    fun enableTls12OnPreLollipop(client: OkHttpClient.Builder): OkHttpClient.Builder {
        // Only API level 21 and below are changed; newer devices keep OkHttp's default TLS setup.
        if (Build.VERSION.SDK_INT <= 21) {
            try {
                // Passing nulls to init uses the default key managers, trust managers and random
                // source.
                val sc = SSLContext.getInstance("TLSv1.2")
                sc.init(null, null, null)

                // Looks for the first X509TrustManager of the default factory; a KeyStore of null
                // makes the factory use the system trust store.
                var trustManager: X509TrustManager? = null
                val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
                trustManagerFactory.init(null as KeyStore?)
                for (manager in trustManagerFactory.trustManagers) {
                    if (manager is X509TrustManager) {
                        trustManager = manager
                        break
                    }
                }

                // OkHttp needs the trust manager alongside the socket factory; the single-argument
                // form is used only when none was found.
                if (trustManager != null) {
                    client.sslSocketFactory(Tls12SocketFactory(sc.socketFactory), trustManager)
                } else {
                    client.sslSocketFactory(Tls12SocketFactory(sc.socketFactory))
                }

                // Specs are offered in list order: TLS 1.2 with modern ciphers first, then the
                // compatible set, then cleartext for plain http URLs.
                val cs = ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS).tlsVersions(TlsVersion.TLS_1_2).build()

                val specs = ArrayList<ConnectionSpec>()
                specs.add(cs)
                specs.add(ConnectionSpec.COMPATIBLE_TLS)
                specs.add(ConnectionSpec.CLEARTEXT)

                client.connectionSpecs(specs)
            } catch (exc: Exception) {
                // Any failure is only logged; the builder is returned with whatever settings were
                // applied before the exception.
                Log.e("OkHttpTLSCompat", "Error while setting TLS 1.2", exc)
            }
        }

        return client
    }

    /**
     * Login with a Facebook token on baseUrl; the interceptor still adds the default or user
     * authorization since no Authorization header is set here.
     */
    fun facebookLogin(facebookToken: String): Call<CustomerModel> {
        return createRestApi(baseUrl, ConverterFactory(CustomerModelInitializer::class.java, CustomerModel::class.java)
        ).facebookLogin(facebookToken, appTargetType)
    }

    /**
     * Confirms payment of a fine; the reply is parsed into confirmation details by
     * FineConfirmationAlertDetailsParser.
     */
    fun fineOrderConfirm(orderId: String, paymentMeanUid: String?, suggestTokenization: Boolean, enableTokenization: Boolean): Call<FineConfirmationAlertDialog.FineConfirmationDetails> {
        // "no" only when tokenization was suggested and the user refused; suggest=false gives
        // "yes" whatever enableTokenization is.
        val enableTokenizationParam =
                if (suggestTokenization && !enableTokenization)
                    "no"
                else
                    "yes"

        return createRestApi(localizedBaseUrl, ParseConverterFactory(FineConfirmationAlertDetailsParser::class.java))
                .fineOrderConfirm(appTargetType, orderId, paymentMeanUid, enableTokenizationParam)
    }

    /**
     * Creates a fine order from an already serialized order string with action "create".
     */
    fun fineOrderCreate(orderString: String): Call<group.flowbird.mpp.model.pojo.Order> {
        return createRestApi(localizedBaseUrl, ParseConverterFactory(OrderParser::class.java)).fineOrderCreate(appTargetType, "create", orderString)
    }

    /**
     * Bookmarks come back as a JSON list wrapped in an Observable.
     */
    fun getBookmarks(customerId: String): Observable<List<Bookmark>> {
        val gson = GsonConverterFactory.create()
        return createRestApi(localizedBaseUrl, gson, RxJava2CallAdapterFactory.create()).getBookmarks(appTargetType, customerId)
    }

    /**
     * Fetches the product catalog for a park facility and POS; returns null without any request
     * when parkFacilityId or pndNumber is null.
     */
    fun getCatalog(
        parkFacilityId: String?,
        pndNumber: String?,
        userType: UserType,
        language: String?,
        startTime: String?,
        plate: String? = null
    ): Call<ProductList>? {
        // Nested lets bind both ids as non-null; the return inside leaves the method, so the null
        // at the end is reached only when one id is missing.
        parkFacilityId?.let { pFId -> pndNumber?.let { pNum ->
            return if (startTime.isNullOrBlank())
                    // A null or blank startTime selects the endpoint without start time; a missing
                    // language falls back to "en" from Locale.ENGLISH, and "android" is sent as a
                    // fixed value.
                    createRestApi(baseUrl, ConverterFactory(ProductInitializer::class.java, ProductList::class.java))
                        .callCatalog(appTargetType, pFId, pNum, plate, userType.id, language
                                ?: Locale.ENGLISH.language, "android")
                else
                    createRestApi(baseUrl, ConverterFactory(ProductInitializer::class.java, ProductList::class.java))
                        .callCatalogWithStartTime(appTargetType, pFId, pNum, plate, userType.id, language
                            ?: Locale.ENGLISH.language, "android", startTime!!)
        }
        }
        // Reached only when parkFacilityId or pndNumber is null.
        return null
    }


    /**
     * Country lookup goes to the web-site host, not the API.
     */
    fun getCountry(country: String): Observable<Country> {
        val gson = GsonConverterFactory.create()
        // Replaces "zh-rHK" with "HK" before sending, for example "zh-rHK" becomes "HK" and "fr"
        // stays "fr".
        return createRestApi(webSiteBaseUrl, gson, RxJava2CallAdapterFactory.create()).getCountry(appTargetType, country.replace("zh-rHK", "HK"))
    }

    /**
     * Lists ongoing parking orders from startIndex; the alternative authorization, when given,
     * replaces the user authorization for this call.
     */
    fun getCurrentParkingsObservable(  startIndex:Int, count:Int?, alternativeAuthorization: String?=null): Observable<List<ParkingOrder>>{
        return createRestApi(localizedBaseUrl, ParseConverterFactory(ParkingTicketsListParser::class.java), RxJava2CallAdapterFactory.create(), true, alternativeAuthorization).getCurrentParkingsObservable(appTargetType, true, "yes", startIndex, count, ParkingSessionMode.ONGOING.toString())
    }

    /**
     * Call version of getCustomerAfterLoginObservable, using the same customer converter on the
     * data-center URL.
     */
    fun getCustomerAfterLogin(userId: String): Call<CustomerModel> {

        return createRestApi(localizedBaseUrl, CustomerConverterFactory.create()).getCustomer(appTargetType, userId)
    }

    /**
     * Direction lookup on the directions host with the directions key; no auth interceptor is
     * added, so only the query carries credentials.
     */
    fun getDirectionsResult(origin: LatLng, destination: LatLng, travelMode: TravelMode): Call<WebDirectionsResult> {
        // Each LatLng is turned into its URL form by toUrlValue, as the Google Maps services
        // library does.
        return createRestApi(directionsUrl, GsonConverterFactory.create(), withAuth = false)
                .getDirectionsResult("json",
                                    origin.toUrlValue(),
                                    destination.toUrlValue(),
                                    travelMode.toUrlValue(),
                                    directionsApiKey)
    }

    /**
     * Tariffs for extending an order; all order data comes from extendData, and a missing
     * freeDuration is sent as "PT0S", an ISO 8601 zero duration.
     */
    fun getExtendedTariffs(parkFacilityId: String, posNumber: String, extendData: OrderExtendData): Call<TarifList> {
        return createRestApi(baseUrl, ConverterFactory(TarifListInitializer::class.java, TarifList::class.java)).getTariffsExtended(appTargetType,
                parkFacilityId, posNumber, extendData.userType, extendData.vehiclePlate, extendData.startTime, extendData.duration, extendData.parkingAmount, extendData.orderId, extendData.freeDuration
                ?: "PT0S")
    }

    /**
     * Details of a fine parsed by FineDetailsParser from the data-center reply.
     */
    fun getFineOrderDetails(orderId: String): Call<FineOrderDetails> {
        return createRestApi(localizedBaseUrl, ParseConverterFactory(FineDetailsParser::class.java)).getFineOrderDetails(appTargetType, orderId)
    }

    /**
     * The PDF is returned as a raw ResponseBody with no converter; withAuth = false means the
     * token argument is the only credential sent.
     */
    fun getFinePDF(token: String, fineId: String): Call<ResponseBody> {
        return createRestApi(webSiteBaseUrl, withAuth = false).getFinePDF(appTargetType, token, fineId)
    }

    /**
     * Reads the fine confirmation state of an order with the same parser as fineOrderConfirm.
     */
    fun getFineResponse(orderId: String): Call<FineConfirmationAlertDialog.FineConfirmationDetails> {
        return createRestApi(localizedBaseUrl, ParseConverterFactory(FineConfirmationAlertDetailsParser::class.java)).getFineResponse(appTargetType, orderId)
    }

    /**
     * Search parameters are passed as a map, so the caller decides which filters are sent.
     */
    fun getHistoryTickets(login: String, searchParams: Map<String, String>): Call<HistoryList> {
        return createRestApi(localizedBaseUrl, HistoryConverterFactory.create()).getHistoryTickets(appTargetType, login, searchParams)
    }

    /**
     * POS group details around a point, filtered by color and limited to count entries, as an
     * Observable.
     */
    fun getLatLonGroupDetailAndPosesObservable(color: String, count: Int, latitude: Double, longitude: Double): Observable<SearchPosesGroupResult> {
        val gson = GsonConverterFactory.create()
        return createRestApi(baseUrl, gson, RxJava2CallAdapterFactory.create()).getPndGroupDetailAndPosesObservable(appTargetType, color, count, latitude, longitude)
    }

    /**
     * Call form of getLatLonGroupsAndPosesObservable: groups and POS within distance of the point.
     */
    fun getLatLonGroupsAndPoses(distance: Float, latitude: Double, longitude: Double): Call<SearchPosesGroupResult> {
        val gson = GsonConverterFactory.create()
        return createRestApi(baseUrl, gson).getPndGroupsAndPoses(appTargetType, distance, latitude, longitude)
    }

    fun getLatLonGroupsAndPosesObservable(distance: Float, latitude: Double, longitude: Double): Observable<SearchPosesGroupResult> {
        val gson = GsonConverterFactory.create()
        return createRestApi(baseUrl, gson, RxJava2CallAdapterFactory.create()).getPndGroupsAndPosesObservable(appTargetType, distance, latitude, longitude)
    }

    /**
     * Line data for the visible map box from the line service, authorized with its own credentials
     * instead of the user's.
     */
    fun getLines(maxLat: Double, maxLon: Double, minLat: Double, minLon: Double, time: Long, zoom: Float): Call<LinesResult> {
        val gson = GsonConverterFactory.create()
        val rx = RxJava2CallAdapterFactory.create()

        // zoom is truncated, not rounded, to an Int: 14.7 becomes 14.
        return createRestApi(dataikuUrl, gson, rx, withAuth = true, alternativeAuthorization = dataikuCreds)
                .getLines(maxLat, maxLon, minLat, minLon, time, zoom.toInt())
    }

    /**
     * Geocodes an address within the given bounds and language, using the geocoder key and no auth
     * interceptor.
     */
    fun getLocations(address: String, bounds: LatLngBounds, language: String): Observable<GeocoderResult> {
        // Bounds are sent as "swLat,swLng|neLat,neLng", for example southwest (48.8, 2.2) and
        // northeast (48.9, 2.4) give "48.8,2.2|48.9,2.4".
        return createRestApi(geocoderUrl, GsonConverterFactory.create(), RxJava2CallAdapterFactory.create(), withAuth = false).getLocations(address, true, "${bounds.southwest.latitude},${bounds.southwest.longitude}|" +
                "${bounds.northeast.latitude},${bounds.northeast.longitude}", language, geocoderApiKey)
    }

    /**
     * Reads the note attached to an order as JSON.
     */
    fun getNote(orderId: String): Call<Note> {
        return createRestApi(localizedBaseUrl, GsonConverterFactory.create()).getNote(appTargetType, orderId)
    }

    /**
     * Reads a single order on the data-center URL and parses it with the single-order initializer.
     */
    fun getOrder(orderId: String): Call<OrderConfirmation> {
        return createRestApi(
            localizedBaseUrl,
            ConverterFactory(
                SingleOrderConfirmationInitializer::class.java,
                OrderConfirmation::class.java
            )
        ).getOrder(appTargetType, orderId)
    }

    /**
     * Parses the order details through DetailsTicketInitialiazer into OrderDetails.
     */
    fun getOrderDetails(orderId: String): Call<OrderDetails> {
        return createRestApi(localizedBaseUrl, ConverterFactory(DetailsTicketInitialiazer::class.java, OrderDetails::class.java)).getOrderDetails(appTargetType, orderId)
    }

    /**
     * Raw reply without a converter, left to the caller to read.
     */
    fun getOrderResponse(orderId: String): Call<ResponseBody> {
        return createRestApi(localizedBaseUrl).getOrderResponse(appTargetType, orderId)
    }

    /**
     * Park facilities as a JSON list; the Rx adapter is registered but the return type is Call, so
     * Retrofit's default Call adapter handles it.
     */
    fun getParkFacilities(): Call<List<ParkFacility>> {
        val gson = GsonConverterFactory.create()
        return createRestApi(baseUrl, gson, RxJava2CallAdapterFactory.create()).searchParkFacilities(appTargetType)
    }

    /**
     * Asks for park facilities with the flag set to true, parsed into the searchFields
     * ParkFacility type.
     */
    fun getParkFacilityWithFPSPayment(): Call<List<group.flowbird.mpp.model.pojo.searchFields.ParkFacility>> {
        val gson = GsonConverterFactory.create()
        return createRestApi(baseUrl, gson).getParkFacility(appTargetType, true)
    }

    /**
     * Defaults fetch the first 20 sessions in ascending order; reminderType and mode are sent as
     * null when not given.
     */
    fun getParkingSessionsObservable(
        startIndex: Int = 0,
        count: Int? = 20,
        alternativeAuthorization: String? = null,
        sort: ParkingSessionSort? = ParkingSessionSort.ASCENDANT,
        reminderType: ParkingSessionReminderType? = null,
        mode: ParkingSessionMode? = null
    ): Observable<List<ParkingSessionRespModel>> {

        // The converter parses the reply into session models and the Rx adapter wraps it in an
        // Observable; the true argument keeps the auth interceptor.
        return createRestApi(
                localizedBaseUrl,
                ParseConverterFactory(ParkingSessionListParser::class.java),
                RxJava2CallAdapterFactory.create(), true,
                alternativeAuthorization
        )
                .getParkingSessionsObservable(
                        appTargetType,
                        true,
                        "yes",
                        startIndex,
                        count,
                        sort.toString(),
                        reminderType?.toString(),
                        mode?.toString()
                )
    }

    /**
     * Lists a customer's payment methods, restricted to a recipient and a class list when given.
     */
    fun getPaymentAccountList(customerId: String, recipient: String? = null, cls: String? = null): Call<List<PaymentMethodModel>> {
        // A null or blank cls asks for every PaymentMethodType, joined with commas; with two types
        // A and B the value is "A,B".
        val typeString: String =
            if (null == cls || cls.isBlank())
                StringBuilder().apply {
                    PaymentMethodType.values().forEach { type ->
                        if (isNotEmpty()) append(",")
                        append(type)
                    }
                }.toString()
            else
                cls

        // Payment methods are decoded from JSON into PaymentMethodModel.
        return createRestApi(localizedBaseUrl, GsonConverterFactory.create()).getPaymentMethods(appTargetType, customerId, recipient, typeString)
    }

    /**
     * Fetches one payment method by uid; extra query values come from params.
     */
    fun getPaymentMethod(uid: String, params: Map<String, String>): Call<PaymentMethodModel> {

        return createRestApi(localizedBaseUrl, GsonConverterFactory.create()).getPaymentMethod(appTargetType, uid, params)
    }

    /**
     * Looks up a payment service provider by name on baseUrl.
     */
    fun getPaymentServiceProvider(paymentSystemProviderName: String): Call<PaymentServiceProvider> {
        return createRestApi(baseUrl, GsonConverterFactory.create()).getPaymentServiceProvider(appTargetType, paymentSystemProviderName)
    }

    /**
     * POS details parsed by PosParser; getPosObservable makes the same request as an Observable.
     */
    fun getPos(parkFacilityId: String, pndNumber: String): Call<Pos> {
        return createRestApi(baseUrl, ParseConverterFactory(PosParser::class.java)).getPos(appTargetType, parkFacilityId, pndNumber)
    }

    fun getPosObservable(parkFacilityId: String, pndNumber: String): Observable<Pos> {
        val gson = ParseConverterFactory(PosParser::class.java)
        return createRestApi(baseUrl, gson, RxJava2CallAdapterFactory.create()).getPosObservable(appTargetType, parkFacilityId, pndNumber)
    }

    /**
     * Poses within distance of the point; "json" is passed as a fixed argument.
     */
    fun getPoses(distance: Float, latitude: Double, longitude: Double): Call<SearchPosResult> {
        val gson = GsonConverterFactory.create()
        return createRestApi(baseUrl, gson, RxJava2CallAdapterFactory.create()).getPoses(appTargetType, distance, latitude, longitude, "json")
    }

    /**
     * Reservation items around a point in a time window; "us" and "json" are fixed arguments and
     * no app target type is sent.
     */
    fun getReservationItems(latitude: Double, longitude: Double, startTime: String, endTime: String, count: Int, distance: Float): Call<List<ParkingObject>> {
        val gson = GsonConverterFactory.create()
        return createRestApi(baseUrl, gson, RxJava2CallAdapterFactory.create()).getReservationItems(latitude, longitude, startTime, endTime, count, distance, "us", "json")
    }

    /**
     * Space numbers of a POS, decoded with Gson.
     */
    fun getSpaceNumbers(parkFacilityId: String, pndNumber: String): Call<SpacesList> {
        return createRestApi(baseUrl, GsonConverterFactory.create()).getSpaceNumbers(appTargetType, parkFacilityId, pndNumber)
    }

    /**
     * Tariff steps for a facility, POS and status; plate defaults to an empty string.
     */
    fun getTariffs(facilityId: String,
                   posId: String,
                   statusId: String,
                   plate: String? = "",
                   startTime: String?): Call<TarifList> {
        return createRestApi(baseUrl, ConverterFactory(TarifListInitializer::class.java, TarifList::class.java)
        ).run {
            // A null or blank startTime selects the endpoint without start time; otherwise
            // startTime is non-null here, so the !! cannot throw.
            if (startTime.isNullOrBlank())
                getTariffSteps(
                    appTargetType,
                    facilityId,
                    posId,
                    statusId,
                    plate
                )
            else
                getTariffsStepsWithStartTime(
                    appTargetType,
                    facilityId,
                    posId,
                    statusId,
                    plate,
                    startTime!!
                )
        }
    }

    /**
     * Asks only for the park facility, car and payment account search fields of the login.
     */
    fun getTicketSearchFields(login: String): Call<SearchFields> {
        return createRestApi(baseUrl, GsonConverterFactory.create()).getTicketSearchFields(appTargetType,
                login, "parkFacility,car,paymentAccount")
    }

    /**
     * Reads the trademark data parsed by TrademarkInitializer.
     */
    fun getTrademark(): Call<Trademark> {
        return createRestApi(baseUrl, ConverterFactory(TrademarkInitializer::class.java, Trademark::class.java)).getTrademark(appTargetType)
    }

    /**
     * User types for a facility and POS; vehicleCategory defaults to "car" and space to null.
     */
    fun getUserTypes(parkFacilityId: String, pndNumber: String, language: String, plate: String, vehicleCategory: String? = "car", space: String? = null): Call<UserTypes> {
        return createRestApi(baseUrl, ConverterFactory(UserTypesInitializer::class.java, UserTypes::class.java)).run {
            // A non-null space selects the endpoint that also takes the space; null falls through
            // to the endpoint without it.
            space?.let {
                getUserTypesWithSpace(appTargetType,
                    parkFacilityId, pndNumber, language, plate, vehicleCategory,
                    it)
            } ?: getUserTypes(appTargetType,
                parkFacilityId, pndNumber, language, plate, vehicleCategory)
        }
    }

    /**
     * Pages of vehicles, 10 per page by default.
     */
    fun getVehicles(login: String, page: Int, count: Int = 10): Call<List<IdentifiedVehicle>> {
        val gson = GsonConverterFactory.create()
        return createRestApi(localizedBaseUrl, gson).getVehicles(appTargetType, login, page, count)
    }

    /**
     * Same request as getVehicles, returned as an RxJava Single.
     */
    fun getVehiclesObservable(login: String, page: Int, count: Int = 10): Single<List<IdentifiedVehicle>> {
        val gson = GsonConverterFactory.create()
        return createRestApi(localizedBaseUrl, gson, RxJava2CallAdapterFactory.create()).getVehiclesObservable(appTargetType, login, page, count)
    }

    /**
     * Asks the server to send a verification code for the identifier; checkVerificationCode later
     * checks it.
     */
    fun getVerificationCode(identifier: String): Call<Void> {
        return createRestApi(localizedBaseUrl).getVerificationCode(appTargetType, identifier)
    }

    /**
     * Reads the server version through VersionConverterFactory.
     */
    fun getVersion(): Call<Version> {
        return createRestApi(baseUrl, VersionConverterFactory.create()).getVersion(appTargetType)
    }

    /**
     * Web-site login with login and password as arguments and no auth interceptor, so no Basic
     * header is added.
     */
    fun getWebAuthorization(login: String, password: String): Call<WebAuth> {
        return createRestApi(webSiteBaseUrl, GsonConverterFactory.create(), withAuth = false).getWebAuthorization(appTargetType, login, password)
    }

    fun getWebAuthorizationObservable(login: String, password: String): Observable<WebAuth> {
        return createRestApi(webSiteBaseUrl, GsonConverterFactory.create(), RxJava2CallAdapterFactory.create(), withAuth = false).getWebAuthorizationObservable(appTargetType, login, password)
    }

    /**
     * Checks whether a customer exists; only the status code matters since the reply is Void.
     */
    fun headCustomer(userId: String): Call<Void> {
        return createRestApi(baseUrl).checkAvailableCustomer(appTargetType, userId)
    }

    /**
     * Same check for a Facebook token.
     */
    fun headFacebookCustomer(facebookToken: String): Call<Void> {
        return createRestApi(baseUrl).headFacebookCustomer(facebookToken, appTargetType)
    }

    /**
     * Must run once before any request: it sets every lateinit URL and key and builds
     * okHttpClient, which createRestApi needs.
     */
    fun init(context: Context) {
        baseUrl = context.getString(R.string.apiUrl)
        defaultLocalizedBaseUrl = context.getString(R.string.datacenter_europe)
        geocoderUrl = context.getString(R.string.geocoderUrl)
        directionsUrl = context.getString(R.string.directionsUrl)

        // setting default value of localized base url
        localizedBaseUrl = defaultLocalizedBaseUrl

        // Building base url for the web site
        webSiteBaseUrl = StringBuilder("https://").append(context.getString(R.string.webSiteBaseUrl)).append('/').toString()

        // Line service URL and its credentials come from resources; the credentials are stored
        // with the "Basic " prefix so they can be used as a whole header.
        dataikuUrl = context.getString(R.string.parking_pressure_url)
        context.getString(R.string.key_maps_api)
        geocoderApiKey = context.getString(R.string.key_geocoding_api)
        directionsApiKey = context.getString(R.string.key_directions_api)
        dataikuCreds = "Basic ${context.getString(R.string.parking_pressure_auth)}"

        /**
         * Preparing map of data center by data center id and url
         */
        with(Caller.DATA_CENTER_URL_MAP) {
            // Filled only when empty, so a second init call does not replace the entries; keys are
            // "europe" and "america".
            if (isEmpty()) {
                put("europe", context.getString(R.string.datacenter_europe))
                put("america", context.getString(R.string.datacenter_america))
            }
        }

        // Long timeouts of 100 seconds for connect, write and read; redirects, including http to
        // https, are followed.
        val builder = OkHttpClient.Builder().apply {
            // Called first so the TLS settings are in place before the client is built.
            enableTls12OnPreLollipop(this)
            connectTimeout(100, TimeUnit.SECONDS)
            writeTimeout(100, TimeUnit.SECONDS)
            readTimeout(100, TimeUnit.SECONDS)
            followRedirects(true)
            followSslRedirects(true)
        }
        try {
            val domain = getDomainWithoutWww(baseUrl)
            val pinnerBuilder = CertificatePinner.Builder()

            // Both resources hold comma-separated pin values; web and API pins are merged and all
            // added for the same host.
            val certs = mutableListOf<String>().apply {
                addAll(context.getString(R.string.webCertificates).split(","))
                addAll(context.getString(R.string.apiCertificates).split(","))
            }
            // Each value gets the "sha256/" prefix that OkHttp's CertificatePinner expects.
            certs.forEach {
                pinnerBuilder.add(domain.toString(), "sha256/$it")
            }

            builder.certificatePinner(pinnerBuilder.build())
        } catch (e1: URISyntaxException) {
            // certificate pinning is skipped when the base url cannot be parsed
        } catch (e2: Resources.NotFoundException) {
            // certificate pinning is skipped when the certificates are missing
        }
        // Built after pinning, whether pinning was added or skipped.
        okHttpClient = builder.build()
    }

    /**
     * Switches data center by platform name, case-insensitively: "EUROPE" picks the Europe URL,
     * and an unknown name falls back to the default.
     */
    fun initLocalizedBaseUrl(platform: String) {
        localizedBaseUrl = Caller.DATA_CENTER_URL_MAP[platform.toLowerCase()] ?: defaultLocalizedBaseUrl
    }

    /**
     * Logs in with raw credentials that this method formats into a Basic header.
     */
    fun login(basicAuthString: String): Call<CustomerModel> {

        // The explicit header is non-empty, so the interceptor keeps it instead of the user or
        // default authorization.
        return createRestApi(baseUrl, ConverterFactory(CustomerModelInitializer::class.java, CustomerModel::class.java)).login(String.format(BASIC_AUTH_FORMAT, basicAuthString), appTargetType)
    }

    // Base url of the data center the order belongs to
    private fun getBaseUrlFor(order: OrderConfirmation): String =
            getBaseUrlForPlatform(platform = order.platform)

    // Base url of the data center of the platform, or the localized base url
    private fun getBaseUrlForPlatform(platform: String?) =
            platform?.let { Caller.DATA_CENTER_URL_MAP[it] } ?: localizedBaseUrl

    /**
     * Confirms an order on the server of the order's platform; null values below are passed for
     * options that do not apply.
     */
    fun orderConfirm(
            orderConfirmation: OrderConfirmation,
            alert: Alert? = null,
            suggestTokenization: Boolean,
            enableTokenization: Boolean,
            force: Boolean,
            uid: String?
    ): Call<OrderConfirmation> {

        // force is sent only as "yes"; false gives null.
        val forceParam: String? =
                if (force)
                    "yes"
                else
                    null

        // Alert proposals are sent as XML only when an alert exists and has alerts.
        val reminderAlert: String? =
                if (null != alert && alert.hasAlerts())
                    XhtmlUtils.documentToString(alert.documentRef)
                else
                    null

        val reminderDelay: String? = orderConfirmation.reminderDelay

        // autoRenew is "yes" only when the order is both renewable and set to auto-renew.
        var autoRenew: String? = null
        if (orderConfirmation.isRenewable && orderConfirmation.isAutoRenewal)
            autoRenew = "yes"

        // An empty uid is treated like null, so no payment mean is passed.
        var mpPaymentMeanUid: String? = null
        if (uid != null && uid.isNotEmpty())
            mpPaymentMeanUid = uid

        // if suggesting tokenization and not allowing, then send 'no' to backend, otherwise it is 'yes'
        val enableTokenizationParam =
                if (suggestTokenization && !enableTokenization)
                    "no"
                else
                    "yes"

        // The reload amount is sent only for prepayment orders to be created or reloaded; other
        // statuses send null.
        val prepaymentStep: String? =
                if (orderConfirmation.prepaymentStatus === PrepaymentOrderStatus.TO_CREATE || orderConfirmation.prepaymentStatus === PrepaymentOrderStatus.TO_RELOAD) {
                    orderConfirmation.defaultPrepaymentStep
                } else null

        // getBaseUrlFor picks the data center from the order's platform, so orders of another data
        // center are confirmed there.
        return createRestApi(
                getBaseUrlFor(orderConfirmation),
                ConverterFactory(ExtendOrderConfirmationInitializer::class.java, OrderConfirmation::class.java)).orderConfirm(
                appTargetType,
                orderConfirmation.id,
                mpPaymentMeanUid,
                force = forceParam,
                alertProposals = reminderAlert,
                reminderDelay = reminderDelay,
                amountToReload = prepaymentStep,
                autoRenewSection = autoRenew,
                enableTokenization = enableTokenizationParam
        )
    }

    /**
     * Same parameters as orderConfirm, plus a redirect URL; the reply is returned as a raw body
     * since no converter is given.
     */
    fun orderConfirmSimplePay(
            orderConfirmation: OrderConfirmation,
            alert: Alert? = null,
            suggestTokenization: Boolean,
            enableTokenization: Boolean,
            force: Boolean,
            uid: String?
    ): Call<ResponseBody> {

        // Option values are built exactly as in orderConfirm: force as "yes" or null, alerts as
        // XML when present, autoRenew and uid only when set.
        val forceParam: String? =
                if (force)
                    "yes"
                else
                    null

        val reminderAlert: String? =
                if (null != alert && alert.hasAlerts())
                    XhtmlUtils.documentToString(alert.documentRef)
                else
                    null
        val reminderDelay: String? = orderConfirmation.reminderDelay

        var autoRenew: String? = null
        if (orderConfirmation.isRenewable && orderConfirmation.isAutoRenewal)
            autoRenew = "yes"
        var mpPaymentMeanUid: String? = null
        if (uid != null && uid.isNotEmpty())
            mpPaymentMeanUid = uid

        // if suggesting tokenization and not allowing, then send 'no' to backend, otherwise it is 'yes'
        val enableTokenizationParam =
            if (suggestTokenization && !enableTokenization)
                "no"
            else
                "yes"

        val orderConfirmationId = orderConfirmation.id
        // Redirect URL with the order id, for example id "123" fills the %s of SIMPLE_PAY_URL.
        val redirectUrl = String.format(SIMPLE_PAY_URL, orderConfirmationId)
        // Reload amount only for prepayment orders to be created or reloaded, as in orderConfirm.
        val prepaymentStep: String? =
                if (orderConfirmation.prepaymentStatus === PrepaymentOrderStatus.TO_CREATE || orderConfirmation.prepaymentStatus === PrepaymentOrderStatus.TO_RELOAD) {
                    orderConfirmation.defaultPrepaymentStep
                } else null

        return createRestApi(getBaseUrlFor(
                order = orderConfirmation
        )).orderConfirmSimplePay(appTargetType, orderConfirmationId, mpPaymentMeanUid, forceParam, reminderAlert, reminderDelay,
                prepaymentStep, autoRenew, enableTokenizationParam, redirectUrl)
    }

    /**
     * 3-D Secure confirmation of an order with browser data; the reply is parsed by
     * ThreeDSecureConverterFactory.
     */
    fun orderConfirmation3DSecureCall(
            orderConfirmation: OrderConfirmation,
            force: Boolean,
            uid: String?,
            enableTokenization: Boolean? = false,
            browserAcceptHeader: String?,
            browserColorDepth: Int?,
            browserJavaEnabled: Boolean?,
            browserLanguage: String?,
            browserScreenHeight: Int?,
            browserScreenWidth: Int?,
            browserTimeZoneOffset: Int?,
            browserTimeZone: String?,
            browserUserAgent: String?
    ): Call<ThreeDSecure> {
        // autoRenew is "yes" only for a renewable order set to auto-renew.
        var autoRenew: String? = null
        if (orderConfirmation.isRenewable && orderConfirmation.isAutoRenewal)
            autoRenew = "yes"
        // Unlike orderConfirm, force is always sent, as "yes" or "no".
        val forceParam = if (force) "yes" else "no"
        val id = orderConfirmation.id
        // Accept, decline and exception URLs all carry the order id in the same place.
        val paramAcceptUrl = String.format("http://payments.example/payment/cc3dsecure/accept/%s/europe", id)
        val paramDeclineUrl = String.format("http://payments.example/payment/cc3dsecure/decline/%s/europe", id)
        val paramExceptionUrl = String.format("http://payments.example/payment/cc3dsecure/exception/%s/europe", id)

        // An empty reminder delay is turned into null.
        val reminderDelay: String? =
                if (null != orderConfirmation.reminderDelay && orderConfirmation.reminderDelay.isNotEmpty())
                    orderConfirmation.reminderDelay
                else
                    null

        // null counts as enabled: only an explicit false gives "no", so null and true both give
        // "yes".
        val enableTokenizationParam =
                if (enableTokenization == false)
                    "no"
                else
                    "yes"

        // Sent to the data center of the order's platform, with the order id and the three return
        // URLs first.
        return createRestApi(getBaseUrlFor(
                order = orderConfirmation
        ), ThreeDSecureConverterFactory.create()).threeDSecureOrderConfirm(appTargetType, id, paramAcceptUrl,
                paramDeclineUrl,
                paramExceptionUrl,
                uid, forceParam, reminderDelay,
                autoRenew, browserAcceptHeader, browserColorDepth,
                browserJavaEnabled, browserLanguage, browserScreenHeight, browserScreenWidth,
                browserTimeZoneOffset, browserTimeZone, browserUserAgent, enableTokenizationParam)
    }

    /**
     * Creates an order for a park code; trademark has a default, and parkCode is required.
     */
    fun orderCreate(order: Order, isForce: Boolean = false, trademark: String = "parkingstore.example", parkCode: Long): Call<OrderConfirmation> {
        order.updateParkFacility("${StringBuilder().append(baseUrl).append("tm/").append(trademark).append("/parkFacility/v1/")}$parkCode/")

        // The data center comes from the order area's platform, with localizedBaseUrl when area or
        // platform is null.
        return createRestApi(
            getBaseUrlForPlatform(
                platform = order.area?.platform
            ),
            SingleOrderConfirmationConverterFactory.create()
        ).orderCreate(
            brand = appTargetType,
            action = "create",
            force = if (isForce) "yes" else "no",
            startTime = null,
            order = XhtmlUtils.documentToString(order.documentRef)
        )
    }

    /**
     * Sets the hourly reminder delay with a single JSON Patch operation.
     */
    fun patchCustomerHourlyReminder(customerId: String, reminderMinutesDelayHourlyTickets: Int, operation: PatchOperation): Call<Void> {
        // Builds the value as an ISO 8601 duration in minutes, for example 15 gives "PT15M"; the
        // operation name fills the first %s.
        val patchBodyTemplate = "[  \n   {  \n      \"op\":\"%s\",\n      \"path\":\"/mpp/reminderDelayHourly\",\n      \"value\":\"PT%dM\"\n   }\n]"
        return createRestApi(localizedBaseUrl, CustomerConverterFactory.create()).patchCustomer(appTargetType, customerId,
                String.format(Locale.ENGLISH, patchBodyTemplate, operation, reminderMinutesDelayHourlyTickets))
    }

    /**
     * Sets the long-term reminder delay as days and hours.
     */
    fun patchCustomerLongTermReminder(customerId: String, reminderHoursDelayLongTermTickets: Int, reminderDaysDelayLongTermTickets: Int, operation: PatchOperation): Call<Void> {
        // Days fill the first %d and hours the second, so 1 day and 2 hours give "P1DT2H"; the
        // arguments below follow that order.
        val patchBodyTemplate = "[  \n" +
                "   {  \n" +
                "      \"op\":\"%s\",\n" +
                "      \"path\":\"/mpp/reminderDelayLongTerm\",\n" +
                "      \"value\":\"P%dDT%dH\"\n" +
                "   }\n" +
                "]"
        // Locale.ENGLISH keeps the digits in Western form whatever the device locale is.
        return createRestApi(localizedBaseUrl, CustomerConverterFactory.create()).patchCustomer(appTargetType, customerId,
                String.format(Locale.ENGLISH, patchBodyTemplate, operation, reminderDaysDelayLongTermTickets, reminderHoursDelayLongTermTickets))
    }

    /**
     * Replaces the push token and its type in two JSON Patch operations.
     */
    fun patchCustomerPushToken(customerId: String, newPushToken: String): Call<Void> {
        // The first operation sets /pushToken/value to the new token.
        val patchBodyTemplate = StringBuilder().append("[{\n").append("   \"op\": \"replace\",\n").append("   \"path\": \"/pushToken/value\",\n").append("   \"value\": \"").append(newPushToken).append("\"\n").append("},")
        // The second sets /pushToken/type to "android".
        patchBodyTemplate.append("{\n")
        patchBodyTemplate.append("   \"op\": \"replace\",\n")
        patchBodyTemplate.append("   \"path\": \"/pushToken/type\",\n")
        patchBodyTemplate.append("   \"value\": \"android\"\n")
        patchBodyTemplate.append("}")
        patchBodyTemplate.append("]")

        return createRestApi(localizedBaseUrl, CustomerConverterFactory.create()).patchCustomer(
            brand = appTargetType,
            login = customerId,
            body = patchBodyTemplate.toString()
        )
    }

    /**
     * Sends all reminder and notification settings in one JSON Patch array of eight operations.
     */
    fun patchCustomerReminders(customer: CustomerModel,
                               isReminderSMS: Boolean,
                               isReminderPush: Boolean,
                               isReminderEmail: Boolean,
                               isAckAfterPaymentsSMS: Boolean,
                               isConfirmationEmail: Boolean,
                               reminderMinutesDelayHourlyTickets: Int,
                               reminderHoursDelayLongTermTickets: Int,
                               reminderDaysDelayLongTermTickets: Int,
                               isAcceptOffersEmail: Boolean): Call<Void> {
        // Both delays use REPLACE only when the customer already has both delays; if either is
        // missing, both use ADD.
        val hourlyReminderOperation = if (null != customer.reminderDelayHourly && null != customer.reminderDelayLongTerm)
            PatchOperation.REPLACE
        else
            PatchOperation.ADD
        val longTermReminderOperation = if (null != customer.reminderDelayHourly && null != customer.reminderDelayLongTerm)
            PatchOperation.REPLACE
        else
            PatchOperation.ADD
        // Boolean settings are written as bare JSON booleans and always replaced; the two delays
        // are quoted ISO 8601 durations, for example 30 minutes gives "PT30M" and 2 days 4 hours
        // give "P2DT4H".
        val patchBodyTemplate = StringBuilder().append("[  \n").append("   {  \n")
                .append("      \"op\":\"replace\",\n").append("      \"path\":\"/mpp/isReminderSMS\",\n")
                .append("      \"value\":").append(isReminderSMS).append('\n')
                .append("   },\n").append("   {  \n")
                .append("      \"op\":\"replace\",\n").append("      \"path\":\"/mpp/isReminderPush\",\n")
                .append("      \"value\":").append(isReminderPush).append('\n')
                .append("   },\n").append("   {  \n")
                .append("      \"op\":\"replace\",\n").append("      \"path\":\"/mpp/isReminderEmail\",\n")
                .append("      \"value\":").append(isReminderEmail).append('\n')
                .append("   },\n").append("   {  \n")
                .append("      \"op\":\"replace\",\n").append("      \"path\":\"/mpp/isAckAfterPaymentsSMS\",\n")
                .append("      \"value\":").append(isAckAfterPaymentsSMS).append('\n')
                .append("   },\n").append("   {  \n")
                .append("      \"op\":\"replace\",\n").append("      \"path\":\"/mpp/isConfirmationEmail\",\n")
                .append("      \"value\":").append(isConfirmationEmail).append('\n')
                .append("   },\n").append("   {  \n")
                .append("      \"op\":\"").append(hourlyReminderOperation).append("\",\n")
                .append("      \"path\":\"/mpp/reminderDelayHourly\",\n")
                .append("      \"value\":\"PT").append(reminderMinutesDelayHourlyTickets).append("M\"\n")
                .append("   },\n").append("   {  \n")
                .append("      \"op\":\"").append(longTermReminderOperation).append("\",\n")
                .append("      \"path\":\"/mpp/reminderDelayLongTerm\",\n")
                .append("      \"value\":\"P").append(reminderDaysDelayLongTermTickets).append("DT").append(reminderHoursDelayLongTermTickets)
                .append("H\"\n")
                .append("   },\n").append("   {  \n")
                .append("      \"op\":\"replace\",\n").append("      \"path\":\"/mpp/isAcceptOffersEmail\",\n")
                .append("      \"value\":").append(isAcceptOffersEmail).append('\n')
                .append("   }\n").append("]")

        // The patch targets the customer's login.
        return createRestApi(localizedBaseUrl, CustomerConverterFactory.create()).patchCustomer(appTargetType, customer.login,
                patchBodyTemplate.toString())
    }

    /**
     * Creates a bookmark from the request, returned as an Observable.
     */
    fun putBookmark(customerId: String, request: CreateBookmarkRequest): Observable<Bookmark> {
        return createRestApi(localizedBaseUrl, GsonConverterFactory.create(), RxJava2CallAdapterFactory.create()).putBookmark(appTargetType, customerId, request)
    }

    /**
     * Starts a SimplePay transaction on the given host with the access token as Bearer
     * authorization.
     */
    fun requestSimplePayTransaction(simplePayUrl: String, params: Map<String, String>): Call<SimplePayTransaction> {
        // Copies the map so removing the token does not change the caller's map.
        val requestParams = params.toMutableMap()
        // The token is removed so it travels only in the Authorization header, not with the other
        // parameters.
        val openPaymentPlatformToken = requestParams.remove("accessToken")
        // The trailing slash makes the URL acceptable as a Retrofit base URL.
        val url = "$simplePayUrl/"

        // The alternative authorization fills the Authorization header in place of the user
        // authorization.
        val restApi = createRestApi(baseUrl = url, converterFactory = GsonConverterFactory.create(), withAuth = true, alternativeAuthorization = "Bearer $openPaymentPlatformToken")
        return restApi.requestSimplePayTransaction(simplePayUrl, requestParams)
    }

    /**
     * Reads a transaction's status; params is read but not changed here.
     */
    fun requestSimplePayTransactionStatus(oppUrl: String, checkoutId: String, params: Map<String, String>): Call<SimplePayTransaction> {
        // The token is taken from params and sent as Bearer authorization.
        val openPaymentPlatformToken = params["accessToken"]

        // Trailing slash for Retrofit, as in requestSimplePayTransaction.
        val url = "$oppUrl/"
        val restApi = createRestApi(baseUrl = url, converterFactory = GsonConverterFactory.create(), withAuth = true, alternativeAuthorization = "Bearer $openPaymentPlatformToken")

        // Only entityId is sent from params, together with the checkout id.
        val entityId = params["entityId"]
        return restApi.requestSimplePayTransactionStatus(checkoutId, entityId)
    }

    /**
     * Sets a new password using a reset token.
     */
    fun resetNewPassword(token: String, password: String): Call<Void> {
        return createRestApi(localizedBaseUrl).resetNewPassword(appTargetType, token, password)
    }

    /**
     * Sets a new password using an identifier and a verification code.
     */
    fun resetNewPasswordWithCode(identifier: String, code: String, password: String): Call<Void> {
        return createRestApi(localizedBaseUrl).resetNewPasswordWithCode(appTargetType, identifier, code, password)
    }

    /**
     * Asks for a reset with action "resetPassword"; the JSON reply is decoded into
     * ResetPasswordRespModel.
     */
    fun resetPassword(identifier: String): Call<ResetPasswordRespModel> {
        val gson = GsonConverterFactory.create()
        return createRestApi(baseUrl, gson).resetPassword(appTargetType, identifier, "resetPassword")
    }

    /**
     * Same request as resetPassword with a Void reply.
     */
    fun resetPasswordOld(identifier: String): Call<Void> {
        val gson = GsonConverterFactory.create()
        return createRestApi(baseUrl, gson).resetPasswordOld(appTargetType, identifier, "resetPassword")
    }

    /**
     * Stops an order by sending the XML stop document; the reply is parsed by the stop
     * initializer.
     */
    fun stopOrder(orderId: String, order: OrderStop): Call<OrderConfirmation> {
        return createRestApi(
            localizedBaseUrl,
            ConverterFactory(
                StopOrderConfirmationInitializer::class.java,
                OrderConfirmation::class.java
            )
        ).stopOrder(appTargetType, orderId, XhtmlUtils.documentToString(order.documentRef))
    }

    /**
     * Changes auto-renewal with action "modify" and an XML body; the reply is parsed by
     * AutoRenewUpdateOrderParser.
     */
    fun updateAutoRenew(orderId: String, modificationOrderXML: String): Observable<AutoRenewUpdateOrder> {
        return createRestApi(localizedBaseUrl, ParseConverterFactory(AutoRenewUpdateOrderParser::class.java), RxJava2CallAdapterFactory.create()).updateAutoRenew(appTargetType, orderId, "modify", modificationOrderXML)
    }

    /**
     * Sends only the bookmark's patch body, addressed by its id.
     */
    fun updateBookmark(customerId: String, bookmark: Bookmark): Observable<Bookmark> {
        val gson = GsonConverterFactory.create()
        return createRestApi(localizedBaseUrl, gson, RxJava2CallAdapterFactory.create()).updateBookmark(appTargetType, customerId, bookmark.id.toString(), bookmark.patchBody)
    }

    /**
     * Sends the customer as XML to its login and reads the updated customer.
     */
    fun updateCustomer(customer: CustomerModel): Call<CustomerModel> {
        return createRestApi(localizedBaseUrl, CustomerConverterFactory.create()).updateCustomer(appTargetType, customer.login, customer.getXmlBody().toString())
    }

    /**
     * The login is lowercased; the new password comes from the customer, sent as an empty string
     * when null, with the old one alongside.
     */
    fun updatePassword(customer: CustomerModel, oldPassword: String): Call<CustomerModel> {
        return createRestApi(localizedBaseUrl, CustomerConverterFactory.create()).updatePassword(appTargetType,
                customer.login.toLowerCase(), "updatePassword", customer.password.orEmpty(), oldPassword)
    }

    /**
     * Builds an XML payment account document from the card data and posts it with action
     * "updateToken" to baseUrl.
     */
    fun updatePayment(context: Context, customer: CustomerModel, paymentSystem: String, token: String,
                      cardType: String, maskedPan: String, expiryDate: String?, label: String, isDefault: Boolean, isBusyness: Boolean, isNewToken: Boolean, uid: String): Call<SimpleWallet> {

        val paramsMap = HashMap<String, String>()

        // Starts from an empty account document; each update call below sets one field.
        val paymentAccount = InitUtils.initEmptyUpdatePaymentAccount(context)
        paymentAccount.updateName(customer.email)
        paymentAccount.updateCustomerId(customer.customerId)
        paymentAccount.updatePaymentSystem(paymentSystem)
        paymentAccount.updateToken(token)
        paymentAccount.updateCardType(cardType)
        paymentAccount.updateMaskedPAN(maskedPan)

        // Passed as given, including null.
        paymentAccount.updateExpireDate(expiryDate)

        // An empty label is left out.
        if (label.isNotEmpty())
            paymentAccount.updateLabel(label)

        paymentAccount.updateDefault(isDefault)
        // The flag selects "business" or "personal".
        paymentAccount.updateType(if (isBusyness) "business" else "personal")
        paymentAccount.updateNewToken(if (isNewToken) "true" else "false")
        // The uid is set only when updating an existing token, not for a new one.
        if (!isNewToken)
            paymentAccount.updateUid(uid)

        paramsMap["action"] = "updateToken"

        // The document is turned into a string and posted with content type "text/xml".
        val paymentAccountString = XhtmlUtils.documentToString(paymentAccount.document)
        val gson = GsonConverterFactory.create()

        return createRestApi(baseUrl, gson).updatePayment(appTargetType, "text/xml", paramsMap, paymentAccountString)
    }

    /**
     * Creates, updates or deletes a payment token; force, when null, is passed on as null.
     */
    fun updatePaymentAccount(fullCustomerId: String, paymentMethod: PaymentMethodModel, isNewToken: Boolean? = false, action: PaymentTokenAction, force: Boolean? = null): Call<UpdateTokenRespModel> {
        return when (action) {
            // Deletion sends a model without the isNewToken flag.
            PaymentTokenAction.DELETE -> {
                val model = DeleteTokenReqModel(fullCustomerId, paymentMethod)
                val converter = GsonConverterFactory.create()
                createRestApi(baseUrl, converter).updateToken(appTargetType, action, force, model)
            }
            else -> {
                // Every other action sends the model with isNewToken.
                val model = UpdateTokenReqModel(fullCustomerId, paymentMethod, isNewToken)
                val converter = GsonConverterFactory.create()
                createRestApi(baseUrl, converter).updateToken(appTargetType, action, force, model)
            }
        }
    }

    /**
     * Changes an order's plate with an XML document; the reply is parsed by
     * OrderConfirmationConverterFactory.
     */
    fun updatePlate(order: OrderModifyCarPlate, orderId: String): Call<OrderConfirmation> {
        return createRestApi(localizedBaseUrl, OrderConfirmationConverterFactory.create()).updatePlate(
            brand = appTargetType,
            orderId = orderId,
            order = XhtmlUtils.documentToString(order.documentRef)
        )
    }

    /**
     * Returns null without a request when orderId or pspId is null.
     */
    fun updateTransactionSimplePay(orderId: String?, pspId: String?): Call<ResponseBody>? {
        if (orderId == null || pspId == null) {
            return null
        }
        val gson = GsonConverterFactory.create()
        // Sends psp id, a fixed trademark and the order id as a JSON body.
        return createRestApi(baseUrl, gson).updateTransactionSimplePay(appTargetType, UpdateTransactionSimplePay(pspId,
                "parkingstore.example", orderId))
    }

    /**
     * Updates a vehicle addressed by its own id.
     */
    fun updateVehicle(customerId: String, vehicle: IdentifiedVehicle): Call<IdentifiedVehicle> {
        val gson = GsonConverterFactory.create()
        return createRestApi(localizedBaseUrl, gson).updateVehicle(appTargetType, customerId, vehicle.id, vehicle)
    }

    /**
     * Generates Java overloads so Java code can omit force; Kotlin callers get the default false.
     */
    @JvmOverloads
    fun orderCreate(order: Order, force: Boolean = false): Call<OrderConfirmation> {

        // Same routing as the other orderCreate, but the order's own start time is sent.
        return createRestApi(
                getBaseUrlForPlatform(
                        platform = order.area?.platform
                ),
                SingleOrderConfirmationConverterFactory.create()).orderCreate(
                brand = appTargetType,
                action = "create",
                force = if (force) "yes" else "no",
                startTime =  order.startTime,
                order = XhtmlUtils.documentToString(order.documentRef)
        )
    }

    /**
     * Overload taking ids directly; it sends no force, reminder delay or auto-renew values and
     * needs a non-null user agent.
     */
    fun orderConfirmation3DSecureCall(orderConfirmationId: String,
                                      paymentMeansUid: String?, enableTokenization: Boolean? = false,
                                      browserAcceptHeader: String?, browserColorDepth: Int?,
                                      browserJavaEnabled: Boolean?, browserLanguage: String?,
                                      browserScreenHeight: Int?, browserScreenWidth: Int?,
                                      browserTimeZoneOffset: Int?, browserTimeZone: String?, browserUserAgent: String): Call<ThreeDSecure> {

        // Return URLs built from the id as in the other overload.
        val paramAcceptUrl = String.format("http://payments.example/payment/cc3dsecure/accept/%s/europe", orderConfirmationId);
        val paramDeclineUrl = String.format("http://payments.example/payment/cc3dsecure/decline/%s/europe", orderConfirmationId);
        val paramExceptionUrl = String.format("http://payments.example/payment/cc3dsecure/exception/%s/europe", orderConfirmationId);

        // Only an explicit false gives "no"; null gives "yes".
        val enableTokenizationParam =
                if (enableTokenization == false)
                    "no"
                else
                    "yes"

        // Unlike the order-based overload, this goes to localizedBaseUrl instead of the order's
        // data center.
        return createRestApi(localizedBaseUrl, ThreeDSecureConverterFactory.create()).threeDSecureOrderConfirm(appTargetType, orderConfirmationId, paramAcceptUrl,
                paramDeclineUrl,
                paramExceptionUrl,
                paymentMeansUid, null, null,
                null, browserAcceptHeader, browserColorDepth,
                browserJavaEnabled, browserLanguage, browserScreenHeight, browserScreenWidth,
                browserTimeZoneOffset, browserTimeZone, browserUserAgent, enableTokenizationParam)
    }

    /**
     * Creates an order from a bookmark of the user; force is sent as "yes" or "no".
     */
    fun orderCreate(userId: String, bookmarkId: Int, force: Boolean): Call<OrderConfirmation> {

        // The bookmark id is sent as text, for example 7 becomes "7".
        return createRestApi(localizedBaseUrl, SingleOrderConfirmationConverterFactory.create()).orderCreate(appTargetType, userId, bookmarkId.toString(), if (force) "yes" else "no")
    }
}
