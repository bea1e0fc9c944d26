package com.intellij.indexing.shared.util.zipFs

import java.io.Closeable
import java.io.IOException
import java.nio.file.FileSystem
import java.nio.file.FileSystems
import java.nio.file.Path
import java.util.zip.ZipEntry
import java.util.zip.ZipFile

/** A zip archive of stored (uncompressed) entries, read as a file system. */
class UncompressedZipFileSystem private constructor(private val fileSystem: FileSystem) : Closeable {
  val rootDirectory: Path
    get() = fileSystem.getPath("/")

  override fun close() {
    fileSystem.close()
  }

  companion object {
    /** @throws IOException when the file is no zip archive, or holds a compressed entry */
    @JvmStatic
    fun create(zipFile: Path): UncompressedZipFileSystem {
      ZipFile(zipFile.toFile()).use { zip ->
        val compressed = zip.entries().asSequence().firstOrNull { !it.isDirectory && it.method != ZipEntry.STORED }
        if (compressed != null) throw IOException("Entry ${compressed.name} of $zipFile is compressed")
      }
      // By now the ZipFile used for the check is closed.
      return UncompressedZipFileSystem(FileSystems.newFileSystem(zipFile))
    }
  }
}
