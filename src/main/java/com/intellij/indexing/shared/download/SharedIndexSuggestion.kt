package com.intellij.indexing.shared.download

import com.intellij.indexing.shared.message.SharedIndexesBundle
import com.intellij.openapi.progress.ProgressIndicator

/** A shared index chunk that could be downloaded for the project. */
interface SharedIndexSuggestion {
  /**
   * Its kind and url form the consent key; toKey trims the url, so surrounding spaces never split
   * one consent in two.
   */
  val sharedIndexId: SharedIndexId

  /** What to look the index up by, or null when it cannot be looked up (any more). */
  fun resolveRequest(indicator: ProgressIndicator): SharedIndexLookupRequest? = null

  /** What the notification of installed indexes says of this one. */
  fun getSharedIndexDownloadedPresentableText(): String =
    SharedIndexesBundle.message("eventLog.downloaded.kind", sharedIndexId.kind)

  /** The kind of index as the consent notification names it. */
  fun getSharedIndexConsentNotificationKindPresentableText(): String = sharedIndexId.kind

  /** Consent is asked once for each kind of index and feed. */
  fun toKey(): IndexDownloadConsentDecisionKey = IndexDownloadConsentDecisionKey(sharedIndexId.kind, sharedIndexId.url.trim())
}
