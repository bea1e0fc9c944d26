/*
 * Describes a shared-index lookup for one Maven package against the Maven feed. It lists candidate
 * index URLs from the exact version to the major version. Its equality, hash and string form
 * depend only on the package id.
 */
package com.intellij.indexing.shared.java.maven

import com.intellij.indexing.shared.download.SharedIndexAuthParams
import com.intellij.indexing.shared.download.SharedIndexLookupRequest
import com.intellij.indexing.shared.message.SharedIndexesBundle
import java.util.Locale

class MavenLibraryIndexLookupRequest(val pkg: MavenPackageId) : SharedIndexLookupRequest {
  override val kind: String get() = "mvn"

  override fun baseUrl(): String = MavenSharedIndexes.mavenFeedUrl

  override val useListJsonIndexToSkipUrls: Boolean get() = true

  override val presentableChunkName: String
    get() {
      return SharedIndexesBundle.message("presentable.chunk.name.the.maven", pkg.asString())
    }

  override val authId: SharedIndexAuthParams? get() = null

  override fun indexUrls(): List<String> {
    val version = pkg.version
    val elements = version.split(".", limit = 3)
    val majorVersion = elements.first()
    val majorMinorVersion = elements.take(2).joinToString(".")

    val result = mutableListOf("package/${pkg.groupId}:${pkg.artifactId}:${version}")
    if (version != majorMinorVersion) {
      result += "major-minor-version/${pkg.groupId}:${pkg.artifactId}:${majorMinorVersion}"
    }
    // For a dotless version such as 5, all three keys would coincide, so only the package key is
    // kept.
    if (version != majorVersion && majorVersion != majorMinorVersion) {
      result += "major-version/${pkg.groupId}:${pkg.artifactId}:${majorVersion}"
    }
    val pathPrefix = MavenSharedIndexes.mavenFeedUrl

    return result
      .map { it.lowercase(Locale.US) }
      .distinct()
      .map { "$pathPrefix/$it" }
  }

  override fun hashCode(): Int {
    return pkg.hashCode()
  }

  override fun equals(other: Any?): Boolean {
    return other is MavenLibraryIndexLookupRequest && pkg == other.pkg
  }

  override fun toString(): String {
    return "MavenLibraryIndexRequest($pkg)"
  }
}
