/*
 * Holds Maven coordinates, and asString gives the colon-joined groupId:artifactId:version form
 * that toString wraps.
 */
package com.intellij.indexing.shared.java.maven

data class MavenPackageId(
  val groupId: String,
  val artifactId: String,
  val version: String,
) {
  fun asString(): String {
    return "$groupId:$artifactId:$version"
  }

  override fun toString(): String {
    return "MavenPackageId(${asString()})"
  }
}
