package com.intellij.indexing.shared.download

/** What a consent decision is about: shared indexes of one [kind] ("jdk", "mvn", ...) from the feed at [url]. */
data class IndexDownloadConsentDecisionKey(val kind: String, val url: String)
