/*
 * Tests the JDK chunk store using a JDK home built in a temp folder with a release file and a
 * lib/modules file. A suggestion for the registered SDK resolves to a lookup request named after
 * the SDK, with a 64-character hash and aliases taken from the version. The store then hands back
 * the same request, and its compute counter shows the work is done once and redone after a file
 * under the home changes. The tests also check that a non-Java SDK type gets no request, that the
 * suggestion id ends with the version string and differs per home, and how 1.x versions become
 * aliases.
 */
package com.intellij.indexing.shared.java.jdk

import com.intellij.openapi.components.service
import com.intellij.openapi.progress.EmptyProgressIndicator
import com.intellij.openapi.projectRoots.JavaSdk
import com.intellij.openapi.projectRoots.ProjectJdkTable
import com.intellij.openapi.projectRoots.Sdk
import com.intellij.openapi.projectRoots.SdkTypeId
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Files
import java.nio.file.Path

class SharedJdkChunkStoreTest {
  /**
   * SDK stub whose home directory is found through the local file system with a refresh, so files
   * the test just wrote are seen.
   */
  private class TestSdk(private val name: String, private val home: Path, private val type: SdkTypeId = JavaSdk.getInstance()) : Sdk {
    override fun getName() = name
    override fun getSdkType() = type
    override fun getHomePath() = home.toString()
    override fun getHomeDirectory(): VirtualFile? = LocalFileSystem.getInstance().refreshAndFindFileByNioFile(home)
    override fun getVersionString() = "java version \"17.0.2\""
  }

  @Test
  fun `a JDK is looked up by the hash of its release file and its versions, computed once while its files stay`(@TempDir home: Path) {
    Files.writeString(home.resolve("release"), "JAVA_VERSION=\"17.0.2\"\n")
    Files.createDirectories(home.resolve("lib"))
    Files.writeString(home.resolve("lib/modules"), "classes")
    val sdk = TestSdk("jdk-17-${home.fileName}", home)
    ProjectJdkTable.getInstance().addJdk(sdk)
    val store = service<SharedJdkChunkStore>()
    // The counter only grows, so it is read first and the test counts only its own computations.
    val before = store.doComputeCounter.get()

    // The suggestion resolves through the JDK table and the store.
    val request = newSuggestion(sdk)!!.resolveRequest(EmptyProgressIndicator()) as JdkIndexLookupRequest
    assertEquals(sdk.name, request.jdkName)
    // For 17.0.2, the aliases are the full version and then the major version 17.
    assertEquals(listOf("17.0.2", "17"), request.aliases)
    assertEquals(64, request.hash!!.length)
    // The first index URL is the JDK feed's hash folder for this request's hash.
    assertEquals("http://localhost/shared-indexes/jdk/hash/${request.hash}", request.indexUrls().first())
    // Asking the store directly returns the request already computed for the suggestion, and the
    // counter has grown by one.
    assertEquals(request, store.getOrComputeJdkRequest(sdk))
    assertEquals(before + 1, store.doComputeCounter.get())

    // A changed file gives a new snapshot, so the request is computed again.
    Files.writeString(home.resolve("lib/modules"), "more classes")
    store.getOrComputeJdkRequest(sdk)
    assertEquals(before + 2, store.doComputeCounter.get())
  }

  @Test
  fun `an SDK that is no JDK has no request, and the id of a home names its version`(@TempDir home: Path) {
    val other = object : SdkTypeId { override fun getName() = "Python SDK" }
    // An SDK whose type is not the Java SDK type gets null and no request.
    assertNull(service<SharedJdkChunkStore>().getOrComputeJdkRequest(TestSdk("python", home, other)))

    val id = newSuggestion(TestSdk("jdk", home))!!.sharedIndexId
    assertTrue(id.indexId.endsWith("#java version \"17.0.2\""))
    // Same name but a different home gives a different id.
    assertNotEquals(newSuggestion(TestSdk("jdk", home.resolve("other")))!!.sharedIndexId, id)
  }

  @Test
  fun `old version strings name their major version after the leading 1`() {
    // For 1.8.0_292, the update suffix is dropped and the major version is the number after the
    // leading 1, giving 8. Null gives no aliases at all.
    assertEquals(listOf("1.8.0", "8"), JdkAliases.computeAliasesForJdkVersion("1.8.0_292"))
    assertEquals(emptyList<String>(), JdkAliases.computeAliasesForJdkVersion(null))
  }
}
