package com.intellij.indexing.shared.download

import com.intellij.openapi.components.SimplePersistentStateComponent
import com.intellij.openapi.components.State
import com.intellij.openapi.components.Storage
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.registry.Registry

/** Consent decisions kept with a project; they win over the decisions made for all projects. */
@State(name = "download-consent", storages = [Storage("shared-indexes.xml")], allowLoadInTests = true)
internal class SharedIndexProjectConsentStore : SimplePersistentStateComponent<IndexDownloadConsentState>(IndexDownloadConsentState())

/** The project's own decision for the key: UNKNOWN where the project keeps none, null for a project without a store. */
internal fun getProjectSpecificDecision(key: IndexDownloadConsentDecisionKey, project: Project): IndexDownloadConsentDecision? {
  /**
   * No store service gives null, which callers can tell apart from UNKNOWN.
   */
  val store = project.getService(SharedIndexProjectConsentStore::class.java) ?: return null
  /**
   * The first item whose key matches wins, so a later duplicate for the same key is never read.
   */
  return store.state.consentItems.firstOrNull { it.toKey() == key }?.download ?: IndexDownloadConsentDecision.UNKNOWN
}

/** Set by the registry key `shared.indexes.download.auto.consent`: every download counts as allowed. */
internal fun shouldAllowAllDownloads(): Boolean = Registry.`is`("shared.indexes.download.auto.consent")
