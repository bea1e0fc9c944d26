package com.intellij.analysis.pwa.settings

import com.intellij.analysis.pwa.analyser.core.PwaDaemonService
import com.intellij.openapi.project.Project

/**
 * Whether the project-wide analysis runs for the project. Turning it on starts the project's daemon; turning it off
 * stops it.
 */
class PwaSettings(@Suppress("unused") private val project: Project) {
  @Volatile
  var isEnabled: Boolean = false
    private set

  fun setEnabled(project: Project, enabled: Boolean) {
    // Reading the daemon creates it on first use.
    val daemon = PwaDaemonService.getInstance(project).daemon
    if (enabled) daemon.start() else daemon.stop()
    // Set only after start or stop returns, so an exception there leaves the flag unchanged.
    isEnabled = enabled
  }

  companion object {
    @JvmStatic
    fun getInstance(project: Project): PwaSettings = project.getService(PwaSettings::class.java)
  }
}
