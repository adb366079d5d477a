/*
 * Builds the Retrofit API interface from a supplied OkHttpClient and base URL. Gson, Retrofit and
 * the API instance are each created lazily, once per module. The client gets BasicAuthInterceptor,
 * which reads brandHeader back from this module, followed by a basic logging interceptor.
 */
package group.flowbird.mpp.epurse.di

import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import dagger.Module
import dagger.Provides
import group.flowbird.mpp.epurse.ApiInterface
import group.flowbird.mpp.whitebranding.ui.dynamic.initializer.UiParamsInitializer
import javax.inject.Singleton
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

const val HEADER_AUTH_KEY = "Authorization"

const val HEADER_BRAND_KEY = "X-MPP-Brand"

@Module
internal class NetworkModule(private val okHttpClient: OkHttpClient, private val apiUrl: String) {
    internal val brandHeader: String by lazy {
        // Computed once from a fixed application id and sent as the brand header value.
        UiParamsInitializer.AppTargetType.initWithApplicationId("com.parkeon.whoosh").toString()
    }

    private val gson : Gson by lazy {
        // Lenient parsing accepts slightly malformed JSON, and IDENTITY maps JSON keys to field
        // names unchanged.
        GsonBuilder()
                .setLenient()
                .setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
                .create()
    }

    /**
     * Retrofit requires apiUrl to end with a slash; the HTTP client is attached later in
     * apiInterface.
     */
    private val retrofit : Retrofit by lazy {
        Retrofit.Builder()
                .baseUrl(apiUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
    }

    private val apiInterface : ApiInterface by lazy {
        val logging = HttpLoggingInterceptor()
        // Headers carry authorization tokens, so only request and response lines are logged
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC)

        // newBuilder leaves the supplied client unchanged. Interceptors run in the order they are
        // added, so the logger sees each request after its headers are set.
        val client = okHttpClient
                .newBuilder()
                .addInterceptor(BasicAuthInterceptor(this@NetworkModule))
                .addInterceptor(logging).build()

        retrofit.newBuilder().client(client).build().create(ApiInterface::class.java)
    }

    @Provides
    @Singleton
    fun provideApiInterface(): ApiInterface = apiInterface
}
