package com.intellij.indexing.shared.platform.api

/** How much a shared index storage holds. */
data class SharedIndexStats(val sizeInBytes: Long, val chunks: Int)
