/*
 * Tests how Maven library jars are recognised and looked up. A library's class roots are mapped to
 * Maven coordinates when their path follows the local repository layout or the .gradle modules-2
 * cache layout; other roots are dropped. An origin that is not a library gives an empty map. The
 * tests also cover which single paths yield coordinates, the order of index URLs from exact to
 * major version, and the round trip of package ids through their text.
 */
package com.intellij.indexing.shared.java.maven

import com.intellij.openapi.roots.OrderRootType
import com.intellij.openapi.roots.libraries.Library
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.indexing.roots.kind.IndexableSetOrigin
import com.intellij.util.indexing.roots.kind.LibraryOrigin
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

class MavenSharedIndexesTest {
  /**
   * VirtualFile stub with only a name, a path and a directory flag; a path ending in !/ counts as
   * a directory, as a jar root does.
   */
  private fun file(path: String) = object : VirtualFile() {
    override fun getName() = path.substringAfterLast('/')
    override fun getPath() = path
    override fun isDirectory() = path.endsWith("!/")
  }

  @Test
  fun `library jars are mapped to their Maven coordinates`() {
    // Two roots of the slf4j jar, its root and a folder inside it, map to one entry. The plain
    // classes folder and the jar outside both layouts map to nothing.
    val roots = arrayOf(
      file("/home/u/.m2/repository/org/slf4j/slf4j-api/1.7.36/slf4j-api-1.7.36.jar!/"),
      file("/home/u/.m2/repository/org/slf4j/slf4j-api/1.7.36/slf4j-api-1.7.36.jar!/org/"),
      file("/home/u/.gradle/caches/modules-2/files-2.1/com.google.guava/guava/33.0/abc123/guava-33.0.jar!/"),
      file("/home/u/classes"),
      file("/tmp/a/b/c/d/e/random.jar!/"),
    )
    val origin = object : LibraryOrigin {
      override fun getLibrary() = Library { type -> if (type === OrderRootType.CLASSES) roots else emptyArray() }
    }
    // Values are reduced to paths; the expected paths lack the !/ suffix, so each entry names the
    // jar file itself.
    val coordinates = MavenJarHelper.listJarCoordinates(origin).mapValues { it.value.path }
    assertEquals(mapOf(
      MavenPackageId("org.slf4j", "slf4j-api", "1.7.36") to "/home/u/.m2/repository/org/slf4j/slf4j-api/1.7.36/slf4j-api-1.7.36.jar",
      MavenPackageId("com.google.guava", "guava", "33.0") to "/home/u/.gradle/caches/modules-2/files-2.1/com.google.guava/guava/33.0/abc123/guava-33.0.jar",
    ), coordinates)
    assertEquals(emptyMap<MavenPackageId, VirtualFile>(), MavenJarHelper.listJarCoordinates(object : IndexableSetOrigin {}))
  }

  @Test
  fun `jar layouts are told apart`() {
    // In the cache layout, a jar inside a folder named artifact-version under the hash folder
    // still yields the coordinates.
    assertEquals(MavenPackageId("com.example", "sdk", "2.0"), MavenJarHelper.inferPackageCoordinates(
      "/u/.gradle/caches/modules-2/files-2.1/com.example/sdk/2.0/ff00/sdk-2.0/lib/util.jar"))
    // other.jar neither starts with sdk-2.0 nor sits under a folder of that name, and gets null.
    assertNull(MavenJarHelper.inferPackageCoordinates("/u/.gradle/caches/modules-2/files-2.1/com.example/sdk/2.0/ff00/other.jar"))
    // A repository path too short to hold group, artifact and version folders gives null.
    assertNull(MavenJarHelper.inferPackageCoordinates("/repository/a/a-1.jar"))
    // The jar is named d-1.0 while the artifact folder is c, and this gives null.
    assertNull(MavenJarHelper.inferPackageCoordinates("/x/repository/a/b/c/1.0/d-1.0.jar"))
  }

  @Test
  fun `index urls go from the exact version to the major one`() {
    // The feed prefix is stripped so that only the folder and id are compared; group and artifact
    // appear lower-cased in them.
    fun urls(version: String) = MavenLibraryIndexLookupRequest(MavenPackageId("Org.Example", "Lib", version)).indexUrls()
      .map { it.removePrefix(MavenSharedIndexes.mavenFeedUrl + "/") }
    // 1.2.3 gives three URLs: the exact package, major-minor 1.2 and major 1. A two-part version
    // has no major-minor URL, and a one-part version has only the package URL.
    assertEquals(listOf("package/org.example:lib:1.2.3", "major-minor-version/org.example:lib:1.2", "major-version/org.example:lib:1"),
                 urls("1.2.3"))
    assertEquals(listOf("package/org.example:lib:1.2", "major-version/org.example:lib:1"), urls("1.2"))
    assertEquals(listOf("package/org.example:lib:1"), urls("1"))
    // The presentable name keeps the original case of group and artifact.
    assertEquals("the Maven library Org.Example:Lib:1", MavenLibraryIndexLookupRequest(MavenPackageId("Org.Example", "Lib", "1")).presentableChunkName)
  }

  @Test
  fun `package ids read back from their text`() {
    val id = MavenPackageId("g", "a", "1")
    assertEquals(id, id.asString().toMavenPackageId())
    // Text with fewer or more than three colon-separated parts reads back as null.
    assertNull("g:a".toMavenPackageId())
    assertNull("g:a:1:x".toMavenPackageId())
  }
}
