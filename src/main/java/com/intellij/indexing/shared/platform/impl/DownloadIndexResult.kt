package com.intellij.indexing.shared.platform.impl

/** How asking for a chunk ended. */
enum class DownloadIndexResult {
  JUST_DOWNLOADED,
  /**
   * Nothing was fetched because the chunk was already at hand.
   */
  ALREADY_AVAILABLE,
  FAILED,
}
