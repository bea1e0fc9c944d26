/*
 * Tests the shared-index download flow against a loopback HTTP server that serves bodies from
 * files by request path and logs every path it is asked for in requested. Each test registers a
 * suggester of kind test-kind whose suggestions resolve to lookups under /feed. It then asks
 * SharedIndexDownloadService to suggest or rescan, and drains the download executor with
 * awaitDownloads before checking notifications, consent decisions, installed chunks and the logged
 * paths. startServer must run before url, which reads the bound port; stopServer unregisters the
 * suggester, stops the server and drops the lookup caches.
 */
package com.intellij.indexing.shared.download

import com.intellij.indexing.shared.metadata.SharedIndexMetadata
import com.intellij.indexing.shared.platform.impl.HashBasedMapReduceIndex
import com.intellij.indexing.shared.platform.impl.SharedIndexChunkConfiguration
import com.intellij.indexing.shared.platform.impl.SharedIndexExtension
import com.intellij.indexing.shared.platform.impl.SharedIndexInfrastructure
import com.intellij.indexing.shared.util.uncompressedZip
import com.intellij.notification.NotificationGroupManager
import com.intellij.openapi.components.service
import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.progress.EmptyProgressIndicator
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.DependencyScope
import com.intellij.openapi.roots.LibraryOrderEntry
import com.intellij.openapi.roots.ModuleRootManager
import com.intellij.openapi.roots.OrderEntry
import com.intellij.openapi.roots.libraries.Library
import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.indexing.FileBasedIndexExtension
import com.intellij.util.indexing.FileContent
import com.intellij.util.indexing.ID
import com.intellij.util.indexing.IndexInfrastructureExtensionUpdateComputation
import com.intellij.util.indexing.UpdatableIndex
import com.intellij.util.indexing.ValueContainer
import com.sun.net.httpserver.HttpServer
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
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
import java.util.concurrent.CopyOnWriteArrayList

class SharedIndexDownloadServiceTest {
  private lateinit var server: HttpServer
  /**
   * Appended from the server's handler thread and read from the test thread, so a copy-on-write
   * list avoids concurrent modification while asserts filter it.
   */
  private val requested = CopyOnWriteArrayList<String>()
  /**
   * Filled by a test before it triggers downloads; a path with no entry is answered with 404.
   */
  private val files = HashMap<String, ByteArray>()

  @TempDir
  lateinit var dir: Path
  /**
   * Shared by the suggester, every Request and Suggestion; stopServer finds the suggester to
   * remove by this value.
   */
  private val kind = "test-kind"

  private val project = object : Project {}

  /**
   * Points each lookup for a name at the single URL /feed/<name>; the tests expect the service to
   * fetch index.json.xz beneath it.
   */
  private inner class Request(private val name: String) : SharedIndexLookupRequest {
    override val kind = this@SharedIndexDownloadServiceTest.kind
    override fun baseUrl() = url("/feed")
    override val useListJsonIndexToSkipUrls = false
    override val presentableChunkName = name
    override val authId: SharedIndexAuthParams? = null
    override fun indexUrls() = listOf(url("/feed/$name"))
  }

  /**
   * The id is built from kind, feed URL and name only, so two Suggestion objects with one name
   * share an id, which the merge test depends on.
   */
  private inner class Suggestion(private val name: String) : SharedIndexSuggestion {
    override val sharedIndexId = SharedIndexId(kind, url("/feed"), name)
    override fun resolveRequest(indicator: ProgressIndicator) = Request(name)
  }

  @BeforeEach
  fun startServer() {
    // Reset before every test so the rescan test's true does not carry over; with it false,
    // suggestions made without consent only raise a prompt.
    Registry.get("shared.indexes.download.auto.consent").setValue("false")
    // Port 0 lets the system pick a free port, and backlog 0 takes the system default.
    server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    server.createContext("/") { exchange ->
      requested += exchange.requestURI.path
      // Only the path is matched, so a query string on a request would not change which body is
      // served.
      val body = files[exchange.requestURI.path]
      // A length of -1 sends headers with no body.
      if (body == null) exchange.sendResponseHeaders(404, -1)
      else {
        exchange.sendResponseHeaders(200, body.size.toLong())
        exchange.responseBody.write(body)
      }
      exchange.close()
    }
    server.start()
    // Turns each encoded string into a Suggestion of that name, so the names a test passes to
    // suggestIndexes become feed paths.
    sharedIndexSuggesterEP.registerExtension(object : SharedIndexSuggester {
      override val kind = this@SharedIndexDownloadServiceTest.kind
      override fun decodeSuggestions(project: Project, encodedSuggestions: Collection<String>) = encodedSuggestions.map(::Suggestion)
    })
  }

  @AfterEach
  fun stopServer() {
    sharedIndexSuggesterEP.extensionList.removeIf { it.kind == kind }
    server.stop(0)
    service<SharedIndexLookup>().invalidateCaches()
  }

  /**
   * Built from the live server address, e.g. with port 54321 url("/feed") ends in ":54321/feed";
   * calling it before startServer fails on the uninitialised server.
   */
  private fun url(path: String) = "http://${server.address.hostString}:${server.address.port}$path"

  /** The executor runs its tasks in turn; a task may queue the next, so a few empty tasks let them all finish. */
  private fun awaitDownloads() {
    // Each get() blocks until that empty task has run, so everything queued ahead of it has run;
    // three rounds also cover tasks queued by those tasks.
    repeat(3) { service<SharedIndexDownloadExecutor>().submitPreProgressSync(null) {}.get() }
  }

  @Test
  fun `suggested indexes of an undecided feed are asked for, and looked up once always allowed`() {
    // No consent yet and auto-consent off, so the test expects a prompt and not a single HTTP
    // request.
    service<SharedIndexDownloadService>().suggestIndexes(project, kind, listOf("lib"))
    awaitDownloads()

    val notification = NotificationGroupManager.getInstance().getNotificationGroup("Download Shared Index").notified.last()
    assertEquals("Download shared indexes?", notification.title)
    assertTrue(requested.isEmpty())

    // Consent now given: the decision is stored as ALLOWED and the lookup runs, but files has no
    // lib entry, so only the index list is asked for and gets 404.
    service<SharedIndexDownloadService>().suggestIndexes(project, kind, listOf("lib"), enableConsent = true)
    awaitDownloads()
    assertEquals(IndexDownloadConsentDecision.ALLOWED,
                 service<SharedIndexDownloadConsentStore>().decisionFor(Suggestion("lib").toKey(), project))
    assertEquals(listOf("/feed/lib/index.json.xz"), requested.filter { it.startsWith("/feed/lib") })
  }

  private fun xz(bytes: ByteArray): ByteArray {
    val out = ByteArrayOutputStream()
    // use closes the XZ stream, which writes its trailer before the bytes are read back.
    XZOutputStream(out, LZMA2Options()).use { it.write(bytes) }
    return out.toByteArray()
  }

  /**
   * Lowercase hex, two digits per byte, giving 64 characters for SHA-256.
   */
  private fun sha256(bytes: ByteArray) = MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }

  private class WordsIndex : FileBasedIndexExtension<String, Int>() {
    /**
     * Name and version match the metadata's "indexes": {"test.words": "1"}, which lets the
     * installed chunk serve this extension.
     */
    override fun getName(): ID<String, Int> = ID.create("test.words")
    override fun getVersion() = 1
  }

  private fun content(text: String) = object : FileContent {
    override fun getContentAsText() = text
  }

  @Test
  fun `an allowed index is downloaded, installed, and answers for the files of its content`() {
    // Keeps the storage the download creates under the temporary directory.
    System.setProperty("idea.system.path", dir.resolve("system").toString())
    val extension = WordsIndex()
    FileBasedIndexExtension.EXTENSION_POINT_NAME.registerExtension(extension)
    try {
      val chunk = Files.createDirectories(dir.resolve("chunk"))
      Files.writeString(chunk.resolve(SharedIndexMetadata.FILE_NAME),
                        """{"kind": "$kind", "generated": 1, "base_version": "1", "indexes": {"test.words": "1"}}""")
      Files.createDirectories(chunk.resolve("hashes"))
      // Lists the one content hash the chunk covers; the asserts below expect a file whose text is
      // hello world to be matched by it.
      Files.writeString(chunk.resolve("hashes/sha256"), sha256("hello world".toByteArray()) + "\n")
      // Stores key hello with value 2 under chunk input 1, the only hashed content.
      HashBasedMapReduceIndex.write(chunk.resolve("test.words"), mapOf("hello" to mapOf(1 to 2)))
      val zip = dir.resolve("chunk.ijx")
      uncompressedZip(chunk, zip, EmptyProgressIndicator())
      val packed = xz(Files.readAllBytes(zip))
      files["/feed/indexed/chunk.ijx.xz"] = packed
      // size and sha256 describe the packed bytes, i.e. what is downloaded; chunk_id indexed-1 is
      // what isAvailableChunk is asked about.
      files["/feed/indexed/index.json.xz"] = xz("""
        {"list_version": "1", "entries": [{"url": "chunk.ijx.xz", "size": ${packed.size}, "sha256": "${sha256(packed)}",
         "chunk_id": "indexed-1", "metadata": {"base_version": "1", "indexes": {"test.words": "1"}}}]}""".toByteArray())
      val installed = NotificationGroupManager.getInstance().getNotificationGroup("Download Shared Index Log").notified
      // Counting first lets the assert demand exactly one new log notification for this install.
      val before = installed.size

      service<SharedIndexDownloadService>().suggestIndexes(project, kind, listOf("indexed"), enableConsent = true)
      awaitDownloads()

      assertTrue(SharedIndexChunkConfiguration.getInstance().isAvailableChunk("indexed-1"))
      assertEquals(before + 1, installed.size)
      assertTrue(!service<SharedIndexDownloadHistoryStore>().isDownloadMakeSenseFor(Suggestion("indexed").sharedIndexId))

      // An index with no data at all: size 0 and forEach visits nothing, so any value found later
      // can only come from the shared chunk.
      val base = object : UpdatableIndex<String, Int, FileContent> {
        override fun getData(key: String): ValueContainer<Int> = object : ValueContainer<Int>() {
          override fun size() = 0
          override fun forEach(action: ValueContainer.ContainerAction<in Int>) = true
        }
      }
      val index = SharedIndexInfrastructure().combineIndex(extension, base)!!
      // File 7 has the chunk's content hash, so the extension is expected to provide it; file 8
      // with text bye is not in the chunk and falls through to the empty base.
      val known = index.mapInputAndPrepareUpdate(7, content("hello world")) as IndexInfrastructureExtensionUpdateComputation
      assertTrue(known.isIndexProvidedByExtension && known.compute())
      val unknown = index.mapInputAndPrepareUpdate(8, content("bye")) as IndexInfrastructureExtensionUpdateComputation
      assertTrue(!unknown.isIndexProvidedByExtension && unknown.compute())
      val found = HashMap<Int, Int>()
      // Only file 7 is expected, e.g. {7=2}, since file 8 was left to the base index, which holds
      // nothing.
      index.getData("hello").forEach { id, value -> found[id] = value; true }
      assertEquals(mapOf(7 to 2), found)
      assertEquals(mapOf("hello" to 2), index.getIndexedFileData(7))
    }
    finally {
      // Unregisters the extension and drops the chunk storage even when an assert fails, so other
      // tests do not see test.words.
      FileBasedIndexExtension.EXTENSION_POINT_NAME.extensionList.remove(extension)
      SharedIndexChunkConfiguration.getInstance().dropMutableChunkStorage()
    }
  }

  @Test
  fun `a rescan looks up the Maven jars of the project's modules, then the bases their chunks name`() {
    Registry.get("shared.indexes.maven.url").setValue(url("/mvn"))
    // Auto-consent on, so the rescan downloads without raising a prompt.
    Registry.get("shared.indexes.download.auto.consent").setValue("true")
    files["/mvn/list.json.xz"] = xz("""{"list": ["package/org.example:app:1.0", "package/org.example:base:2.0"]}""".toByteArray())
    // The app entry names org.example:base:2.0 of kind mvn as its base; app.ijx.xz has no entry in
    // files, so the test only checks that it was asked for.
    files["/mvn/package/org.example:app:1.0/index.json.xz"] = xz("""{"list_version": "1", "entries": [{"url": "app.ijx.xz",
      "size": 9, "sha256": "00", "metadata": {"base_version": "1", "indexes": {}}, "bases": [{"kind": "mvn", "id": "org.example:base:2.0"}]}]}""".toByteArray())
    val jar = object : VirtualFile() {
      override fun getName() = ""
      // A jar under the local Maven repository layout; the test expects it to be read as
      // org.example:app:1.0.
      override fun getPath() = "/home/u/.m2/repository/org/example/app/1.0/app-1.0.jar!/"
    }
    val library = object : LibraryOrderEntry {
      override fun getLibrary() = Library { arrayOf(jar) }
      override fun getPresentableName() = "app"
      override fun getScope() = DependencyScope.COMPILE
      override fun setScope(scope: DependencyScope) {}
    }
    val roots = object : ModuleRootManager() {
      override fun getOrderEntries() = arrayOf<OrderEntry>(library)
    }
    val module = object : Module {
      // Answers only for ModuleRootManager, returning the roots holding the single library entry.
      override fun <T> getService(serviceClass: Class<T>): T? = if (serviceClass == ModuleRootManager::class.java) serviceClass.cast(roots) else null
    }
    val withModule = object : Project {
      override fun <T> getService(serviceClass: Class<T>): T? =
        if (serviceClass == ModuleManager::class.java) serviceClass.cast(ModuleManager(listOf(module))) else super.getService(serviceClass)
    }

    service<SharedIndexDownloadService>().rescanNow(withModule)
    awaitDownloads()

    // Expected order: the package list, the app's index, the base its entry names, then the app
    // chunk; distinct drops repeated requests.
    assertEquals(listOf("/mvn/list.json.xz", "/mvn/package/org.example:app:1.0/index.json.xz",
                        "/mvn/package/org.example:base:2.0/index.json.xz", "/mvn/package/org.example:app:1.0/app.ijx.xz"),
                 requested.filter { it.startsWith("/mvn/") }.distinct())
  }

  @Test
  fun `choosing not to be asked again denies the feed and takes the prompt away`() {
    service<SharedIndexDownloadService>().suggestIndexes(project, kind, listOf("asked"))
    awaitDownloads()
    val notification = NotificationGroupManager.getInstance().getNotificationGroup("Download Shared Index").notified.last()
    // Pressing the prompt's own action is expected to store DENIED and expire the notification
    // without any request.
    notification.actions.single { it.templateText == "Don't show again" }.actionPerformed(notification)
    assertEquals(IndexDownloadConsentDecision.DENIED,
                 service<SharedIndexDownloadConsentStore>().decisionFor(Suggestion("asked").toKey(), project))
    assertTrue(notification.isExpired)
    assertTrue(requested.isEmpty())
  }

  @Test
  fun `a denied feed stays denied when suggestions come with consent`() {
    val key = Suggestion("denied").toKey()
    // A stored DENIED must win over enableConsent = true: the decision stays and nothing is
    // fetched.
    service<SharedIndexDownloadConsentStore>().setDecisionFor(key, IndexDownloadConsentDecision.DENIED)
    service<SharedIndexDownloadService>().suggestIndexes(project, kind, listOf("denied"), enableConsent = true)
    awaitDownloads()
    assertEquals(IndexDownloadConsentDecision.DENIED, service<SharedIndexDownloadConsentStore>().decisionFor(key, project))
    assertTrue(requested.isEmpty())
  }

  @Test
  fun `suggestions with one id are merged, the last one kept where the first stood`() {
    val downloadService = service<SharedIndexDownloadService>()
    val a1 = Suggestion("a")
    val b = Suggestion("b")
    val a2 = Suggestion("a")
    val merged = with(downloadService) { listOf(a1, b, a2).mergeSameSuggestions() }
    // Worked example: [a1, b, a2] gives [a2, b], a2 taking index 0 where a1 stood.
    assertTrue(merged[0] === a2 && merged[1] === b && merged.size == 2)
  }

  /**
   * Serializable, but not among the classes the index reader accepts, which the last assert relies
   * on.
   */
  private data class Note(val text: String) : java.io.Serializable

  @Test
  fun `an index's data is read back only when it holds the classes indexes write`() {
    val extension = object : SharedIndexExtension<String, Any> {
      // Any call throws UnsupportedOperationException, so the reads in this test must succeed
      // without asking for the file index extension.
      override fun getFileBasedIndexExtension() = throw UnsupportedOperationException()
    }
    HashBasedMapReduceIndex.write(dir.resolve("words"), mapOf("hello" to mapOf(1 to 2)))
    // The first lambda answers with file id 7, and the assert expects chunk input 1's data under
    // that id.
    val words = HashBasedMapReduceIndex(dir.resolve("words"), extension, { intArrayOf(7) }, { 0L })
    assertEquals(mapOf("hello" to 2), words.getIndexedFileData(7))
    HashBasedMapReduceIndex.write(dir.resolve("notes"), mapOf("hello" to mapOf(1 to Note("hi"))))
    // Reading data that holds a Note is expected to fail with InvalidClassException rather than
    // return it.
    assertThrows(java.io.InvalidClassException::class.java) { HashBasedMapReduceIndex(dir.resolve("notes"), extension, { intArrayOf(7) }, { 0L }) }
  }
}

class SharedIndexProjectRootsRefreshTest {
  /**
   * Registering a task and then reporting a roots change must expire that earlier task.
   */
  @Test
  fun `a change of the project roots starts a rescan that expires the one before`() {
    val project = object : Project {}
    val before = SharedIndexPerProjectTaskExpiration.registerNewTask(project)
    SharedIndexProjectRootsRefresh().rootsChanged(com.intellij.openapi.roots.ModuleRootEvent(project))
    assertTrue(before.isExpired())
  }
}
