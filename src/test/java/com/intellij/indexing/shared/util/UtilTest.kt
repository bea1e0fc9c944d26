/*
 * Tests the shared-index helpers: zipping an index folder with stored entries, measuring its size,
 * compressing and unpacking with XZ, hashing with SHA-256, guarding a step against a null result,
 * and merging two enumerators. Each test builds its inputs under the temporary directory that
 * JUnit injects into `dir`, and checks the result by reading it back with the standard zip and
 * stream classes.
 */
package com.intellij.indexing.shared.util

import com.intellij.indexing.shared.download.SharedIndexCompression
import com.intellij.openapi.progress.EmptyProgressIndicator
import com.intellij.util.io.PersistentBTreeEnumerator
import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import org.tukaani.xz.LZMA2Options
import org.tukaani.xz.XZOutputStream
import java.nio.file.Files
import java.nio.file.Path
import java.util.zip.ZipEntry
import java.util.zip.ZipFile

class UtilTest {
  /**
   * JUnit injects a fresh temporary directory before each test, so files written by one test are
   * never seen by another.
   */
  @TempDir
  lateinit var dir: Path

  @Test
  fun `an index folder is zipped without compression`() {
    val index = dir.resolve("index")
    Files.createDirectories(index.resolve("stubs"))
    Files.writeString(index.resolve("version"), "3")
    Files.writeString(index.resolve("stubs/java.storage"), "stub data")
    val zip = dir.resolve("index.ijx")
    uncompressedZip(index, zip, EmptyProgressIndicator())
    ZipFile(zip.toFile()).use { file ->
      assertEquals(setOf("version", "stubs/java.storage"), file.entries().asSequence().map { it.name }.toSet())
      val entry = file.getEntry("stubs/java.storage")
      assertEquals(ZipEntry.STORED, entry.method)
      assertEquals("stub data", file.getInputStream(entry).readBytes().decodeToString())
    }
    // "3" is 1 byte and "stub data" is 9, so 10 means both size helpers count only file contents
    // and add nothing for directories.
    assertEquals(10L, index.toFile().totalSize())
    assertEquals(10L, index.getFileOrDirectorySize())
  }

  @Test
  fun `a packed index unpacks to the same bytes`() {
    val file = dir.resolve("index.ijx")
    // 100,000 bytes repeating 0 to 6 give the compressor long runs to shrink, and the round trip
    // must return them byte for byte.
    val bytes = ByteArray(100_000) { (it % 7).toByte() }
    Files.write(file, bytes)
    val packed = dir.resolve("index.ijx.xz")
    compressSharedIndex(file, packed, EmptyProgressIndicator()) { XZOutputStream(it, LZMA2Options()) }
    val unpacked = SharedIndexCompression.XZ.createUnpackingStream(Files.newInputStream(packed)).use { it.readBytes() }
    assertArrayEquals(bytes, unpacked)
    // The expected value is the SHA-256 of "abc", written as lowercase hex.
    assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", "abc".sha256())
    Files.writeString(file, "abc")
    // Hashing a file whose content is "abc" gives the same hex as hashing the string.
    assertEquals("abc".sha256(), file.sha256())
  }

  @Test
  fun `a failed or empty step names what failed`() {
    // A null result raises an Error, not an Exception, and its message quotes the step's
    // description.
    val e = assertThrows(Error::class.java) { runAndCatchNotNull<String>("read the index") { null } }
    assertEquals("Failed to read the index. <null> was returned!", e.message)
    assertEquals("x", runAndCatchNotNull("read the index") { "x" })
  }

  @Test
  fun `merging enumerators renumbers only moved values`() {
    val base = PersistentBTreeEnumerator<String>()
    base.enumerate("a")
    base.enumerate("b")
    val other = PersistentBTreeEnumerator<String>()
    other.enumerate("a")
    other.enumerate("c")
    val diff = mergeEnumerator(base, other)
    // "a" keeps id 1 in both enumerators, so it is not in the diff; "c" had id 2 in `other` and is
    // appended to `base` after "a" and "b" as id 3, giving the single pair 2 to 3.
    assertEquals(mapOf(2 to 3), diff.toMap())
    assertEquals("c", base.valueOf(3))
  }
}
