/*
 * Persists download consent decisions keyed by kind and URL, together with an optional
 * pause-indexing flag, as component state in the shared-indexes storage. Every read and write of
 * that state holds one ReentrantLock, and each mutation bumps the modification count. A lookup
 * first checks a project-specific decision and then the stored items, while
 * shouldAllowAllDownloads short-circuits to ALLOWED.
 */
package com.intellij.indexing.shared.download

import com.intellij.indexing.shared.download.IndexDownloadConsentDecision.ALLOWED
import com.intellij.indexing.shared.download.IndexDownloadConsentDecision.UNKNOWN
import com.intellij.openapi.components.SimplePersistentStateComponent
import com.intellij.openapi.components.State
import com.intellij.openapi.components.Storage
import com.intellij.openapi.project.Project
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

@State(name = "download-consent", storages = [Storage("shared-indexes.xml")], allowLoadInTests = true)
internal class SharedIndexDownloadConsentStore : SimplePersistentStateComponent<IndexDownloadConsentState>(IndexDownloadConsentState()) {
  private val lock = ReentrantLock()

  override fun loadState(state: IndexDownloadConsentState) {
    lock.withLock {
      super.loadState(state)
    }
  }

  fun reset() {
    // Swaps in a fresh default state, locking inside loadState.
    loadState(IndexDownloadConsentState())
  }

  fun setPauseIndexing(value: Boolean?) {
    lock.withLock {
      // Stored as text, and null clears it, so getPauseIndexing then returns null.
      state.pauseIndexing = value?.toString()
      state.intIncrementModificationCount()
    }
  }

  fun getPauseIndexing(): Boolean? {
    return lock.withLock {
      state.pauseIndexing?.toBoolean()
    }
  }

  fun filterAllowed(suggestions: List<SharedIndexSuggestion>, project: Project): List<SharedIndexSuggestion> {
    if (shouldAllowAllDownloads()) {
      return suggestions
    }

    // Decides once per distinct key and keeps the suggestions whose key passed, so duplicates
    // share one decision and the input order is kept.
    val allowedKeys = suggestions.map { it.toKey() }
      .distinct()
      .filter { isAllowedFor(it, project) }
      .toSet()

    return suggestions.filter { allowedKeys.contains(it.toKey()) }
  }

  /**
   * Ignores the stored items and shouldAllowAllDownloads and uses only the project-specific
   * lookup.
   */
  fun isDecisionOverriden(key: IndexDownloadConsentDecisionKey, project: Project): Boolean =
    getProjectSpecificDecision(key, project) != UNKNOWN

  fun decisionFor(key: IndexDownloadConsentDecisionKey, project: Project?): IndexDownloadConsentDecision {
    if (shouldAllowAllDownloads()) return ALLOWED

    lock.withLock {
      if (project != null) {
        val projectSpecificDecision = getProjectSpecificDecision(key, project)
        // A project-level UNKNOWN means no override, so the stored item decides.
        if (projectSpecificDecision != null && projectSpecificDecision != UNKNOWN) {
          return projectSpecificDecision
        }
      }

      val item = state.consentItems.firstOrNull { it.toKey() == key }
      // A missing item, or one with a null download value, gives UNKNOWN.
      return item?.download ?: UNKNOWN
    }
  }

  fun loadAllDecisions(kind: String): List<IndexDownloadConsentDecisionKey> {
    lock.withLock {
      return state.consentItems.mapNotNull { it.toKey() }.filter { it.kind == kind }
    }
  }

  fun isDecisionExists(key: IndexDownloadConsentDecisionKey): Boolean {
    lock.withLock {
      return state.consentItems.any { it.toKey() == key }
    }
  }

  fun isAllowedFor(key: IndexDownloadConsentDecisionKey, project: Project?): Boolean {
    return decisionFor(key, project) == ALLOWED
  }

  fun setDecisionFor(key: IndexDownloadConsentDecisionKey, allow: IndexDownloadConsentDecision) {
    setDecisionFor(listOf(key), allow)
  }

  fun setDecisionFor(keys: Collection<IndexDownloadConsentDecisionKey>, decision: IndexDownloadConsentDecision) {
    lock.withLock {
      val keysSet = keys.toSet()
      // drop items being replaced as well as items without a valid key
      state.consentItems.removeAll {
        val key = it.toKey()
        // With items A and B and keys {B, C}, B is removed and B and C are re-added, while A
        // stays.
        key == null || key in keysSet
      }

      for (key in keysSet) {
        val item = IndexDownloadConsentItem()
        item.kind = key.kind
        item.download = decision
        item.url = key.url.trim()
        state.consentItems.add(item)
      }
      // Increments once per call, even for empty keys, which still drops items without a valid
      // key.
      state.intIncrementModificationCount()
    }
  }
}
