/*
 * Exercises SharedIndexChunkConfigurationImpl against a temporary system directory. Chunks are
 * built as .ijx zips holding a metadata file and handed over through a ChunkDescriptor that copies
 * them. The tests check the results of downloadChunk, isAvailableChunk, initialize and
 * markOpenChunksAsExcluded, together with what remains in the chunks folder on disk. The order of
 * calls matters: a repeated id, a base version of "0", a failed copy and the REPLACE option each
 * lead to a different outcome.
 */
package com.intellij.indexing.shared.platform.impl

import com.intellij.indexing.shared.metadata.SharedIndexMetadata
import com.intellij.indexing.shared.platform.api.ChunkDescriptor
import com.intellij.indexing.shared.util.uncompressedZip
import com.intellij.openapi.progress.EmptyProgressIndicator
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.project.Project
import com.intellij.util.indexing.FileBasedIndexInfrastructureExtension.InitializationResult
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Files
import java.nio.file.Path

class SharedIndexChunkConfigurationImplTest {
  @TempDir
  lateinit var dir: Path

  /**
   * Folder under the configuration root where kept chunks are stored; it is listed after downloads
   * to see which chunk ids remain on disk.
   */
  private val chunksRoot: Path
    get() = SharedIndexChunkConfigurationImpl.getSharedIndexConfigurationRoot().resolve("chunks")

  @BeforeEach
  fun systemPath() {
    System.setProperty("idea.system.path", dir.resolve("system").toString())
  }

  /**
   * Writes metadata JSON with kind "jdk" and the given base version into a folder, then packs the
   * folder with uncompressedZip as <name>.ijx beside it. The tests use "1" for chunks that are
   * kept and "0" for one that is refused.
   */
  private fun chunkZip(name: String, baseVersion: String): Path {
    val chunk = Files.createDirectories(dir.resolve(name))
    Files.writeString(chunk.resolve(SharedIndexMetadata.FILE_NAME), """{"kind": "jdk", "base_version": "$baseVersion"}""")
    return dir.resolve("$name.ijx").also { uncompressedZip(chunk, it, EmptyProgressIndicator()) }
  }

  /**
   * Test descriptor whose downloadChunk copies the prepared zip over the target and returns true.
   * When zip is null it returns false, which models a failed download.
   */
  private class Descriptor(override val chunkUniqueId: String, private val zip: Path?,
                           override val chunkStorageOption: ChunkStorageOption = ChunkStorageOption.APPEND) : ChunkDescriptor {
    override val kind = "jdk"

    override fun downloadChunk(targetFile: Path, project: Project?, indicator: ProgressIndicator): Boolean {
      if (zip == null) return false
      Files.copy(zip, targetFile, java.nio.file.StandardCopyOption.REPLACE_EXISTING)
      return true
    }
  }

  /**
   * Calls downloadChunk with no project and an empty progress indicator.
   */
  private fun download(configuration: SharedIndexChunkConfiguration, descriptor: ChunkDescriptor) =
    configuration.downloadChunk(descriptor, null, EmptyProgressIndicator())

  @Test
  fun `a chunk is downloaded once, and an incompatible or missing one is not kept`() {
    val configuration = SharedIndexChunkConfigurationImpl()
    assertEquals(DownloadIndexResult.JUST_DOWNLOADED, download(configuration, Descriptor("a", chunkZip("a", "1"))))
    // Same id "a" with a different zip gives ALREADY_AVAILABLE, so the id decides, not the
    // content.
    assertEquals(DownloadIndexResult.ALREADY_AVAILABLE, download(configuration, Descriptor("a", chunkZip("a2", "1"))))
    // Base version "0" and a null zip both give FAILED, and neither leaves a folder: afterwards
    // only "a" is listed under chunks.
    assertEquals(DownloadIndexResult.FAILED, download(configuration, Descriptor("old", chunkZip("old", "0"))))
    assertEquals(DownloadIndexResult.FAILED, download(configuration, Descriptor("gone", null)))
    assertTrue(configuration.isAvailableChunk("a"))
    assertFalse(configuration.isAvailableChunk("old"))
    assertEquals(listOf("a"), Files.list(chunksRoot).use { paths -> paths.map { it.fileName.toString() }.toList() })
  }

  @Test
  fun `a replacing chunk takes the place of the chunks of its kind`() {
    val configuration = SharedIndexChunkConfigurationImpl()
    download(configuration, Descriptor("jdk-1", chunkZip("jdk-1", "1")))
    assertEquals(DownloadIndexResult.JUST_DOWNLOADED,
                 download(configuration, Descriptor("jdk-2", chunkZip("jdk-2", "1"), ChunkStorageOption.REPLACE)))
    assertFalse(configuration.isAvailableChunk("jdk-1"))
    assertTrue(configuration.isAvailableChunk("jdk-2"))
    assertFalse(Files.exists(chunksRoot.resolve("jdk-1")))
  }

  @Test
  fun `stored chunks are opened at the start, and excluded ones are dropped then`() {
    val first = SharedIndexChunkConfigurationImpl()
    download(first, Descriptor("kept", chunkZip("kept", "1")))
    // A fresh instance over the same directory initializes with SUCCESSFULLY. After its own
    // initialize, another fresh instance sees the stored chunk.
    assertEquals(InitializationResult.SUCCESSFULLY, SharedIndexChunkConfigurationImpl().initialize())
    val second = SharedIndexChunkConfigurationImpl()
    second.initialize()
    assertTrue(second.isAvailableChunk("kept") && second.hasAnyChunk())

    // Excluding the open chunks hides them at once. After the next instance initializes, no chunk
    // remains and the folder is gone as well.
    second.markOpenChunksAsExcluded(true)
    assertFalse(second.isAvailableChunk("kept") || second.hasAnyChunk())
    val third = SharedIndexChunkConfigurationImpl()
    third.initialize()
    assertFalse(third.hasAnyChunk())
    assertFalse(Files.exists(chunksRoot.resolve("kept")))
  }
}
