package com.intellij.indexing.shared.java.jdk

import com.intellij.indexing.shared.download.SharedIndexAuthParams
import com.intellij.indexing.shared.download.SharedIndexLookupRequest
import com.intellij.indexing.shared.message.SharedIndexesBundle
import com.intellij.openapi.util.registry.Registry

/**
 * What a shared JDK index is looked up by: the JDK's name, the hash of its contents and the other names it is known by.
 */
data class JdkIndexLookupRequest(
  val jdkName: String?,
  val hash: String?,
  val aliases: List<String>
) : SharedIndexLookupRequest {
  /** A JDK that is still being downloaded: known by its name and the names its download lists, not yet by a hash. */
  constructor(sdkName: String, baseUrls: List<String>) : this(sdkName, null, baseUrls)

  override val kind: String get() = "jdk"

  /**
   * Read from the registry on every call, so a registry change applies to the next lookup.
   */
  override fun baseUrl(): String = baseJdkUrl

  override val useListJsonIndexToSkipUrls: Boolean get() = true

  /**
   * Falls back to the hash, then the first alias, then an empty name.
   */
  override val presentableChunkName: String
    get() = SharedIndexesBundle.message("presentable.chunk.name.the.jdk", jdkName ?: hash ?: aliases.firstOrNull() ?: "")

  override val authId: SharedIndexAuthParams? get() = null

  /** The hash is the surest match, so it is tried first; then the aliases in their order. */
  override fun indexUrls(): List<String> {
    // Example: hash "ab" with aliases "17.0.2" and "17" gives hash/ab, alias/17.0.2, alias/17.
    val result = listOfNotNull(hash?.let { "hash/$it" }) + aliases.map { "alias/$it" }
    // distinct keeps the first of repeated entries, so the order of preference survives.
    return result.distinct().map { "$baseJdkUrl/$it" }
  }

  companion object {
    /** Set by the registry key `shared.indexes.jdk.url`, without a trailing slash. */
    val baseJdkUrl: String
      get() = Registry.get("shared.indexes.jdk.url").asString().trimEnd('/')
  }
}
