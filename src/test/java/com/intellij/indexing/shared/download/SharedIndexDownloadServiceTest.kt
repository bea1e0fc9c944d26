package com.intellij.indexing.shared.download

import com.intellij.notification.NotificationGroupManager
import com.intellij.openapi.components.service
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.registry.Registry
import com.sun.net.httpserver.HttpServer
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList

class SharedIndexDownloadServiceTest {
  private lateinit var server: HttpServer
  private val requested = CopyOnWriteArrayList<String>()
  private val kind = "test-kind"

  private val project = object : Project {
    private val services = HashMap<Class<*>, Any>()

    @Synchronized
    override fun <T> getService(serviceClass: Class<T>): T =
      serviceClass.cast(services.getOrPut(serviceClass) {
        val withProject = serviceClass.declaredConstructors.firstOrNull { it.parameterTypes.contentEquals(arrayOf(Project::class.java)) }
        (withProject?.newInstance(this) ?: serviceClass.getDeclaredConstructor().newInstance()) as Any
      })
  }

  private inner class Request(private val name: String) : SharedIndexLookupRequest {
    override val kind = this@SharedIndexDownloadServiceTest.kind
    override fun baseUrl() = url("/feed")
    override val useListJsonIndexToSkipUrls = false
    override val presentableChunkName = name
    override val authId: SharedIndexAuthParams? = null
    override fun indexUrls() = listOf(url("/feed/$name"))
  }

  private inner class Suggestion(private val name: String) : SharedIndexSuggestion {
    override val sharedIndexId = SharedIndexId(kind, url("/feed"), name)
    override fun resolveRequest(indicator: ProgressIndicator) = Request(name)
  }

  @BeforeEach
  fun startServer() {
    Registry.get("shared.indexes.download.auto.consent").setValue("false")
    server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    server.createContext("/") { exchange ->
      requested += exchange.requestURI.path
      exchange.sendResponseHeaders(404, -1)
      exchange.close()
    }
    server.start()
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

  private fun url(path: String) = "http://${server.address.hostString}:${server.address.port}$path"

  /** The executor runs its tasks in turn; a task may queue the next, so a few empty tasks let them all finish. */
  private fun awaitDownloads() {
    repeat(3) { service<SharedIndexDownloadExecutor>().submitPreProgressSync(null) {}.get() }
  }

  @Test
  fun `suggested indexes of an undecided feed are asked for, and looked up once always allowed`() {
    service<SharedIndexDownloadService>().suggestIndexes(project, kind, listOf("lib"))
    awaitDownloads()

    val notification = NotificationGroupManager.getInstance().getNotificationGroup("Download Shared Index").notified.last()
    assertEquals("Download shared indexes?", notification.title)
    assertTrue(requested.isEmpty())

    service<SharedIndexDownloadService>().suggestIndexes(project, kind, listOf("lib"), enableConsent = true)
    awaitDownloads()
    assertEquals(IndexDownloadConsentDecision.ALLOWED,
                 service<SharedIndexDownloadConsentStore>().decisionFor(Suggestion("lib").toKey(), project))
    assertEquals(listOf("/feed/lib/index.json.xz"), requested.filter { it.startsWith("/feed/lib") })
  }

  @Test
  fun `choosing not to be asked again denies the feed and takes the prompt away`() {
    service<SharedIndexDownloadService>().suggestIndexes(project, kind, listOf("asked"))
    awaitDownloads()
    val notification = NotificationGroupManager.getInstance().getNotificationGroup("Download Shared Index").notified.last()
    notification.actions.single { it.templateText == "Don't show again" }.actionPerformed(notification)
    assertEquals(IndexDownloadConsentDecision.DENIED,
                 service<SharedIndexDownloadConsentStore>().decisionFor(Suggestion("asked").toKey(), project))
    assertTrue(notification.isExpired)
    assertTrue(requested.isEmpty())
  }

  @Test
  fun `a denied feed stays denied when suggestions come with consent`() {
    val key = Suggestion("denied").toKey()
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
    assertTrue(merged[0] === a2 && merged[1] === b && merged.size == 2)
  }
}

class SharedIndexProjectRootsRefreshTest {
  @Test
  fun `a change of the project roots starts a rescan that expires the one before`() {
    val project = object : Project {
      private val services = HashMap<Class<*>, Any>()

      @Synchronized
      override fun <T> getService(serviceClass: Class<T>): T = serviceClass.cast(services.getOrPut(serviceClass) {
        val withProject = serviceClass.declaredConstructors.firstOrNull { it.parameterTypes.contentEquals(arrayOf(Project::class.java)) }
        (withProject?.newInstance(this) ?: serviceClass.getDeclaredConstructor().newInstance()) as Any
      })
    }
    val before = SharedIndexPerProjectTaskExpiration.registerNewTask(project)
    SharedIndexProjectRootsRefresh().rootsChanged(com.intellij.openapi.roots.ModuleRootEvent(project))
    assertTrue(before.isExpired())
  }
}
