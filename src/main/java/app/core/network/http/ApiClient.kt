package app.core.network.http

import com.appdata.remote.bean.ConfigRequest
import com.fenvetia.cbjdkk.jksosw.FeedbackRequest
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import java.util.concurrent.TimeUnit

/**
 * The app-management server's calls: agreement links, remote config and feedback.
 */
interface ApiService {
    /**
     * appSource is fixed in the path; Retrofit keeps it as part of the query string.
     */
    @GET("protocol/list?appSource=hjzstc")
    suspend fun getAgreementList(): BaseResponse<List<AgreementItem>?>

    @POST("config/get")
    suspend fun getConfig(@Body request: ConfigRequest): BaseResponse<ConfigData?>

    @POST("feedback/add")
    suspend fun requestFeedback(@Body request: FeedbackRequest): BaseResponse<String>
}

/**
 * Builds the service for one server slot. The base URL is a setting: the system property
 * "api.base.url.<type>", else "api.base.url", else this machine's port 8080.
 */
class ApiClient(type: Int) {

    /**
     * Built once per instance; every ApiClient shares the one OkHttpClient below.
     */
    val apiService: ApiService = Retrofit.Builder()
        .baseUrl(baseUrl(type))
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(ApiService::class.java)

    companion object {
        const val BASE_URL_KEY = "api.base.url"

        // 10 s to connect and 10 s between reads; a timeout surfaces as an exception.
        private val client = OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build()

        fun baseUrl(type: Int): String {
            // The per-slot property wins over the shared one, e.g. api.base.url.2 before
            // api.base.url.
            val url = System.getProperty("$BASE_URL_KEY.$type") ?: System.getProperty(BASE_URL_KEY) ?: "http://127.0.0.1:8080/"
            return if (url.endsWith("/")) url else "$url/"
        }
    }
}
