/*
 * Settings page showing one pause-indexing check box plus one check box per stored consent key. It
 * keeps a map from each key to its box, so isModified, apply and reset compare and write exactly
 * the keys shown. createComponent must run first to fill that map; before it does, the other
 * methods only handle the pause box. reset copies the store into the boxes, and apply writes every
 * listed box back as ALLOWED or DENIED. An unchecked box is therefore stored as DENIED, whatever
 * its key held before.
 */
package com.intellij.indexing.shared.download

import com.intellij.indexing.shared.message.SharedIndexesBundle
import com.intellij.openapi.components.service
import com.intellij.openapi.options.Configurable
import com.intellij.openapi.project.Project
import javax.swing.BoxLayout
import javax.swing.JCheckBox
import javax.swing.JComponent
import javax.swing.JPanel

/**
 * The settings of shared index downloads: whether indexing waits for a download, and the stored consent of each kind
 * and feed (checked means always download, unchecked means never). Decisions the project overrides are not listed.
 */
class SharedIndexConfigurable(private val project: Project) : Configurable {
  /**
   * A getter, so the service is looked up on each access rather than held.
   */
  private val store get() = service<SharedIndexDownloadConsentStore>()
  private val pauseIndexing = JCheckBox(SharedIndexesBundle.message("settings.pause.indexing"))
  /**
   * Keeps boxes in the order of storedKeys, the same order they are added to the panel.
   */
  private val decisions = LinkedHashMap<IndexDownloadConsentDecisionKey, JCheckBox>()

  override fun getDisplayName(): String = SharedIndexesBundle.message("settings.display.name")

  private fun storedKeys(): List<IndexDownloadConsentDecisionKey> {
    // "jdk" is always included even with no suggester of that kind; distinct keeps each kind once,
    // so suggesters of kinds jdk and mvn give [jdk, mvn].
    val kinds = (listOf("jdk") + sharedIndexSuggesterEP.extensions.map { it.kind }).distinct()
    return kinds.flatMap { store.loadAllDecisions(it) }.filter { !store.isDecisionOverriden(it, project) }
  }

  override fun createComponent(): JComponent {
    val panel = JPanel()
    panel.layout = BoxLayout(panel, BoxLayout.Y_AXIS)
    panel.add(pauseIndexing)
    // Clearing keeps a repeated createComponent from carrying over boxes of an earlier panel.
    decisions.clear()
    for (key in storedKeys()) {
      val box = JCheckBox(SharedIndexesBundle.message("settings.consent.item", key.kind, key.url))
      decisions[key] = box
      panel.add(box)
    }
    reset()
    return panel
  }

  override fun isModified(): Boolean {
    // The stored flag may be null, and == true treats null as unchecked, the same way reset does.
    if (pauseIndexing.isSelected != (store.getPauseIndexing() == true)) return true
    // A null project compares each box with the decision held without a project's override.
    return decisions.any { (key, box) -> box.isSelected != store.isAllowedFor(key, null) }
  }

  override fun apply() {
    store.setPauseIndexing(pauseIndexing.isSelected)
    for ((key, box) in decisions) {
      store.setDecisionFor(key, if (box.isSelected) IndexDownloadConsentDecision.ALLOWED else IndexDownloadConsentDecision.DENIED)
    }
  }

  override fun reset() {
    pauseIndexing.isSelected = store.getPauseIndexing() == true
    for ((key, box) in decisions) {
      box.isSelected = store.isAllowedFor(key, null)
    }
  }
}
