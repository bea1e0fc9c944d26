package com.intellij.analysis.pwa.support

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project

/**
 * A language's part in the project-wide analysis: which files it analyses and what it keeps of each.
 */
interface PwaSupportProvider {
  /**
   * Its hash goes into every state the extractor returns, next to the version.
   */
  val id: String

  /** Raised when the provider's states change meaning, so stored states are analysed again. */
  val version: Int

  /**
   * Each project gets its own filter.
   */
  fun createFilter(project: Project): PwaFileFilter

  fun createStateExtractor(project: Project): PwaStateExtractor

  companion object {
    @JvmField
    val EP: ExtensionPointName<PwaSupportProvider> = ExtensionPointName("com.intellij.pwa.supportProvider")
  }
}
