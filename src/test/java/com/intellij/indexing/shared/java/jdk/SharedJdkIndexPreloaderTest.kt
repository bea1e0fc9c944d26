/*
 * Checks that starting a JDK download makes the preloader look up the JDK's shared index. The
 * registry's JDK feed URL is pointed at a loopback server that records paths and answers 404, and
 * it is restored afterwards. After the download starts, tasks are sent through the download
 * executor and waited on. The first two recorded requests must then be the feed list and the index
 * of the JDK's alias.
 */
package com.intellij.indexing.shared.java.jdk

import com.intellij.indexing.shared.download.SharedIndexDownloadExecutor
import com.intellij.openapi.components.service
import com.intellij.openapi.projectRoots.impl.jdkDownloader.JdkInstallRequest
import com.intellij.openapi.projectRoots.impl.jdkDownloader.JdkItem
import com.intellij.openapi.util.registry.Registry
import com.sun.net.httpserver.HttpServer
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.net.InetAddress
import java.net.InetSocketAddress
import java.nio.file.Path
import java.util.concurrent.CopyOnWriteArrayList

class SharedJdkIndexPreloaderTest {
  @Test
  fun `a JDK that starts downloading has its shared index looked up in the feed by its aliases`(@TempDir dir: Path) {
    val requested = CopyOnWriteArrayList<String>()
    val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    server.createContext("/") { exchange ->
      requested += exchange.requestURI.path
      exchange.sendResponseHeaders(404, -1)
      exchange.close()
    }
    server.start()
    val jdkUrl = Registry.get("shared.indexes.jdk.url")
    val defaultUrl = jdkUrl.asString()
    try {
      jdkUrl.setValue("http://${server.address.hostString}:${server.address.port}/jdk")
      val request = object : JdkInstallRequest {
        // The alias corretto-17.0.2 given here is what the index path below is built from.
        override fun getItem() = JdkItem("corretto-17", "17.0.2", listOf("corretto-17.0.2"))
        override fun getInstallDir(): Path = dir.resolve("corretto-17")
        override fun getJavaHome(): Path = installDir
      }
      SharedJdkIndexPreloader().onJdkDownloadStarted(request, null)
      // Waiting on tasks from the same executor gives the lookup queued by the preloader its turn
      // before the recorded paths are read.
      repeat(3) { service<SharedIndexDownloadExecutor>().submitPreProgressSync(null) {}.get() }
      // Only the first two paths are compared, so any later requests do not affect the result.
      assertEquals(listOf("/jdk/list.json.xz", "/jdk/alias/corretto-17.0.2/index.json.xz"), requested.take(2))
    }
    finally {
      // The registry value is global, so it is put back even if an assertion fails.
      jdkUrl.setValue(defaultUrl)
      server.stop(0)
    }
  }
}
