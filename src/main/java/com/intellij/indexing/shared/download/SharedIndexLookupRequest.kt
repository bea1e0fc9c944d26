package com.intellij.indexing.shared.download

/**
 * What shared index chunk to look for: the feed it is served from and the index list URLs under the feed, tried in
 * order.
 */
interface SharedIndexLookupRequest {
  /** The kind of index, as the feed names it ("jdk", "mvn", ...). */
  val kind: String

  /**
   * A trailing slash is allowed; the list lookup trims it.
   */
  fun baseUrl(): String

  /** Whether the feed's list.json names the index URLs that exist, so that the others need not be asked for. */
  val useListJsonIndexToSkipUrls: Boolean

  val presentableChunkName: String

  /** The sign-in the feed needs, or null for an open feed. */
  val authId: SharedIndexAuthParams?

  fun indexUrls(): List<String>
}
