package com.intellij.indexing.shared.download

/** A shared index chunk that could be downloaded for the project. */
interface SharedIndexSuggestion {
  val sharedIndexId: SharedIndexId

  /** The kind of index as the consent notification names it. */
  val sharedIndexConsentNotificationKindPresentableText: String
    get() = sharedIndexId.kind

  /** Consent is asked once for each kind of index and feed. */
  fun toKey(): IndexDownloadConsentDecisionKey = IndexDownloadConsentDecisionKey(sharedIndexId.kind, sharedIndexId.url.trim())
}
