/*
 * Runs SharedIndexInfrastructure.initialize through its version handling under a temporary system
 * path. The first call writes a version file and succeeds, and a repeat succeeds too. A version
 * file holding 3 makes it return INDEX_REBUILD_REQUIRED and delete the shared.index.hashes.Stubs
 * folder while keeping an unrelated one. The call after that succeeds again.
 */
package com.intellij.indexing.shared.platform.impl

import com.intellij.util.indexing.FileBasedIndexInfrastructureExtension
import com.intellij.util.indexing.FileBasedIndexInfrastructureExtension.InitializationResult
import com.intellij.util.io.DataInputOutputUtil
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.DataOutputStream
import java.nio.file.Files
import java.nio.file.Path

class SharedIndexInfrastructureTest {
  @TempDir
  lateinit var dir: Path

  @Test
  fun `the first start stores the version, and another stored version asks for a rebuild and drops the hashes`() {
    System.setProperty("idea.system.path", dir.toString())
    val root = SharedIndexChunkConfigurationImpl.getSharedIndexConfigurationRoot()
    // Takes the registered instance from the extension point; the !! fails the test if none is
    // registered.
    val infrastructure = FileBasedIndexInfrastructureExtension.EP_NAME.findExtension(SharedIndexInfrastructure::class.java)!!
    assertEquals(InitializationResult.SUCCESSFULLY, infrastructure.initialize(null))
    assertTrue(Files.isRegularFile(root.resolve("version")))
    assertEquals(InitializationResult.SUCCESSFULLY, infrastructure.initialize(null))

    // Overwrites the stored version with 3, in the DataInputOutputUtil int encoding, so it no
    // longer matches what the first start wrote.
    DataOutputStream(Files.newOutputStream(root.resolve("version"))).use { DataInputOutputUtil.writeINT(it, 3) }
    val hashes = Files.createDirectories(root.resolve("shared.index.hashes.Stubs"))
    val other = Files.createDirectories(root.resolve("other"))
    assertEquals(InitializationResult.INDEX_REBUILD_REQUIRED, infrastructure.initialize(null))
    assertFalse(Files.exists(hashes))
    assertTrue(Files.exists(other))
    // After the rebuild, the next start succeeds again, so the version mismatch leads to a rebuild
    // only once.
    assertEquals(InitializationResult.SUCCESSFULLY, infrastructure.initialize(null))
  }
}
