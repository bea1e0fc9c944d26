package com.intellij.indexing.shared.download

import com.fasterxml.jackson.databind.JsonNode
import com.intellij.indexing.shared.java.maven.MavenLibraryIndexLookupRequest
import com.intellij.indexing.shared.java.maven.toMavenPackageId
import com.intellij.indexing.shared.metadata.SharedIndexMetadata
import com.intellij.indexing.shared.platform.api.SharedIndexInfrastructureVersion
import com.intellij.openapi.diagnostic.logger
import java.util.Locale

/** A shared index chunk that a feed offers for a request: where to fetch it, its packed size and checksum. */
data class SharedIndexLookupResult(
  val request: SharedIndexLookupRequest,
  val url: String,
  val size: Long,
  val sha256: String,
  val compression: SharedIndexCompression,
  val chunkUniqueId: String,
  val indexVersion: SharedIndexInfrastructureVersion?,
  /** The chunks this one is built on, which are needed as well. */
  val bases: List<SharedIndexLookupRequest> = emptyList(),
)

/**
 * Logs under SharedIndexLookup, together with the lookup it serves.
 */
private val LOG = logger<SharedIndexLookup>()

/**
 * One entry of a feed's index list: `{"url": "a.ijx.xz", "size": 1024, "sha256": "...", "compression": "xz",
 * "chunk_id": "...", "metadata": {...}, "bases": [{"kind": "mvn", "id": "g:a:1"}]}`, the url relative to the list, the
 * bases (Maven libraries) optional. Null for an entry that lacks a field or whose url cannot be resolved; the chunk id defaults to the checksum and the compression to xz.
 */
internal fun parseIndexListEntry(entry: JsonNode, indexUrl: String, request: SharedIndexLookupRequest): SharedIndexLookupResult? {
  val relativeUrl = entry["url"]?.asText()
  /**
   * A size that is not a whole number fitting a Long is treated as missing.
   */
  val size = entry["size"]?.takeIf { it.canConvertToLong() }?.asLong()
  val sha256 = entry["sha256"]?.asText()
  /**
   * A size of zero or less makes the entry incomplete.
   */
  if (relativeUrl.isNullOrEmpty() || size == null || size <= 0 || sha256.isNullOrEmpty()) {
    LOG.trace("Incomplete entry $entry in $indexUrl for $request")
    return null
  }
  /**
   * Upper-cased in the root locale, so "xz" matches XZ whatever the default locale.
   */
  val compression = when (val name = entry["compression"]?.asText()?.uppercase(Locale.ROOT)) {
    null -> SharedIndexCompression.XZ
    else -> SharedIndexCompression.values().firstOrNull { it.name == name } ?: return null
  }
  /**
   * A URL that cannot be resolved against the list URL drops the entry.
   */
  val url = SharedIndexLookup.resolveRelativeUrl(indexUrl, relativeUrl) ?: return null
  /**
   * Without a "chunk_id" the checksum serves as the chunk id; without "bases" the list is empty.
   */
  return SharedIndexLookupResult(request, url, size, sha256, compression, entry["chunk_id"]?.asText() ?: sha256,
                                 SharedIndexMetadata.fromJson(entry["metadata"])?.version,
                                 entry["bases"]?.mapNotNull { base -> parseBaseRequest(base["kind"]?.asText(), base["id"]?.asText()) }.orEmpty())
}

/**
 * Only "mvn" bases are understood; an id that does not parse as a Maven package id gives null.
 */
private fun parseBaseRequest(kind: String?, id: String?): SharedIndexLookupRequest? = when {
  id == null -> null
  kind == "mvn" -> id.toMavenPackageId()?.let(::MavenLibraryIndexLookupRequest)
  else -> null
}
