/*
 * Tests the JSON download and network cache used for shared indexes. Before each test a loopback
 * HTTP server starts; it serves `files` only to requests carrying the expected `X-Token` header,
 * and it stops after the test. The companion registers one auth extension of type `token` that
 * supplies that header. The tests check downloading and unpacking of `.json.xz` lists, connection
 * checks and auth lookup. They also check that the cache expires entries by age, stores no failed
 * computations and is bypassed when its registry flag is off.
 */
package com.intellij.indexing.shared.download

import com.intellij.openapi.Disposable
import com.intellij.openapi.components.service
import com.intellij.openapi.progress.EmptyProgressIndicator
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.util.registry.Registry
import com.sun.net.httpserver.HttpServer
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.tukaani.xz.LZMA2Options
import org.tukaani.xz.XZOutputStream
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Duration
import java.time.Instant

class SharedIndexDownloadJsonTest {
  private lateinit var server: HttpServer
  private val files = HashMap<String, ByteArray>()

  /**
   * Lookup request for a single feed. Its only index URL is the base URL, and its auth parameters
   * pick the extension that signs requests.
   */
  private class Request(private val base: String, override val authId: SharedIndexAuthParams?) : SharedIndexLookupRequest {
    override val kind = "test"
    override fun baseUrl() = base
    override val useListJsonIndexToSkipUrls = false
    override val presentableChunkName = "test index"
    override fun indexUrls() = listOf(base)
  }

  companion object {
    init {
      // Registered once per class load in the companion. Its token is exactly the header value the
      // server requires, and authentication completes at once.
      sharedIndexesDownloadExtensionEP.registerExtension(object : SharedIndexDownloadAuthProviderExtension, SharedIndexDownloadAuthExtension {
        override val type = "token"
        override fun tryGenerateToken(feedUrl: String, indicator: ProgressIndicator) = mapOf("X-Token" to "secret")
        override fun checkAuthenticated(presentableReason: String, indicator: ProgressIndicator, lifetime: Disposable,
                                        onAuthCompleted: () -> Unit) = onAuthCompleted()
      })
    }
  }

  @BeforeEach
  fun startServer() {
    // Port 0 lets the system pick a free port, and `url` reads it back from the server address.
    server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    server.createContext("/") { exchange ->
      val body = files[exchange.requestURI.path]
      when {
        // The header is checked first, so a request without it gets 401 even for a missing file.
        // Length -1 sends the status with no body.
        exchange.requestHeaders.getFirst("X-Token") != "secret" -> exchange.sendResponseHeaders(401, -1)
        body == null -> exchange.sendResponseHeaders(404, -1)
        else -> {
          exchange.sendResponseHeaders(200, body.size.toLong())
          exchange.responseBody.write(body)
        }
      }
      exchange.close()
    }
    server.start()
  }

  @AfterEach
  fun stopServer() {
    server.stop(0)
    // The cache flag is turned back on because the last test turns it off.
    Registry.get("shared.indexes.cache.cdn").setValue("true")
  }

  private fun url(path: String) = "http://${server.address.hostString}:${server.address.port}$path"

  /**
   * Packs text the way feed list files are served, as XZ with default LZMA2 options.
   */
  private fun xz(text: String): ByteArray {
    val out = ByteArrayOutputStream()
    XZOutputStream(out, LZMA2Options()).use { it.write(text.toByteArray()) }
    return out.toByteArray()
  }

  @Test
  fun `a feed's index list is read with the feed's sign-in`() {
    files["/feed/index.json.xz"] = xz("""{"list_version": "1", "entries": []}""")
    files["/feed/broken.json.xz"] = "not xz".toByteArray()
    val json = service<SharedIndexDownloadJson>()
    val request = Request(url("/feed"), SharedIndexAuthParams("token"))
    // The signed request gets the file, and it is unpacked and parsed into a JSON tree.
    assertEquals("1", json.downloadJsonXz(request, url("/feed/index.json.xz"), EmptyProgressIndicator())!!["list_version"].asText())
    assertNull(json.downloadJsonXz(request, url("/feed/missing.json.xz"), EmptyProgressIndicator()))
    // A 404 and bytes that are not XZ both give null rather than an exception.
    assertNull(json.downloadJsonXz(request, url("/feed/broken.json.xz"), EmptyProgressIndicator()))
    // Without auth parameters no header is sent. The server answers 401, and the result is null.
    assertNull(json.downloadJsonXz(Request(url("/feed"), null), url("/feed/index.json.xz"), EmptyProgressIndicator()))
    // An auth type with no registered extension throws instead of returning null.
    assertThrows(SharedIndexAuthException::class.java) {
      json.downloadJsonXz(Request(url("/feed"), SharedIndexAuthParams("unknown")), url("/feed/index.json.xz"), EmptyProgressIndicator())
    }
  }

  @Test
  fun `a connection test tells refused from reachable`() {
    files["/feed/ping"] = "ok".toByteArray()
    val json = service<SharedIndexDownloadJson>()
    assertTrue(json.testConnection(url("/feed/ping"), mapOf("X-Token" to "secret"), EmptyProgressIndicator()))
    // The file exists, but without the header the server answers 401, so the check fails.
    assertFalse(json.testConnection(url("/feed/ping"), emptyMap(), EmptyProgressIndicator()))
    assertTrue(hasIndexDownloadAuthExtension("token"))
    assertFalse(hasIndexDownloadAuthExtension(null))
    assertNull(resolveIndexDownloadAuthExtension(SharedIndexAuthParams("unknown")))
  }

  private class Entry(val value: String, val created: Instant)

  /**
   * Its settable `now` lets the test move time forward without waiting.
   */
  private class Clock : SharedIndexNetworkCacheScope {
    override var now: Instant = Instant.EPOCH
  }

  @Test
  fun `answers are kept until they grow old or fail`() {
    val clock = Clock()
    val cache = object : SharedIndexNetworkCache<String, Entry>(clock, Duration.ofMinutes(30)) {
      // Tells the cache when each entry was made. Inside the getter, `created` is the member
      // property, since a member wins over an extension of the same name, so this does not
      // recurse.
      override val Entry.created: Instant get() = created
    }
    var calls = 0
    val indicator = EmptyProgressIndicator()
    fun lookup() = cache.lookupOrCompute("k", indicator) { Entry("v${++calls}", now) }?.value
    assertEquals("v1", lookup())
    assertEquals("v1", lookup())
    // 31 minutes is past the 30-minute lifetime, so the next lookup computes `v2`.
    clock.now = clock.now.plus(Duration.ofMinutes(31))
    assertEquals("v2", lookup())
    // The predicate accepts the cached `v2`, so the cached value is returned and the `x`
    // computation never runs.
    assertEquals("v2", cache.lookupOrCompute("k", indicator, validKeyPredicate = { it.value == "v2" }) { Entry("x", now) }?.value)
    // The predicate rejects the cached `v2`, so a new entry is computed. `calls` goes to 3, giving
    // `v3`.
    assertEquals("v3", cache.lookupOrCompute("k", indicator, validKeyPredicate = { it.value == "v3" }) { Entry("v${++calls}", now) }?.value)

    // Failed computations, whether they fail on auth or otherwise, return null and are not stored.
    // Only the `k` entry remains.
    assertNull(cache.lookupOrCompute("auth", indicator) { throw SharedIndexAuthException("no token") })
    assertNull(cache.lookupOrCompute("fails", indicator) { throw IllegalStateException("down") })
    assertEquals(1, cache.cacheSize())

    // With caching off, every lookup computes again, so `calls` rises to 4 and then 5.
    Registry.get("shared.indexes.cache.cdn").setValue("false")
    assertEquals("v4", lookup())
    assertEquals("v5", lookup())
  }
}
