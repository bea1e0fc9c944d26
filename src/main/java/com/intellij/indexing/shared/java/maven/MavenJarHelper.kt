/*
 * Maps the jar files of a project's libraries to Maven coordinates, working only from each jar's
 * path on disk. listAllJarCoordinates collects the origin of every indexable-files provider.
 * listJarCoordinates keeps only library origins and resolves their class roots to local jar files.
 * inferPackageCoordinates matches each path against Gradle cache or Maven repository layouts and
 * returns null when none fits.
 */
package com.intellij.indexing.shared.java.maven

import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.OrderRootType
import com.intellij.openapi.vfs.JarFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.indexing.FileBasedIndex
import com.intellij.util.indexing.FileBasedIndexEx
import com.intellij.util.indexing.roots.kind.IndexableSetOrigin
import com.intellij.util.indexing.roots.kind.LibraryOrigin

object MavenJarHelper {

  fun listAllJarCoordinates(project: Project): Map<MavenPackageId, VirtualFile> {
    val providers = (FileBasedIndex.getInstance() as FileBasedIndexEx).getOrderedIndexableFilesProviders(project)
    return providers
      .map { it.origin }
      .map { listJarCoordinates(it) }
      .fold(emptyMap()) { m1, m2 -> m1 + m2 }
  }

  fun listJarCoordinates(origin: IndexableSetOrigin): Map<MavenPackageId, VirtualFile> {
    if (origin !is LibraryOrigin) return emptyMap()
    val library = origin.library
    val classFiles = library.getFiles(OrderRootType.CLASSES)
    return classFiles
      .mapNotNull { JarFileSystem.getInstance().getLocalByEntry(it) }
      .filter { !it.isDirectory && it.name.endsWith(".jar") }
      .distinct()
      .mapNotNull { file -> inferPackageCoordinates(file.path)?.to(file) }
      .toMap()
  }

  fun inferPackageCoordinates(path: String): MavenPackageId? {
    val reverseElements = path.split("/").reversed()
    // Paths with five or fewer segments fit no layout below, so they are rejected early.
    if (reverseElements.size <= 5) {
      return null
    }
    if ("/caches/modules-2/files-2.1/" in path) {
      // expected layout: <groupId>/<artifactId>/<version>/<hash>/<artifactId>-<version>/lib/<file>.jar
      fun testIJSdk(): MavenPackageId? {
        // Reversed indices: 0 file, 1 lib, 2 artifactId-version folder, 3 hash (not checked), 4
        // version, 5 artifactId, 6 groupId.
        val fileName = reverseElements.getOrNull(0) ?: return null
        val libName = reverseElements.getOrNull(1) ?: return null
        val folderName = reverseElements.getOrNull(2) ?: return null
        val version = reverseElements.getOrNull(4) ?: return null
        val artifactId = reverseElements.getOrNull(5) ?: return null
        val groupId = reverseElements.getOrNull(6) ?: return null
        if (!fileName.endsWith(".jar")) {
          return null
        }
        if (libName != "lib") {
          return null
        }
        if (folderName != "$artifactId-$version") {
          return null
        }
        return MavenPackageId(groupId, artifactId, version)
      }
      // On a mismatch, the plain Gradle cache layout below is tried next.
      testIJSdk()?.let { return it }
    }
    if ("/caches/modules-2/files-2.1/" in path) {
      val fileName = reverseElements.firstOrNull() ?: return null
      // Layout: groupId/artifactId/version/hash/artifactId-version.jar, so reversed index 1 is the
      // hash.
      val version = reverseElements.getOrNull(2) ?: return null
      val artifactId = reverseElements.getOrNull(3) ?: return null
      val expectedFileName = "$artifactId-$version.jar"
      if (expectedFileName != fileName) {
        return null
      }
      // Exactly one segment must sit between files-2.1 and artifactId, so groupId is that segment,
      // e.g. org.foo.
      val groupId = reverseElements.drop(4).takeWhile { it != "files-2.1" }.singleOrNull() ?: return null
      return MavenPackageId(groupId, artifactId, version)
    }
    if ("/repository/" in path) {
      val fileName = reverseElements.firstOrNull() ?: return null
      val version = reverseElements.getOrNull(1) ?: return null
      val artifactId = reverseElements.getOrNull(2) ?: return null
      val expectedFileName = "$artifactId-$version.jar"
      if (expectedFileName != fileName) {
        return null
      }
      // For repository/org/foo/a/1.0/a-1.0.jar, dropping three gives foo, org, which reversed and
      // joined becomes org.foo.
      val groupId = reverseElements.drop(3).takeWhile { it != "repository" }.reversed()
        .takeIf { it.isNotEmpty() }?.joinToString(".") ?: return null
      return MavenPackageId(groupId, artifactId, version)
    }
    return null
  }

}
