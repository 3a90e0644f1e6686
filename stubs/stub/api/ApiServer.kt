// Stand-in for the app-management API server (agreement links, remote config, feedback), which
// cannot be reached: a small HTTP server on loopback (JDK com.sun.net.httpserver). It answers from
// its own data and stores the feedback it receives. Point the app at it with useAsApiBase().
package stub.api

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList

class ApiServer private constructor(private val server: HttpServer) {

    private val gson = Gson()
    val baseUrl = "http://127.0.0.1:${server.address.port}/"

    /** Every feedback body received, in order. */
    val feedback: MutableList<JsonObject> = CopyOnWriteArrayList()

    /** Config entries by key; "version_message_info" holds the latest version as JSON text. */
    val configs = mutableMapOf<String, String>()

    /** The agreement pages: protocol type to page name and title. */
    private val pages = linkedMapOf(1 to ("privacy" to "隐私政策"), 2 to ("user" to "用户协议"), 7 to ("sdk" to "第三方SDK列表"), 8 to ("collect" to "个人信息收集清单"))

    init {
        setVersion("1.0.0", "初始版本", false)
        server.createContext("/") { ex ->
            try {
                handle(ex)
            } finally {
                ex.close()
            }
        }
        server.start()
    }

    fun setVersion(versionId: String, versionBody: String, mustUpdate: Boolean) {
        configs["version_message_info"] = gson.toJson(mapOf("versionId" to versionId, "versionBody" to versionBody,
            "downloadUrl" to "${baseUrl}download/app-$versionId.apk", "mustUpdate" to mustUpdate))
    }

    fun pageUrl(type: Int) = "${baseUrl}pages/${pages.getValue(type).first}.html"

    fun useAsApiBase() = apply { System.setProperty("api.base.url", baseUrl) }

    fun stop() = server.stop(0)

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path
        val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
        when {
            path == "/protocol/list" -> reply(ex, 200, "ok", pages.keys.map { mapOf("protocolType" to it, "protocolUrl" to pageUrl(it)) })
            path == "/config/get" -> {
                val key = gson.fromJson(body, JsonObject::class.java)?.get("configKey")?.asString
                val value = configs[key]
                if (value == null) reply(ex, 404, "no config $key", null)
                else reply(ex, 200, "ok", mapOf("configKey" to key, "status" to 1, "configValue" to value))
            }
            path == "/feedback/add" -> {
                val request = gson.fromJson(body, JsonObject::class.java)
                if (request?.get("content")?.asString.isNullOrBlank()) reply(ex, 400, "反馈内容为空", null)
                else {
                    feedback.add(request)
                    reply(ex, 200, "提交成功", "提交成功")
                }
            }
            path.startsWith("/pages/") -> {
                val title = pages.values.firstOrNull { path == "/pages/${it.first}.html" }?.second
                if (title == null) send(ex, 404, "text/plain", "not found")
                else send(ex, 200, "text/html; charset=utf-8", "<html><head><title>$title</title></head><body><h1>$title</h1></body></html>")
            }
            else -> send(ex, 404, "text/plain", "not found")
        }
    }

    private fun reply(ex: HttpExchange, code: Int, message: String, data: Any?) =
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(mapOf("code" to code, "message" to message, "data" to data)))

    private fun send(ex: HttpExchange, status: Int, type: String, text: String) {
        val bytes = text.toByteArray(Charsets.UTF_8)
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }

    companion object {
        /** Starts on loopback; port 0 picks a free one. */
        fun start(port: Int = 0) = ApiServer(HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0))

        @JvmStatic
        fun main(args: Array<String>) {
            val server = start(args.firstOrNull()?.toInt() ?: 8080)
            println("API server at ${server.baseUrl}")
        }
    }
}
