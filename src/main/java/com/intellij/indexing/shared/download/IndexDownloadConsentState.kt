/*
 * Persisted consent settings: consent items serialized as an XML collection and a pause-indexing
 * string stored as an attribute.
 */
package com.intellij.indexing.shared.download

import com.intellij.openapi.components.BaseState
import com.intellij.util.xmlb.annotations.Attribute
import com.intellij.util.xmlb.annotations.XCollection

class IndexDownloadConsentState : BaseState() {
  @get:XCollection
  var consentItems by list<IndexDownloadConsentItem>()

  @get:Attribute
  var pauseIndexing by string()
}
