/*
 * Holds one persisted cache entry, written as an XML "entry" tag, that maps a snapshot hash to a
 * JDK name, fingerprint hash and aliases. It converts to and from JdkIndexLookupRequest.
 */
package com.intellij.indexing.shared.java.jdk

import com.intellij.openapi.components.BaseState
import com.intellij.util.containers.toMutableSmartList
import com.intellij.util.text.nullize
import com.intellij.util.xmlb.annotations.OptionTag
import com.intellij.util.xmlb.annotations.Tag

@Tag("entry")
internal class SharedJdkChunkStoreEntry() : BaseState() {
  @get:OptionTag
  var name by string()
  @get:OptionTag
  var hash by string()
  @get:OptionTag
  var aliases by list<String>()
  @get:OptionTag
  var snapshotHash by string()

  fun toJdkIndexRequest(): JdkIndexLookupRequest? {
    val hash = hash.nullize()
    // A blank hash with no aliases stands for a null request, which the secondary constructor
    // writes when given null.
    if (hash == null && aliases.isEmpty()) return null

    return JdkIndexLookupRequest(
      jdkName = name?.ifEmpty { null },
      hash = hash,
      aliases = aliases
    )
  }

  constructor(sdkName: String, snapshotHash: String, state: JdkIndexLookupRequest?) : this() {
    this.name = sdkName
    this.hash = state?.hash
    this.aliases = (state?.aliases ?: emptyList()).toMutableSmartList()
    this.snapshotHash = snapshotHash
  }
}
