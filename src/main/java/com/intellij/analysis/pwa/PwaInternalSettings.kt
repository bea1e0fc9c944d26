package com.intellij.analysis.pwa

/**
 * Internal switches of the project-wide analysis.
 */
object PwaInternalSettings {
  /** Extra checks of the sorted hash lists; on when the pwa.sanity.checks system property is true. */
  @JvmStatic
  fun sanityChecksEnabled(): Boolean = java.lang.Boolean.getBoolean("pwa.sanity.checks")
}
