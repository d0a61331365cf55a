/*
 * Stand-in for the app's backend server, which can't be had here: a small HTTP server of our own
 * that answers the five calls app.viewmodel.AuthViewModel makes, computing each answer from the
 * request and the posts, channels and profile of a JSON data file (stubs/backend/feed.json).
 * "{server}" in the data file becomes this server's own address, so links can point back at it
 * (GET /page/NAME serves the data file's "pages"). Any other GET serves the attachment file of that
 * path from the folder "media" beside the data file, as the app's "media_base_url" setting expects.
 */
package backend

import com.squareup.moshi.Moshi
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLConnection

class StubServer private constructor(private val server: HttpServer, dataFile: File) {

    private val json = Moshi.Builder().build().adapter(Any::class.java)

    /** The address the app's "api_base_url" setting takes, ending in "/". */
    val url: String = "http://127.0.0.1:${server.address.port}/"

    /** Where the attachment files lie, under their paths. */
    private val media = File(dataFile.absoluteFile.parentFile, "media")

    @Suppress("UNCHECKED_CAST")
    private val data = wholeNumbers(json.fromJson(dataFile.readText().replace("{server}", url.trimEnd('/')))) as Map<String, Any?>

    @Suppress("UNCHECKED_CAST")
    private val posts = data["posts"] as List<Map<String, Any?>>

    /** The bodies of the requests received, in order, by path. */
    val requests = mutableListOf<Pair<String, Map<String, Any?>>>()

    init {
        server.createContext("/") { exchange -> exchange.use { answer(it) } }
        server.start()
    }

    fun stop() = server.stop(0)

    @Suppress("UNCHECKED_CAST")
    private fun answer(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        if (exchange.requestMethod == "GET" && path.startsWith("/page/")) {
            val page = (data["pages"] as Map<String, String>)[path.removePrefix("/page/")]
            return send(exchange, if (page == null) 404 else 200, page ?: "", "text/html")
        }
        if (exchange.requestMethod == "GET") {
            val file = File(media, path)
            if (!file.isFile) return send(exchange, 404, "", "text/plain")
            return sendBytes(exchange, 200, file.readBytes(), URLConnection.guessContentTypeFromName(file.name) ?: "application/octet-stream")
        }
        val body = (json.fromJson(exchange.requestBody.readBytes().decodeToString().ifEmpty { "{}" }) ?: emptyMap<String, Any?>()) as Map<String, Any?>
        synchronized(requests) { requests.add(path to body) }
        val value: Any? = when (path) {
            "/queues" -> feedPage(body["lastQueueId"] as String?, body["channels"] as List<String>?)
            "/queues/all" -> feedPage(body["lastQueueId"] as String?, null)
            "/queue" -> posts.firstOrNull { it["_id"] == body["id"] }
            "/channels" -> data["channels"]
            "/bookmarks" -> (body["queueIDs"] as List<String>? ?: emptyList()).mapNotNull { id -> posts.firstOrNull { it["_id"] == id } }
            else -> return send(exchange, 404, "{}", "application/json")
        }
        send(exchange, 200, json.toJson(mapOf("data" to mapOf("value" to value))), "application/json")
    }

    /**
     * The posts after [lastQueueId] ("0" = from the start), only those of the given channels
     * when any are given; an id it doesn't know, or the end, gives an empty page.
     */
    @Suppress("UNCHECKED_CAST")
    private fun feedPage(lastQueueId: String?, channels: List<String>?): Map<String, Any?> {
        val feed = if (channels.isNullOrEmpty()) posts
        else posts.filter { post -> (post["channelList"] as List<String>? ?: emptyList()).any { it in channels } }
        val start = if (lastQueueId == null || lastQueueId == "0") 0
        else feed.indexOfFirst { it["_id"] == lastQueueId }.let { if (it < 0) feed.size else it + 1 }
        val pageSize = (data["pageSize"] as Long?)?.toInt() ?: 10
        return mapOf("feeds" to feed.drop(start).take(pageSize), "userDetails" to data["profile"])
    }

    private fun send(exchange: HttpExchange, status: Int, text: String, type: String) =
        sendBytes(exchange, status, text.toByteArray(), "$type; charset=utf-8")

    private fun sendBytes(exchange: HttpExchange, status: Int, bytes: ByteArray, type: String) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.write(bytes)
    }

    /** JSON numbers come back as doubles; whole ones go out again as whole numbers. */
    private fun wholeNumbers(value: Any?): Any? = when (value) {
        is Double -> if (value % 1.0 == 0.0) value.toLong() else value
        is Map<*, *> -> value.mapValues { wholeNumbers(it.value) }
        is List<*> -> value.map { wholeNumbers(it) }
        else -> value
    }

    companion object {
        /** Starts a server on 127.0.0.1:[port] (0 = any free port) over the data file. */
        @JvmStatic
        @JvmOverloads
        fun start(port: Int, dataFile: File = File("stubs/backend/feed.json")): StubServer =
            StubServer(HttpServer.create(InetSocketAddress("127.0.0.1", port), 0), dataFile)

        /** Runs the server on its own until stopped: `StubServer [port [data file]]`. */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = start(args.getOrNull(0)?.toInt() ?: 8080, File(args.getOrNull(1) ?: "stubs/backend/feed.json"))
            println("Stub backend at ${server.url}")
        }
    }
}
