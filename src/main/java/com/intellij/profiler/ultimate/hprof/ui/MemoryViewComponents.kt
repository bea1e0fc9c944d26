package com.intellij.profiler.ultimate.hprof.ui

import com.intellij.openapi.Disposable
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.progress.Task
import com.intellij.openapi.project.Project
import java.awt.BorderLayout
import javax.swing.JButton
import javax.swing.JComponent
import javax.swing.JPanel
import javax.swing.JSplitPane
import javax.swing.JTabbedPane

/**
 * A tab of the heap-dump screen: its main view and the view beside it.
 */
interface MemoryViewComponentTab {
  fun getTabName(): String

  fun createCenterComponent(): JComponent

  /**
   * Null means the main view fills the tab alone.
   */
  fun createRightComponent(): JComponent?
}

/**
 * The heap-dump screen: one tab per view opened; what its tabs register is disposed with it.
 */
class MemoryViewTopLevelComponent(@Suppress("unused") private val project: Project) : JPanel(BorderLayout()), Disposable {
  private val tabbedPane = JTabbedPane()
  val tabs: MutableList<MemoryViewComponentTab> = ArrayList()

  init {
    add(tabbedPane, BorderLayout.CENTER)
  }

  fun addTab(tab: MemoryViewComponentTab) {
    // The tab is recorded before its components are made.
    tabs.add(tab)
    val center = tab.createCenterComponent()
    val right = tab.createRightComponent()
    // With a right view, the two share the tab in a horizontal split.
    tabbedPane.addTab(tab.getTabName(), if (right == null) center else JSplitPane(JSplitPane.HORIZONTAL_SPLIT, center, right))
    // The newest tab is brought to the front.
    tabbedPane.selectedIndex = tabbedPane.tabCount - 1
  }

  override fun dispose() {}
}

/**
 * A view made by [loader] under progress when its button is pressed or, with [autoload], when it is first shown.
 * [reset] drops the view, so it is made again for new input (at once with [autoload]).
 */
class LazyPanel<C : JComponent>(
  private val project: Project,
  private val actionTitle: String,
  @Suppress("unused") private val cancellable: Boolean,
  private val autoload: Boolean,
  private val loader: (ProgressIndicator) -> C
) : JPanel(BorderLayout()), Disposable {
  var content: C? = null
    private set

  /**
   * Bumped by reset and by disabling. A load that started under an older value discards its
   * result.
   */
  private var generation = 0

  init {
    showButton()
  }

  private fun showButton() {
    removeAll()
    // Every call makes a new button. removeAll drops the old one first.
    add(JButton(actionTitle).apply { addActionListener { load() } }, BorderLayout.NORTH)
  }

  fun reset() {
    // Any load still running is now stale.
    generation++
    content = null
    showButton()
    // Reloads at once only with autoload and only while enabled.
    if (autoload && isEnabled) load()
  }

  override fun addNotify() {
    super.addNotify()
    if (autoload && isEnabled && content == null) load()
  }

  fun load() {
    // Kept so that a reset or a disable during the load can be detected.
    val started = generation
    object : Task.Backgroundable(project, actionTitle, true) {
      private var view: C? = null

      /**
       * If the load is cancelled, onSuccess is not reached and the button stays.
       */
      override fun run(indicator: ProgressIndicator) {
        view = loader(indicator)
      }

      override fun onSuccess() {
        val loaded = view ?: return
        // A reset or a disable happened since the start, so this result is dropped.
        if (started != generation) return
        content = loaded
        removeAll()
        add(loaded, BorderLayout.CENTER)
        revalidate()
      }
    }.queue()
  }

  override fun setEnabled(enabled: Boolean) {
    super.setEnabled(enabled)
    // Disabling drops the content and shows a button that cannot be pressed. Enabling again keeps
    // that button until reset.
    if (!enabled) {
      generation++
      content = null
      removeAll()
      add(JButton(actionTitle).apply { isEnabled = false }, BorderLayout.NORTH)
    }
  }

  override fun dispose() {
    content = null
  }
}
