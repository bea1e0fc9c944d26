/*
 * Tests the shared index check script command and its duplicate hash checker. The command is taken
 * from the command provider and run on a stub project through a playback context. Its promise
 * fails when no chunk is attached. The main test attaches a chunk that holds one content hash and
 * marks five files as indexed, two of them with that hash. It runs the check over a stub module
 * with two content roots and a library, expecting the counts in the log and in a JSON info file.
 * The last test feeds the checker a shared map and expects one error per clash, up to the
 * collector's limit.
 */
package com.intellij.indexing.shared.performanceTesting

import com.intellij.indexing.shared.metadata.SharedIndexMetadata
import com.intellij.indexing.shared.platform.api.ChunkDescriptor
import com.intellij.indexing.shared.platform.impl.ChunkStorageOption
import com.intellij.indexing.shared.platform.impl.FileContentHashIndex
import com.intellij.indexing.shared.platform.impl.SharedIndexChunkConfiguration
import com.intellij.indexing.shared.util.uncompressedZip
import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.progress.EmptyProgressIndicator
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.DependencyScope
import com.intellij.openapi.roots.LibraryOrderEntry
import com.intellij.openapi.roots.ModuleRootManager
import com.intellij.openapi.roots.OrderEntry
import com.intellij.openapi.roots.libraries.Library
import com.intellij.openapi.ui.playback.PlaybackContext
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.util.indexing.FileBasedIndex
import com.intellij.util.indexing.FileBasedIndexExtension
import com.intellij.util.indexing.FileContent
import com.intellij.util.indexing.ID
import com.intellij.util.indexing.IndexingStamp
import com.jetbrains.performancePlugin.utils.errors.ToDirectoryWritingErrorCollector
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardCopyOption
import java.security.MessageDigest
import java.util.concurrent.ExecutionException

class CheckSharedIndicesTest {
  @TempDir
  lateinit var dir: Path

  @Test
  fun `the script command runs the check and fails it where no shared index is attached`() {
    System.setProperty("check.shared.indices.command.failure.diagnostic.directory", dir.toString())
    // With no chunk attached the promise is rejected; blockingGet throws ExecutionException, and
    // its cause carries the check's message.
    val error = assertThrows(ExecutionException::class.java) { check(object : Project {}).blockingGet(0) }
    assertEquals("No shared indexes chunks have been attached to the project", error.cause!!.message)
  }

  /** The promise of the script command %checkSharedIndices run on the project. */
  private fun check(project: Project) =
    IntelliJCommandProvider().commands.getValue("%checkSharedIndices").create("%checkSharedIndices", 1).execute(object : PlaybackContext {
      // The context exposes only the project the check runs on.
      override fun getProject() = project
    })

  /** Project files whose content an attached chunk holds resolve to the files, so the check passes and counts all the files of
   *  the modules' content roots and libraries, naming the missing ones under the library's name; another project's fails. */
  @Test
  fun `the check counts the project's files and finds those the attached shared index holds`() {
    // The platform's system path is moved into the temp folder, so storage the chunk configuration
    // creates stays there.
    System.setProperty("idea.system.path", dir.resolve("system").toString())
    System.setProperty("check.shared.indices.command.failure.diagnostic.directory", dir.toString())
    val index = object : FileBasedIndexExtension<String, Int>() {
      override fun getName(): ID<String, Int> = ID.create("test.check.shared")
      override fun getVersion() = 1
    }
    val extensions = FileBasedIndexExtension.EXTENSION_POINT_NAME.extensionList
    // The test index is registered for this test only and removed in finally, so other tests do
    // not see it.
    extensions += index
    val configuration = SharedIndexChunkConfiguration.getInstance()
    try {
      val chunk = Files.createDirectories(dir.resolve("chunk/hashes"))
      // Hex SHA-256 of the text "text"; the chunk's hashes/sha256 file lists this single hash.
      val hash = MessageDigest.getInstance("SHA-256").digest("text".toByteArray()).joinToString("") { "%02x".format(it) }
      Files.writeString(chunk.resolve("sha256"), hash)
      // The metadata goes in the chunk root, beside the hashes folder, and names the test index at
      // version 1.
      Files.writeString(chunk.resolveSibling(SharedIndexMetadata.FILE_NAME),
                        """{"kind": "jdk", "base_version": "1", "indexes": {"test.check.shared": "1"}}""")
      // The zip is made from the chunk root, the parent of hashes.
      val zip = dir.resolve("chunk.ijx").also { uncompressedZip(chunk.parent, it, EmptyProgressIndicator()) }
      // The descriptor's download only copies the prepared zip, so attaching the chunk needs no
      // server.
      configuration.downloadChunk(object : ChunkDescriptor {
        override val chunkUniqueId = "check-1"
        override val kind = "jdk"
        override val chunkStorageOption = ChunkStorageOption.APPEND
        override fun downloadChunk(targetFile: Path, project: Project?, indicator: ProgressIndicator): Boolean {
          Files.copy(zip, targetFile, StandardCopyOption.REPLACE_EXISTING)
          return true
        }
      }, null, EmptyProgressIndicator())

      val project = Files.createDirectories(dir.resolve("project"))
      // Three files go in the project root, one in a second content root and one in the library
      // folder. Only login and cart have the content whose hash the chunk holds.
      for ((name, text) in listOf("project/login.test.js" to "text", "project/cart.test.js" to "text", "project/checkout.test.js" to "other",
                                  "outside/extra.test.js" to "other", "lib/lib.js" to "other")) {
        val path = dir.resolve(name).also { Files.createDirectories(it.parent) }
        val file = LocalFileSystem.getInstance().findFileByPath(Files.writeString(path, text).toString())!!
        val content = object : FileContent {
          override fun getFile() = file
          override fun getContentAsText() = text
        }
        // Every file is stamped as indexed by the test index, which gives five indexed files.
        IndexingStamp.setFileIndexedStateCurrent(FileBasedIndex.getFileId(file), index.name)
        // Only files whose content is "text" get their content hash recorded for the index, so
        // only they resolve to the chunk.
        if (text == "text") FileContentHashIndex.getFileContentHashIndex(index.name).update(FileBasedIndex.getFileId(file), configuration.tryEnumerateContentHash(content)).compute()
      }
      // The check writes its summary counts as JSON to the file this property names.
      System.setProperty("json.shared.index.info", dir.resolve("info.json").toString())
      val log = StringBuilder()
      // The check's log messages are captured through its logger by a handler that appends each
      // message to the builder.
      java.util.logging.Logger.getLogger("#" + CheckSharedIndices::class.java.name).addHandler(object : java.util.logging.Handler() {
        override fun publish(record: java.util.logging.LogRecord) { log.append(record.message).append('\n') }
        override fun flush() {}
        override fun close() {}
      })
      // Looks up a folder the test has already created under the temp folder.
      val folder = { name: String -> LocalFileSystem.getInstance().findFileByPath(dir.resolve(name).toString())!! }
      val library = object : LibraryOrderEntry {
        override fun getLibrary() = Library { arrayOf(folder("lib")) }
        override fun getPresentableName() = "app-lib"
        override fun getScope() = DependencyScope.COMPILE
        override fun setScope(scope: DependencyScope) {}
      }
      // Both folders are content roots, and the library is the module's only order entry.
      val roots = object : ModuleRootManager() {
        override fun getContentRoots() = arrayOf(folder("project"), folder("outside"))
        override fun getOrderEntries() = arrayOf<OrderEntry>(library)
      }
      val module = object : Module {
        override fun <T> getService(serviceClass: Class<T>): T? = if (serviceClass == ModuleRootManager::class.java) serviceClass.cast(roots) else null
      }
      // The project serves a module manager holding the one stub module and falls back to default
      // services for anything else.
      check(object : Project {
        override fun getBasePath() = project.toString()
        override fun <T> getService(serviceClass: Class<T>): T? =
          if (serviceClass == ModuleManager::class.java) serviceClass.cast(ModuleManager(listOf(module))) else super.getService(serviceClass)
      }).blockingGet(0)
      // checkout and the outside extra file lack the chunk's hash, so project content has 2
      // missing files while cart is not listed. The library's one file is reported under its
      // presentable name.
      assertTrue(log.contains("Project content has 2 files not available in shared index") && log.contains("extra.test.js") && !log.contains("cart.test.js") &&
                 log.contains("app-lib has 1 file not available in shared index"), log.toString())
      // 2 of the 5 files are covered by the chunk; all five count as project files and all five as
      // indexed.
      assertEquals("""{"filesIndexedBySharedIndex":2,"allProjectFiles":5,"allIndexedFiles":5}""", Files.readString(dir.resolve("info.json")))
      val other = Files.createDirectories(dir.resolve("other")).toString()
      // A project whose base path is another folder fails the check.
      assertThrows(ExecutionException::class.java) { check(object : Project { override fun getBasePath() = other }).blockingGet(0) }
    }
    finally {
      extensions -= index
      configuration.dropMutableChunkStorage()
      System.clearProperty("json.shared.index.info")
    }
  }

  @Test
  fun `a file under two content hashes is reported once per clash`() {
    // The collector writes each error to a numbered file in the temp folder and allows 100 errors.
    val errors = ToDirectoryWritingErrorCollector("errors", dir, 100)
    // Shared by every checker, so a later checker sees the hashes earlier ones recorded for a file
    // id.
    val fileToHash = HashMap<Int, Long>()
    val index = ID.create<Any, Any>("test.check.stubs")
    val file = LocalFileSystem.getInstance().findFileByPath(Files.writeString(dir.resolve("a.txt"), "a").toString())!!
    val id = FileBasedIndex.getFileId(file)
    // Both checkers report hash 7 for this file, so the second finds the same hash and reports
    // nothing.
    DuplicateHashIdChecker(fileToHash, 7, errors, index).perform(id, null)
    DuplicateHashIdChecker(fileToHash, 7, errors, index).perform(id, null)
    assertEquals(0, errors.numberOfErrors)
    // Hash 9 after 7 is a clash; it is the first error and lands in errors-1.txt.
    DuplicateHashIdChecker(fileToHash, 9, errors, index).perform(id, null)
    assertEquals(1, errors.numberOfErrors)
    assertTrue(Files.readString(dir.resolve("errors-1.txt")).contains("Duplicated file ${file.path} (fileId=$id) for hashes 7 and 9 of index test.check.stubs"))

    // File id 2 first records hash 10 without error, then 99 clashes follow, bringing the total to
    // 100. The next clash is the 101st and goes past the limit.
    repeat(100) { DuplicateHashIdChecker(fileToHash, it.toLong() + 10, errors, index).perform(2, null) }
    assertThrows(AssertionError::class.java) { DuplicateHashIdChecker(fileToHash, 1000, errors, index).perform(2, null) }
  }
}
