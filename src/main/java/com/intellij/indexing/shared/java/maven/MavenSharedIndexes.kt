package com.intellij.indexing.shared.java.maven

import com.intellij.indexing.shared.download.SharedIndexId
import com.intellij.indexing.shared.download.SharedIndexSuggestion
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.util.registry.Registry

/** The feed of shared indexes of Maven libraries. */
object MavenSharedIndexes {
  /** Set by the registry key `shared.indexes.maven.url`, without a trailing slash. */
  val mavenFeedUrl: String
    get() = Registry.get("shared.indexes.maven.url").asString().trimEnd('/')

  /** The shared index of one Maven library, looked up by its coordinates. */
  fun suggestion(pkg: MavenPackageId): SharedIndexSuggestion = object : SharedIndexSuggestion {
    override val sharedIndexId = SharedIndexId("mvn", mavenFeedUrl, pkg.asString())
    override fun resolveRequest(indicator: ProgressIndicator) = MavenLibraryIndexLookupRequest(pkg)
    override fun toString() = "MavenSharedIndexSuggestion(${pkg.asString()})"
  }
}
