/*
 * Runs downloadUrlWithValidation against a local HttpServer that serves byte arrays from the files
 * map, checks the X-Token header, and answers HEAD and Range requests. The tests cover XZ
 * unpacking, downloads split into ranges, checksum and size checks that leave no target file, and
 * failure on an HTTP status. Each test gets a new server on a free loopback port. Afterwards the
 * server stops and the registry chunk size is set back to 16777216.
 */
package com.intellij.indexing.shared.util

import com.intellij.indexing.shared.download.SharedIndexCompression
import com.intellij.openapi.progress.EmptyProgressIndicator
import com.intellij.openapi.util.registry.Registry
import com.intellij.util.io.HttpRequests
import com.sun.net.httpserver.HttpServer
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import org.tukaani.xz.LZMA2Options
import org.tukaani.xz.XZOutputStream
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.nio.file.Files
import java.nio.file.Path
import java.security.MessageDigest

class DownloadUtilTest {
  private lateinit var server: HttpServer
  private val files = HashMap<String, ByteArray>()
  /**
   * Headers sent with the requests; the server answers 401 to any request whose X-Token is not
   * "t".
   */
  private val token = mapOf("X-Token" to "t")

  @TempDir
  lateinit var dir: Path

  @BeforeEach
  fun startServer() {
    // Port 0 lets the system choose a free port, which url() reads back through server.address.
    server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    server.createContext("/") { exchange ->
      val body = files[exchange.requestURI.path]
      // Parses "bytes=a-b" into [a, b], e.g. "bytes=0-999" gives [0, 999]; a missing header gives
      // null.
      val range = exchange.requestHeaders.getFirst("Range")?.removePrefix("bytes=")?.split("-")?.map { it.toInt() }
      when {
        exchange.requestHeaders.getFirst("X-Token") != "t" -> exchange.sendResponseHeaders(401, -1)
        body == null -> exchange.sendResponseHeaders(404, -1)
        // HEAD reports the full length and range support with no body; -1 means no response body.
        exchange.requestMethod == "HEAD" -> {
          exchange.responseHeaders.add("Accept-Ranges", "bytes")
          exchange.responseHeaders.add("Content-Length", body.size.toString())
          exchange.sendResponseHeaders(200, -1)
        }
        // Reversed or past-the-end ranges get 416. For a 4000-byte body, 3000-3999 is served but
        // 3000-4000 is not.
        range != null && (range[0] > range[1] || range[1] >= body.size) -> exchange.sendResponseHeaders(416, -1)
        else -> {
          // Range ends are inclusive, so copyOfRange takes end + 1: [0, 999] yields 1000 bytes
          // with status 206.
          val part = if (range == null) body else body.copyOfRange(range[0], range[1] + 1)
          exchange.sendResponseHeaders(if (range == null) 200 else 206, part.size.toLong())
          exchange.responseBody.write(part)
        }
      }
      exchange.close()
    }
    server.start()
  }

  @AfterEach
  fun stopServer() {
    server.stop(0)
    // The range test lowers the chunk size to 1000; resetting it here keeps that from reaching
    // later tests.
    Registry.get("shared.indexes.download.chunk.size").setValue("16777216")
  }

  private fun url(name: String) = "http://${server.address.hostString}:${server.address.port}/$name"

  private fun sha256(bytes: ByteArray) = MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }

  private fun xz(bytes: ByteArray): ByteArray {
    val out = ByteArrayOutputStream()
    XZOutputStream(out, LZMA2Options()).use { it.write(bytes) }
    return out.toByteArray()
  }

  /**
   * 4000 bytes of a fixed pattern, (i * 31) mod 251 for each index i.
   */
  private val content = ByteArray(4000) { (it * 31 % 251).toByte() }

  @Test
  fun `a packed index is downloaded, unpacked and checked`() {
    val packed = xz(content)
    files["/index.xz"] = packed
    val target = dir.resolve("out/index.ijx")
    // The expected size and checksum are those of the packed bytes, while the returned size and
    // the target file match the unpacked content.
    val size = downloadUrlWithValidation(url("index.xz"), target, packed.size.toLong(), sha256(packed), token,
                                         SharedIndexCompression.XZ, EmptyProgressIndicator())
    assertEquals(content.size.toLong(), size)
    assertArrayEquals(content, Files.readAllBytes(target))
  }

  @Test
  fun `a large index is downloaded in ranges`() {
    files["/big"] = content
    // With a chunk size of 1000, the 4000-byte file is larger than one chunk and is fetched in
    // ranges; the indicator must end at 1.0.
    Registry.get("shared.indexes.download.chunk.size").setValue("1000")
    val target = dir.resolve("big")
    val indicator = EmptyProgressIndicator()
    downloadUrlWithValidation(url("big"), target, content.size.toLong(), sha256(content), token, SharedIndexCompression.PLAIN, indicator)
    assertArrayEquals(content, Files.readAllBytes(target))
    assertEquals(1.0, indicator.fraction)
  }

  @Test
  fun `a wrong checksum or size leaves no file`() {
    files["/index"] = content
    val target = dir.resolve("index")
    val badHash = assertThrows(RuntimeException::class.java) {
      // The checksum of a single zero byte does not match the content, so the call throws with the
      // checksum message and no target is left behind.
      downloadUrlWithValidation(url("index"), target, content.size.toLong(), sha256(ByteArray(1)), token,
                                SharedIndexCompression.PLAIN, EmptyProgressIndicator())
    }
    assertTrue(badHash.message!!.startsWith("SHA-256 checksums does not match"))
    assertFalse(Files.exists(target))
    assertThrows(RuntimeException::class.java) {
      // The expected size is one byte more than is served; this also throws and leaves no file.
      downloadUrlWithValidation(url("index"), target, content.size + 1L, sha256(content), token,
                                SharedIndexCompression.PLAIN, EmptyProgressIndicator())
    }
    assertFalse(Files.exists(target))
  }

  @Test
  fun `a refused request fails with its status`() {
    files["/index"] = content
    val e = assertThrows(HttpRequests.HttpStatusException::class.java) {
      // No headers are passed, so the server answers 401, which surfaces as an HttpStatusException
      // carrying that status code.
      downloadUrlWithValidation(url("index"), dir.resolve("index"), content.size.toLong(), sha256(content), emptyMap(),
                                SharedIndexCompression.PLAIN, EmptyProgressIndicator())
    }
    assertEquals(401, e.statusCode)
  }
}
