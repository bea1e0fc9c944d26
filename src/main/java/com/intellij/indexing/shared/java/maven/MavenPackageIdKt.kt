/*
 * Parses colon-separated coordinates and returns null unless there are exactly three parts, so
 * a:b:c:d fails.
 */
@file:JvmName("MavenPackageIdKt")

package com.intellij.indexing.shared.java.maven

fun String.toMavenPackageId(): MavenPackageId? {
  val (groupId, artifactId, version) = split(":").takeIf { it.size == 3 } ?: return null
  return MavenPackageId(groupId, artifactId, version)
}
