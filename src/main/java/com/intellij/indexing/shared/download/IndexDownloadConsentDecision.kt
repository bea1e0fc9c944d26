package com.intellij.indexing.shared.download

/** The user's answer to downloading shared indexes of one kind from one feed. */
enum class IndexDownloadConsentDecision {
  ALLOWED,
  DENIED,
  /**
   * Not yet answered; also the default of a stored item with no decision.
   */
  UNKNOWN,
}
