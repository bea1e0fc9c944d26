package com.intellij.profiler.ultimate.welcome

import com.intellij.openapi.project.Project
import com.intellij.openapi.wm.ToolWindow
import com.intellij.profiler.ultimate.profilerMessage
import java.awt.BorderLayout
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.SwingConstants

/** The first tab of the profiler tool window, shown while no snapshot is open: it tells how to begin. */
class WelcomeScreenPanel(val toolWindow: ToolWindow, val project: Project) : JPanel(BorderLayout()) {
  init {
    // The text comes from the profiler message bundle, centred so it fills the middle of the
    // panel.
    add(JLabel(profilerMessage("ui.profiler.welcome.text"), SwingConstants.CENTER), BorderLayout.CENTER)
  }
}
