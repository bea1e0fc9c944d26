package com.intellij.indexing.shared.java.maven

import com.intellij.openapi.util.registry.Registry

/** The feed of shared indexes of Maven libraries. */
object MavenSharedIndexes {
  /** Set by the registry key `shared.indexes.maven.url`, without a trailing slash. */
  val mavenFeedUrl: String
    get() = Registry.get("shared.indexes.maven.url").asString().trimEnd('/')
}
