/*
 * Keeps one manager per project in a weak map; each holds the profiler tool window once
 * initToolWindow has set it, and until then toolWindow is null.
 */
package com.intellij.profiler

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.wm.ToolWindow
import java.util.WeakHashMap

/** Keeps the profiler tool window of a project, once it has been made. */
class ProfilerToolWindowManager private constructor() {
  var toolWindow: ToolWindow? = null
    private set

  fun initToolWindow(toolWindow: ToolWindow) {
    this.toolWindow = toolWindow
  }

  companion object {
    private val managers = WeakHashMap<Project, ProfilerToolWindowManager>()

    @JvmStatic
    fun getInstance(project: Project): ProfilerToolWindowManager =
      synchronized(managers) {
        managers.getOrPut(project) {
          // Registered only when the manager is first made, so disposing the project removes its
          // entry from the map.
          Disposer.register(project) { synchronized(managers) { managers.remove(project) } }
          ProfilerToolWindowManager()
        }
      }
  }
}
