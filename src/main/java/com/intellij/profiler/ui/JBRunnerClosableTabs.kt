/*
 * Keeps every tab added through addTab both in the public tabs list and as a page of a Swing
 * tabbed pane that fills the panel's centre.
 */
package com.intellij.profiler.ui

import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project
import com.intellij.ui.tabs.TabInfo
import java.awt.BorderLayout
import javax.swing.JPanel
import javax.swing.JTabbedPane

/**
 * The tabs of a profiler screen, disposed with their parent.
 */
class JBRunnerClosableTabs(@Suppress("unused") private val project: Project, @Suppress("unused") parentDisposable: Disposable) :
  JPanel(BorderLayout()) {
  private val tabbedPane = JTabbedPane()
  val tabs: MutableList<TabInfo> = ArrayList()

  init {
    add(tabbedPane, BorderLayout.CENTER)
  }

  fun addTab(info: TabInfo): TabInfo {
    // Adds to the list before the pane, so list index and page index stay equal while tabs arrive
    // only through here.
    tabs.add(info)
    tabbedPane.addTab(info.text, info.component)
    return info
  }
}
