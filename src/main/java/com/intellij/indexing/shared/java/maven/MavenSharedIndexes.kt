package com.intellij.indexing.shared.java.maven

import com.intellij.indexing.shared.download.SharedIndexId
import com.intellij.indexing.shared.download.SharedIndexSuggester
import com.intellij.indexing.shared.download.SharedIndexSuggestion
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.registry.Registry

/** The feed of shared indexes of Maven libraries, and the suggester of kind "mvn" whose suggestions name libraries as `group:artifact:version`. */
object MavenSharedIndexes : SharedIndexSuggester {
  override val kind: String = "mvn"

  /**
   * Strings that do not parse as Maven coordinates are dropped without notice.
   */
  override fun decodeSuggestions(project: Project, encodedSuggestions: Collection<String>): List<SharedIndexSuggestion> =
    encodedSuggestions.mapNotNull { it.toMavenPackageId()?.let(::suggestion) }

  /** Set by the registry key `shared.indexes.maven.url`, without a trailing slash. */
  val mavenFeedUrl: String
    get() = Registry.get("shared.indexes.maven.url").asString().trimEnd('/')

  /** The shared index of one Maven library, looked up by its coordinates. */
  fun suggestion(pkg: MavenPackageId): SharedIndexSuggestion = object : SharedIndexSuggestion {
    // The feed URL is read when the suggestion is made, so a later registry change does not reach
    // this suggestion.
    override val sharedIndexId = SharedIndexId(kind, mavenFeedUrl, pkg.asString())
    // Always resolvable: the coordinates are all that the lookup needs.
    override fun resolveRequest(indicator: ProgressIndicator) = MavenLibraryIndexLookupRequest(pkg)
    override fun toString() = "MavenSharedIndexSuggestion(${pkg.asString()})"
  }
}
