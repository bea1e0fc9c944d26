package com.intellij.indexing.shared.platform.api

import com.intellij.indexing.shared.metadata.SharedIndexMetadata
import com.intellij.util.indexing.FileBasedIndexExtension

/**
 * The versions a shared index chunk is made for: the version of the chunk format ([baseVersion]) and the version of
 * each index it holds, by index name.
 */
data class SharedIndexInfrastructureVersion(val baseVersion: String, val indexVersions: Map<String, String>) {
  /** A chunk made with another format, or with another version of an index that both know, does not suit. */
  fun isSuitable(chunkVersion: SharedIndexInfrastructureVersion): Boolean =
    chunkVersion.baseVersion == baseVersion &&
    indexVersions.all { (name, version) -> chunkVersion.indexVersions[name].let { it == null || it == version } }

  /**
   * Example: IDE versions {Stubs: 5, Trigram: 2} accept chunk {Stubs: 5} but not {Stubs: 4}; kind
   * and generation time are never checked.
   */
  fun isSuitableMetadata(metadata: SharedIndexMetadata): Boolean = isSuitable(metadata.version)

  /** How many indexes the chunk holds in the version of this one. */
  fun matchingIndexes(chunkVersion: SharedIndexInfrastructureVersion): Int =
    indexVersions.count { (name, version) -> chunkVersion.indexVersions[name] == version }

  companion object {
    /**
     * A chunk with any other base version never suits this IDE.
     */
    const val BASE_VERSION: String = "1"

    /** The versions of the running IDE: those of its registered file-based indexes. */
    @JvmStatic
    fun getIdeVersion(): SharedIndexInfrastructureVersion =
      SharedIndexInfrastructureVersion(BASE_VERSION, FileBasedIndexExtension.EXTENSION_POINT_NAME.extensionList
        .associate { it.name.name to it.version.toString() })
  }
}
