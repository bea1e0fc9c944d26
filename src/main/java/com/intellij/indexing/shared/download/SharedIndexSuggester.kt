package com.intellij.indexing.shared.download

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project

/** Turns the encoded suggestions of one [kind], as another plug-in hands them over, into shared index suggestions. */
interface SharedIndexSuggester {
  /**
   * Must equal the kind under which the other plug-in hands over its encoded suggestions.
   */
  val kind: String

  /** The consent that covers every suggestion of this kind, or null where each suggestion asks its own. */
  val consentKey: IndexDownloadConsentDecisionKey?
    get() = null

  fun decodeSuggestions(project: Project, encodedSuggestions: Collection<String>): List<SharedIndexSuggestion>
}

/**
 * Plug-ins register their suggesters under this extension point name.
 */
val sharedIndexSuggesterEP: ExtensionPointName<SharedIndexSuggester> =
  ExtensionPointName.create("com.intellij.sharedIndexSuggester")
