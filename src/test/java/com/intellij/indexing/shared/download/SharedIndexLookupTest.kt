/*
 * Runs the shared index lookup against a local HTTP server that serves an in-memory map of paths
 * to bytes and records every path it is asked for. Each test fills the map with xz-packed list and
 * index JSON, then asks the lookup service for a chunk. It checks which URL was chosen, which
 * paths were fetched, that a repeated lookup is answered from cache, and the download with its
 * usage events. The server starts on a free loopback port before each test. After each test it
 * stops and the lookup's caches are dropped, so results do not carry into the next test.
 */
package com.intellij.indexing.shared.download

import com.intellij.indexing.shared.metadata.SharedIndexMetadata
import com.intellij.indexing.shared.platform.api.SharedIndexInfrastructureVersion
import com.intellij.indexing.shared.platform.impl.SharedIndexesFusCollector
import com.intellij.indexing.shared.util.uncompressedZip
import com.intellij.openapi.components.service
import com.intellij.openapi.progress.EmptyProgressIndicator
import com.sun.net.httpserver.HttpServer
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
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

class SharedIndexLookupTest {
  private lateinit var server: HttpServer
  /**
   * Bodies the server returns, keyed by request path; a path missing here is answered with 404.
   */
  private val files = HashMap<String, ByteArray>()
  /**
   * Every requested path in order, so tests can check what the lookup fetched and what it skipped.
   */
  private val requested = ArrayList<String>()

  @TempDir
  lateinit var dir: Path

  /**
   * Request of kind mvn under /feed with two candidate index folders, package then major. The
   * tests show that, with the list flag on, a folder the feed list does not name is never fetched.
   */
  private inner class Request(private val name: String) : SharedIndexLookupRequest {
    override val kind = "mvn"
    override fun baseUrl() = url("/feed")
    override val useListJsonIndexToSkipUrls = true
    override val presentableChunkName = name
    override val authId: SharedIndexAuthParams? = null
    override fun indexUrls() = listOf(url("/feed/package/$name"), url("/feed/major/$name"))
  }

  @BeforeEach
  fun startServer() {
    // Port 0 lets the system choose a free port, which url() later reads back from the bound
    // address.
    server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    server.createContext("/") { exchange ->
      requested += exchange.requestURI.path
      val body = files[exchange.requestURI.path]
      // A length of -1 sends the 404 with no body.
      if (body == null) exchange.sendResponseHeaders(404, -1)
      else {
        exchange.sendResponseHeaders(200, body.size.toLong())
        exchange.responseBody.write(body)
      }
      exchange.close()
    }
    server.start()
  }

  @AfterEach
  fun stopServer() {
    server.stop(0)
    // Lookup results are cached by the service, so the cache is dropped to keep one test's answers
    // out of the next.
    service<SharedIndexLookup>().invalidateCaches()
  }

  private fun url(path: String) = "http://${server.address.hostString}:${server.address.port}$path"

  private fun xz(bytes: ByteArray): ByteArray {
    val out = ByteArrayOutputStream()
    XZOutputStream(out, LZMA2Options()).use { it.write(bytes) }
    return out.toByteArray()
  }

  /**
   * Lowercase hex of the SHA-256 digest, two digits per byte, in the form the index entries carry.
   */
  private fun sha256(bytes: ByteArray) = MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }

  @Test
  fun `a suitable chunk is found in the feed and downloaded`() {
    // The chunk is a folder holding the metadata file and a stub file. It is zipped without
    // compression and then xz-packed, which is the form the feed serves.
    val chunkFiles = Files.createDirectories(dir.resolve("chunk"))
    Files.writeString(chunkFiles.resolve(SharedIndexMetadata.FILE_NAME), """{"kind": "mvn", "generated": 42, "base_version": "1"}""")
    Files.writeString(chunkFiles.resolve("Stubs"), "stub data")
    val zip = dir.resolve("chunk.ijx")
    uncompressedZip(chunkFiles, zip, EmptyProgressIndicator())
    val packed = xz(Files.readAllBytes(zip))
    // The list names only major/lib, so the package folder's index must not be requested.
    files["/feed/list.json.xz"] = xz("""{"list": ["major/lib"]}""".toByteArray())
    // Three entries are offered: one with base_version 0, one with no size, and the real chunk
    // with base_version 1, its size, checksum and id. The lookup is expected to pick the last one.
    files["/feed/major/lib/index.json.xz"] = xz("""
      {"list_version": "1", "entries": [
        {"url": "old.ijx.xz", "size": 10, "sha256": "00", "metadata": {"base_version": "0"}},
        {"url": "no-size.ijx.xz", "sha256": "00", "metadata": {"base_version": "1"}},
        {"url": "chunk.ijx.xz", "size": ${packed.size}, "sha256": "${sha256(packed)}", "chunk_id": "lib-1",
         "metadata": {"base_version": "1", "indexes": {}}}
      ]}""".toByteArray())
    files["/feed/major/lib/chunk.ijx.xz"] = packed

    val lookup = service<SharedIndexLookup>()
    val ideVersion = SharedIndexInfrastructureVersion.getIdeVersion()
    val request = Request("lib")
    val result = lookup.lookupSharedIndex(request, ideVersion, EmptyProgressIndicator())!!
    assertEquals("lib-1", result.chunkUniqueId)
    // The entry's relative url is resolved against the folder of the index file it came from.
    assertEquals(url("/feed/major/lib/chunk.ijx.xz"), result.url)
    assertFalse("/feed/package/lib/index.json.xz" in requested)
    // A second lookup with the same request must return an equal result without a single new
    // request.
    val asked = requested.size
    assertEquals(result, lookup.lookupSharedIndex(request, ideVersion, EmptyProgressIndicator()))
    assertEquals(asked, requested.size)

    // Usage events are cleared here so that only the download's events are checked.
    val events = SharedIndexesFusCollector.getGroup().loggedEvents
    events.clear()
    val target = dir.resolve("downloaded/lib-1.ijx")
    assertTrue(result.downloadChunk(target, null, EmptyProgressIndicator()))
    // The downloaded file equals the zip before xz packing, so the download unpacks what it
    // fetched.
    assertArrayEquals(Files.readAllBytes(zip), Files.readAllBytes(target))
    assertEquals(listOf("download.started", "download.finished"), events.map { it.first })
    assertEquals("success", events[1].second["finishType"])

    // A copy carrying a checksum that does not match makes the download return false, and its
    // finish event reports an error.
    assertFalse(result.copy(sha256 = "00").downloadChunk(dir.resolve("bad.ijx"), null, EmptyProgressIndicator()))
    assertEquals("error", events.last().second["finishType"])
  }

  @Test
  fun `a request the feed does not list finds nothing`() {
    files["/feed/list.json.xz"] = xz("""{"list": []}""".toByteArray())
    // With an empty list, nothing matches and the list file is the only path requested.
    assertNull(service<SharedIndexLookup>().lookupSharedIndex(Request("other"), SharedIndexInfrastructureVersion.getIdeVersion(),
                                                              EmptyProgressIndicator()))
    assertEquals(listOf("/feed/list.json.xz"), requested)
  }

  @Test
  fun `relative chunk urls resolve against their list`() {
    // A bare name lands beside the index file, ../ climbs one folder above it, and an absolute URL
    // is kept unchanged.
    assertEquals("http://h/feed/a/chunk.xz", SharedIndexLookup.resolveRelativeUrl("http://h/feed/a/index.json.xz", "chunk.xz"))
    assertEquals("http://h/feed/b.xz", SharedIndexLookup.resolveRelativeUrl("http://h/feed/a/index.json.xz", "../b.xz"))
    assertEquals("https://cdn/x", SharedIndexLookup.resolveRelativeUrl("http://h/feed/", "https://cdn/x"))
  }
}
