/*
 * Tests the permanent-token auth extension against a loopback server. The server answers 200 with
 * one byte only when the X-Token header holds the expected value, and 401 otherwise. The params
 * set the token name, header and prefix, and a stored password defined for the feed supplies the
 * token. The tests check that headers are built from the stored token and that a refused token is
 * cleared and asked for again through a notification. They also check that an accepted token is
 * kept and how missing or blank settings fall back.
 */
package com.intellij.indexing.shared.download.permanentToken

import com.intellij.indexing.shared.download.SharedIndexAuthParams
import com.intellij.indexing.shared.download.SharedIndexId
import com.intellij.indexing.shared.download.SharedIndexSuggestion
import com.intellij.indexing.shared.download.resolveIndexDownloadAuthExtension
import com.intellij.notification.NotificationGroupManager
import com.intellij.openapi.components.service
import com.intellij.openapi.progress.EmptyProgressIndicator
import com.intellij.openapi.util.Disposer
import com.sun.net.httpserver.HttpServer
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import java.net.InetAddress
import java.net.InetSocketAddress

class PermanentAuthExtensionTest {
  private lateinit var server: HttpServer
  private val provider = PermanentAuthExtensionProvider()

  @BeforeEach
  fun startServer() {
    server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    server.createContext("/") { exchange ->
      val signed = exchange.requestHeaders.getFirst("X-Token") == "Token good"
      if (signed) {
        exchange.sendResponseHeaders(200, 1)
        exchange.responseBody.write(1)
      }
      else exchange.sendResponseHeaders(401, -1)
      exchange.close()
    }
    server.start()
  }

  @AfterEach
  fun stopServer() {
    server.stop(0)
  }

  /**
   * A getter, since the port is known only after the server has started.
   */
  private val feed get() = "http://${server.address.hostString}:${server.address.port}/feed"

  /**
   * Settings read by the extension: which stored token to use, which header carries it, and the
   * text put before the token.
   */
  private fun params(tokenName: String) =
    SharedIndexAuthParams("permanent-token", feed, mapOf("tokenName" to tokenName, "headerName" to "X-Token", "tokenPrefix" to "Token "))

  private fun suggestion() = object : SharedIndexSuggestion {
    override val sharedIndexId = SharedIndexId("jdk", feed, "id")
  }

  @Test
  fun `a feed is signed with the stored token, and a token the feed refuses is dropped and asked for`() {
    val extension = resolveIndexDownloadAuthExtension(params("Refused"))!!
    val indicator = EmptyProgressIndicator()
    // No token is stored for the feed yet, so no headers are produced.
    assertNull(extension.tryGenerateToken(feed, indicator))

    // A password defined for this feed's URL; once its token is set, the extension's headers carry
    // it.
    val wrapper = service<PermanentTokensState>().definePassword("refused", setOf(feed))
    wrapper.setToken("bad")
    // The header value is the prefix followed by the stored token.
    assertEquals(mapOf("X-Token" to "Token bad"), extension.tryGenerateToken(feed, indicator))

    val asked = NotificationGroupManager.getInstance().getNotificationGroup("Shared Indexes Permanent Token").notified
    val before = asked.size
    val lifetime = Disposer.newDisposable()
    // The server refuses the bad token, so the check clears the stored token and posts exactly one
    // notification asking for a token for this feed.
    extension.checkAuthenticated("reason", listOf(suggestion()), indicator, lifetime) {}
    assertNull(wrapper.readToken())
    assertEquals(before + 1, asked.size)
    assertEquals("Shared indexes from $feed need a token.", asked.last().content)
    Disposer.dispose(lifetime)
  }

  @Test
  fun `a token the feed accepts is kept`() {
    val extension = resolveIndexDownloadAuthExtension(params("Accepted"))!!
    val wrapper = service<PermanentTokensState>().definePassword("accepted", setOf(feed))
    wrapper.setToken("good")
    // The server accepts good, so the check leaves the stored token in place.
    extension.checkAuthenticated("reason", listOf(suggestion()), EmptyProgressIndicator(), Disposer.newDisposable()) {}
    assertEquals("good", wrapper.readToken())
  }

  @Test
  fun `the token name falls back to the feed host, and blank settings to the defaults`() {
    // Without a tokenName, the name is the feed's host in lower case. A blank headerName falls
    // back to Authorization, and the missing prefix to Bearer followed by a space.
    val extension = provider.newAuthExtension(SharedIndexAuthParams("permanent-token", "https://Feed.Example/x",
                                                                    mapOf("headerName" to " ")))
    extension as PermanentAuthExtension
    assertEquals("feed.example", extension.tokenName)
    assertEquals("Authorization", extension.headerName)
    assertEquals("Bearer ", extension.tokenPrefix)
    assertTrue(extension.insecureToken == null)
  }
}
