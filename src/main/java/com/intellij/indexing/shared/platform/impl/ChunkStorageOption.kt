package com.intellij.indexing.shared.platform.impl

/** Whether a fetched chunk is kept beside the chunks of its kind or takes their place. */
enum class ChunkStorageOption {
  APPEND,
  REPLACE,
}
