package com.intellij.indexing.shared.download

/** A chunk just downloaded: the suggestions it serves, its packed size in bytes and how long the download took. */
internal data class SharedIndexDownloadInfo(
  val suggestions: List<SharedIndexSuggestion>,
  val downloadSize: Long,
  val downloadTimeMillis: Long,
)

/** The sum of [selector] over the items. */
internal inline fun <T> Iterable<T>.sumByLong(selector: T.() -> Long): Long {
  /**
   * An empty iterable gives 0; a sum past Long.MAX_VALUE wraps around.
   */
  var sum = 0L
  for (item in this) sum += item.selector()
  return sum
}
