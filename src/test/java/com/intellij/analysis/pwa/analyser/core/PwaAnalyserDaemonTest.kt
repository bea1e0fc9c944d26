/*
 * Tests the analysis daemon of a project whose analysis cannot be turned on: enabling it throws,
 * and the daemon records changed files without processing them. A minimal anonymous Project builds
 * each requested service once through that service's Project constructor and caches it. This way
 * PwaSettings, PwaDaemonService and PwaErrorStorage each stay one instance per test. Each test
 * sets idea.system.path to a JUnit temp directory before touching any service.
 */
package com.intellij.analysis.pwa.analyser.core

import com.intellij.analysis.pwa.analyser.FileIdSet
import com.intellij.analysis.pwa.analyser.PwaErrorStorage
import com.intellij.analysis.pwa.settings.PwaSettings
import com.intellij.analysis.pwa.storage.PwaPaths
import com.intellij.openapi.project.Project
import it.unimi.dsi.fastutil.ints.IntArrayList
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.TimeUnit

class PwaAnalyserDaemonTest {
  @TempDir
  lateinit var dir: Path

  private val project = object : Project {
    private val services = HashMap<Class<*>, Any>()

    override fun getLocationHash() = "pwa-test"

    // The map is locked so that threads asking for the same service concurrently get one instance;
    // a service needs a public constructor taking a Project, or getConstructor throws.
    override fun <T> getService(serviceClass: Class<T>): T = serviceClass.cast(synchronized(services) {
      services.getOrPut(serviceClass) { serviceClass.getConstructor(Project::class.java).newInstance(this) as Any }
    })
  }

  @Test
  fun turningTheAnalysisOnIsRefusedByThePaidEditionCheckAndNoWorkStarts() {
    // This property is set first, before any service or path is built from the project.
    System.setProperty("idea.system.path", dir.toString())
    val marker = PwaPaths.getProjectBrokenMarkerFilePath(project)
    // The marker is created before the attempt to enable, so the later check shows that the
    // refused start left it in place.
    Files.createDirectories(marker.parent)
    Files.createFile(marker)

    val error = assertThrows(IllegalStateException::class.java) { PwaSettings.getInstance(project).setEnabled(project, true) }
    assertEquals("This plug-in needs the paid edition of the IDE", error.message)

    val daemon = PwaDaemonService.getInstance(project).daemon
    // Changed files are recorded, but no update takes them (it would drop these ids, which name no file): the daemon
    // never runs.
    daemon.notifyFilesChanged(FileIdSet(IntArrayList(intArrayOf(3, 5)))).blockingGet(5, TimeUnit.SECONDS)
    assertTrue(daemon.waitTasksFinished(5, TimeUnit.SECONDS))
    // Both ids from the notification are still pending; the count is read under the daemon's own
    // lock.
    assertEquals(2, daemon.withPwaLock { daemon.filesToAnalyseCount })
    assertTrue(Files.exists(marker), "the start never looked at the broken-index marker")
    assertTrue(PwaErrorStorage.getInstance(project).getFilesWithErrors().isEmpty)
    assertFalse(PwaSettings.getInstance(project).isEnabled)
  }

  @Test
  fun stoppingADaemonThatNeverRanSettlesAtOnce() {
    System.setProperty("idea.system.path", dir.toString())
    // There is no assertion: the test relies on blockingGet returning within the five-second wait
    // for a daemon that never started.
    PwaDaemonService.getInstance(project).daemon.stop().blockingGet(5, TimeUnit.SECONDS)
  }
}
