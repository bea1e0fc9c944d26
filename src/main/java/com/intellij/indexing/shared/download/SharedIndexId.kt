package com.intellij.indexing.shared.download

/** A shared index chunk: its [kind], the feed [url] it is served from, and its id in that feed. */
data class SharedIndexId(val kind: String, val url: String, val indexId: String)
