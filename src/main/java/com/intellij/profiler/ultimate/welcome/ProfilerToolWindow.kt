/*
 * Fills the profiler tool window when the platform creates it: the window goes to the project's
 * profiler manager first, then a welcome panel is added as a tab. DumbAware lets this run during
 * indexing.
 */
package com.intellij.profiler.ultimate.welcome

import com.intellij.openapi.project.DumbAware
import com.intellij.openapi.project.Project
import com.intellij.openapi.wm.ToolWindow
import com.intellij.openapi.wm.ToolWindowFactory
import com.intellij.profiler.ProfilerToolWindowManager
import com.intellij.profiler.ultimate.profilerMessage
import com.intellij.ui.content.ContentFactory
import com.intellij.util.ContentsUtil

class ProfilerToolWindow : ToolWindowFactory, DumbAware {
  override fun createToolWindowContent(project: Project, toolWindow: ToolWindow) {
    ProfilerToolWindowManager.getInstance(project).initToolWindow(toolWindow)
    val welcomeScreenPanel = WelcomeScreenPanel(toolWindow, project)
    // The `true` inside createContent marks the tab lockable, and the final `true` selects it once
    // added.
    ContentsUtil.addContent(
      toolWindow.contentManager,
      ContentFactory.SERVICE.getInstance().createContent(welcomeScreenPanel, profilerMessage("ui.profiler.welcome.screen"), true)
        .also {
          // Users cannot close the welcome tab.
          it.isCloseable = false
        },
      true
    )
  }
}
