/*
 * Collects named entries, each with the file it takes its bytes from, and writes them all into one
 * zip archive when the Zip64File is closed. Entries keep the order in which they were first
 * requested. A stored entry gets its size and CRC worked out before its data is written, and an
 * entry with no data file is left out.
 */
package com.intellij.indexing.shared.util.zipFs

import java.io.Closeable
import java.nio.file.Files
import java.nio.file.Path
import java.util.zip.CRC32
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** Writes zip archives of any size (the ZIP64 format is used where sizes need it). */
object Zip64Util {
  /** A new archive at [file], written on close; a read-only one takes no entries. */
  fun openZip64File(file: Path, readOnly: Boolean): Zip64File = Zip64File(file, readOnly)
}

class Zip64File internal constructor(private val file: Path, private val readOnly: Boolean) : Closeable {
  private val entries = LinkedHashMap<String, Zip64Entry>()

  fun getOrCreateEntry(name: String): Zip64Entry {
    check(!readOnly) { "$file is opened read-only" }
    // Asking twice for the same name returns the same entry, so later settings replace earlier
    // ones.
    return entries.getOrPut(name) { Zip64Entry(name) }
  }

  override fun close() {
    // A read-only file writes nothing, not even an empty archive.
    if (readOnly) return
    file.parent?.let { Files.createDirectories(it) }
    ZipOutputStream(Files.newOutputStream(file)).use { zip ->
      for (entry in entries.values) {
        // An entry with no data file set is not written.
        val source = entry.dataPath ?: continue
        val zipEntry = ZipEntry(entry.name)
        zipEntry.method = entry.method
        // ZipOutputStream needs the size, compressed size and CRC before the data of a stored
        // entry, so the file is read once for the CRC and again for the copy.
        if (entry.method == ZipEntry.STORED) {
          val crc = CRC32()
          Files.newInputStream(source).use { input ->
            val buffer = ByteArray(1 shl 16)
            while (true) {
              val read = input.read(buffer)
              if (read < 0) break
              crc.update(buffer, 0, read)
            }
          }
          zipEntry.size = Files.size(source)
          // Stored data is not compressed, so both sizes are the same.
          zipEntry.compressedSize = zipEntry.size
          zipEntry.crc = crc.value
        }
        zip.putNextEntry(zipEntry)
        Files.copy(source, zip)
        zip.closeEntry()
      }
    }
  }
}

class Zip64Entry internal constructor(val name: String) {
  /** [ZipEntry.STORED] or [ZipEntry.DEFLATED]. */
  var method: Int = ZipEntry.DEFLATED

  internal var dataPath: Path? = null

  fun setDataFromPath(path: Path) {
    dataPath = path
  }
}
