package com.intellij.indexing.shared.download

import com.intellij.openapi.components.BaseState
import com.intellij.util.xmlb.annotations.Attribute

/** One stored consent decision. */
class IndexDownloadConsentItem : BaseState() {
  @get:Attribute
  var kind by string()

  @get:Attribute
  var url by string()

  @get:Attribute
  var download by enum(IndexDownloadConsentDecision.UNKNOWN)

  /** Null for an item stored without its kind or feed. */
  fun toKey(): IndexDownloadConsentDecisionKey? {
    val kind = kind ?: return null
    val url = url ?: return null
    // The URL is trimmed, so " url " and "url" key the same decision; the kind is not.
    return IndexDownloadConsentDecisionKey(kind, url.trim())
  }
}
