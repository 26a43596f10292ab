/*
 * Stand-in for the JSON host the app reads, which can't be reached here: Utils.genereListURL,
 * MoreAppsActivity.More_Apps_URL, the video lists' "url" and the images named in the data.
 * A com.sun.net.httpserver.HttpServer on 127.0.0.1 (a free port) serves the files under
 * stubs/data by URL path (JSON as application/json, PNG as image/png, 404 for what it lacks).
 * While it runs, every http and https URL the JVM opens goes to it, so the app's fixed
 * addresses stay as they are.
 */
package jsonhost

import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URL
import java.net.URLConnection
import java.net.URLStreamHandler
import java.util.Collections

object JsonHost {
    // Robolectric loads this class anew per sandbox, while URL's handler factory is set once
    // per JVM: the port and that flag live in System properties.
    private const val PORT = "jsonhost.port"
    private const val INSTALLED = "jsonhost.installed"

    private val dataDir = File("stubs/data")
    private val answers = HashMap<String, Pair<Int, ByteArray>>()
    private var server: HttpServer? = null

    /** Every path (with its query) asked for since start. */
    val requested: MutableList<String> = Collections.synchronizedList(ArrayList())

    fun start() {
        stop()
        answers.clear()
        requested.clear()
        val httpServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        httpServer.createContext("/") { exchange ->
            val path = exchange.requestURI.path
            requested.add(exchange.requestURI.toString())
            val file = File(dataDir, path)
            val (status, body) = synchronized(answers) { answers[path] }
                    ?: if (file.isFile) 200 to file.readBytes() else 404 to ByteArray(0)
            exchange.responseHeaders.add("Content-Type", if (path.endsWith(".png")) "image/png" else "application/json")
            exchange.sendResponseHeaders(status, if (body.isEmpty()) -1 else body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        httpServer.start()
        server = httpServer
        System.setProperty(PORT, httpServer.address.port.toString())
        if (System.getProperty(INSTALLED) == null) {
            System.setProperty(INSTALLED, "true")
            val plain = URL("http://127.0.0.1/")
            URL.setURLStreamHandlerFactory { protocol ->
                if (protocol == "http" || protocol == "https") object : URLStreamHandler() {
                    override fun openConnection(u: URL): URLConnection =
                            URL(plain, "http://127.0.0.1:" + System.getProperty(PORT) + u.file).openConnection()
                } else null
            }
        }
    }

    /** Answers the path with this status and body instead of its file, until the next start. */
    fun answer(path: String, status: Int, body: String) {
        synchronized(answers) { answers[path] = status to body.toByteArray() }
    }

    fun stop() {
        server?.stop(0)
        server = null
    }
}
