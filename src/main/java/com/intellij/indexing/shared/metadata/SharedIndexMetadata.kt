package com.intellij.indexing.shared.metadata

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.intellij.indexing.shared.download.SharedIndexLookupResult
import com.intellij.indexing.shared.platform.api.SharedIndexInfrastructureVersion
import java.nio.file.Files
import java.nio.file.Path

/**
 * What a shared index chunk says of itself: its kind, when it was made and the versions it was made for. A chunk
 * keeps it in [FILE_NAME] at its root, and a feed's index list with each entry, under "metadata", as
 * `{"kind": "jdk", "generated": 1700000000000, "base_version": "1", "indexes": {"Stubs": "5"}}`.
 */
data class SharedIndexMetadata(val indexKind: String?, val generationTime: Long?, val version: SharedIndexInfrastructureVersion) {
  companion object {
    const val FILE_NAME: String = "shared-index.json"

    /** The metadata at the root of a chunk, or null where there is none or it cannot be read. */
    @JvmStatic
    fun readIndexesVersion(chunkRoot: Path): SharedIndexMetadata? {
      val file = chunkRoot.resolve(FILE_NAME)
      if (!Files.isRegularFile(file)) return null
      // An unreadable file or malformed JSON gives null instead of an exception.
      return runCatching { fromJson(ObjectMapper().readTree(Files.readAllBytes(file))) }.getOrNull()
    }

    /** Null for a node that is no metadata object. */
    @JvmStatic
    fun fromJson(node: JsonNode?): SharedIndexMetadata? {
      if (node == null || !node.isObject) return null
      // Without base_version suitability cannot be checked, so the node is rejected.
      val baseVersion = node["base_version"]?.asText() ?: return null
      // Versions are read as text, so 5 and "5" are equal; a missing indexes object means no index
      // versions.
      val indexes = node["indexes"]?.fields()?.asSequence()?.associate { it.key to it.value.asText() } ?: emptyMap()
      return SharedIndexMetadata(node["kind"]?.asText(), node["generated"]?.asLong(),
                                 SharedIndexInfrastructureVersion(baseVersion, indexes))
    }

    /** Of the entries that suit the IDE, the one that shares the most index versions with it; the first on a tie. */
    @JvmStatic
    fun selectBestSuitableIndex(ideVersion: SharedIndexInfrastructureVersion,
                                entries: List<SharedIndexLookupResult>): SharedIndexLookupResult? {
      var best: SharedIndexLookupResult? = null
      // Starts below zero, so a suitable entry that matches no index version still beats having
      // none.
      var bestMatches = -1
      for (entry in entries) {
        // Entries without a readable version are skipped.
        val version = entry.indexVersion ?: continue
        if (!ideVersion.isSuitable(version)) continue
        val matches = ideVersion.matchingIndexes(version)
        // Strictly greater, so on a tie the earlier entry stays.
        if (matches > bestMatches) {
          best = entry
          bestMatches = matches
        }
      }
      return best
    }
  }
}
