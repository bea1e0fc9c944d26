package com.intellij.profiler.fileTypes

import com.intellij.openapi.fileTypes.FileType
import com.intellij.openapi.vfs.VirtualFile
import java.io.IOException

/** The file type of a profiler snapshot: a binary file that the profiler opens. */
abstract class AbstractSnapshotFileType : FileType {
  override fun isBinary(): Boolean = true

  /** Whether the file starts with the header text, in ASCII; an unreadable file does not. */
  protected fun checkBinaryHeader(header: String, file: VirtualFile): Boolean {
    val expected = header.toByteArray(Charsets.US_ASCII)
    val actual = try {
      // Reads at most the header's length; a shorter file gives fewer bytes and so never matches.
      file.inputStream.use { it.readNBytes(expected.size) }
    }
    catch (e: IOException) {
      return false
    }
    return actual.contentEquals(expected)
  }
}
