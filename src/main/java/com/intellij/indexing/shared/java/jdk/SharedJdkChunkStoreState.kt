/*
 * Persisted root state: the list of cache entries, serialized as an XML collection.
 */
package com.intellij.indexing.shared.java.jdk

import com.intellij.openapi.components.BaseState
import com.intellij.util.xmlb.annotations.XCollection

internal class SharedJdkChunkStoreState : BaseState() {
  @get:XCollection
  val entries by list<SharedJdkChunkStoreEntry>()
}
