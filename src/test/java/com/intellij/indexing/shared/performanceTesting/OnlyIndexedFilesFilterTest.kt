/*
 * Checks that OnlyIndexedFilesFilter, used as a removeIf predicate, keeps only the files whose
 * indexed state is current for one of the given index ids. It also checks that VirtualFilePath
 * followed by AppendPathLine writes each remaining path as an indented line.
 */
package com.intellij.indexing.shared.performanceTesting

import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileWithId
import com.intellij.util.indexing.ID
import com.intellij.util.indexing.IndexingStamp
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class OnlyIndexedFilesFilterTest {
  /**
   * Minimal virtual file with a fixed id, so IndexingStamp state set by id applies to it. Its name
   * is the text after the last slash, e.g. "A.java" for "/p/src/A.java".
   */
  private class File(private val id: Int, private val path: String, private val directory: Boolean = false) : VirtualFile(), VirtualFileWithId {
    override fun getId() = id
    override fun getName() = path.substringAfterLast('/')
    override fun getPath() = path
    override fun isDirectory() = directory
  }

  @Test
  fun `only files that a content index holds stay`() {
    val stubs = ID.create<Any, Any>("test.stubs")
    val names = ID.create<Any, Any>("test.names")
    // File 101 is marked current for stubs, and 102 only for names; 100 and 103 get no state at
    // all.
    IndexingStamp.setFileIndexedStateCurrent(101, stubs)
    IndexingStamp.setFileIndexedStateCurrent(102, names)
    val files = mutableSetOf<VirtualFile>(File(100, "/p/src", directory = true), File(101, "/p/src/A.java"), File(102, "/p/src/B.txt"),
                                          File(103, "/p/src/C.java"))
    // Only stubs is passed to the filter, so 102 is dropped as well, because its names state does
    // not count.
    files.removeIf(OnlyIndexedFilesFilter(setOf(stubs)))
    assertEquals(listOf("/p/src/A.java"), files.map { it.path })

    val message = StringBuilder()
    // With an empty set as the first argument, each line is the path after four spaces, ending in
    // a newline.
    files.stream().map(VirtualFilePath).forEach(AppendPathLine(emptySet<Any>(), message))
    assertEquals("    /p/src/A.java\n", message.toString())
  }
}
