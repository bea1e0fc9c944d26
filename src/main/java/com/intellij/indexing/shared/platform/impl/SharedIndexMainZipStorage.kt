/*
 * Builds snapshots that map each regular file's path, relative to a root, to its size in bytes,
 * and compares an expected snapshot with an actual one. A snapshot comes from one of two sources:
 * the contents of a chunk zip opened through UncompressedZipFileSystem, or a plain directory tree.
 * Both use the same recursive walk, so their keys have the same shape and can be compared key by
 * key.
 */
package com.intellij.indexing.shared.platform.impl

import com.google.common.collect.Maps
import com.intellij.indexing.shared.util.zipFs.UncompressedZipFileSystem
import com.intellij.openapi.diagnostic.Logger
import java.io.IOException
import java.nio.file.FileVisitResult
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.SimpleFileVisitor
import java.nio.file.attribute.BasicFileAttributes
import java.util.Collections

private val LOG = Logger.getInstance(SharedIndexMainZipStorage::class.java)

@Throws(IOException::class)
internal fun ensureSnapshotsEqual(expectedSnapshot: Map<String, Long>,
                                  actualSnapshot: Map<String, Long>) {
  // Keys present only in the expected map count as missing, keys only in the actual map as
  // superfluous, and keys in both with different sizes as differing.
  val diff = Maps.difference(expectedSnapshot, actualSnapshot)
  val missedFiles = diff.entriesOnlyOnLeft()
  val differedFiles = diff.entriesDiffering()
  val superfluousFiles = diff.entriesOnlyOnRight()
  if (missedFiles.isEmpty() && differedFiles.isEmpty() && superfluousFiles.isEmpty()) {
    return
  }
  // A missing-files error is reported alone; it hides any size
  // mismatches.
  if (missedFiles.isNotEmpty()) {
    throw IOException("Shared index chunk files ${missedFiles.keys} were not copied to shared index central storage")
  }
  else if (superfluousFiles.isNotEmpty()) {
    // Superfluous files are only logged, never thrown. For example, expected {a=10, b=5} and
    // actual {a=10, b=6, c=1} logs c, then throws for b as corrupted.
    LOG.error("Superfluous files has been observed after chunk was copied ${superfluousFiles.keys}")
  }
  if (differedFiles.isNotEmpty()) {
    throw IOException("Shared index chunk files $differedFiles corrupted")
  }
}

/**
 * The zip file system is closed by use once the walk returns, and all sizes have been read into
 * the map by then.
 */
internal fun takeSourceChunkSnapshot(chunkPath: Path): Map<String, Long> =
  UncompressedZipFileSystem.create(chunkPath).use { chunkFs ->
    doTakeSnapshotRecursively(chunkFs.rootDirectory)
  }

internal fun takeStoredChunkSnapshot(chunkRoot: Path): Map<String, Long> =
  doTakeSnapshotRecursively(chunkRoot)

private fun doTakeSnapshotRecursively(root: Path): Map<String, Long> {
  val snapshot = linkedMapOf<String, Long>()
  Files.walkFileTree(root, object : SimpleFileVisitor<Path>() {
    override fun visitFile(file: Path, attrs: BasicFileAttributes): FileVisitResult {
      if (!Files.isDirectory(file)) {
        // The key is the absolute path string with the root's string and then one leading slash
        // removed, so root /r and file /r/x/y.bin give x/y.bin.
        val normalized = file.toAbsolutePath()
          .toString()
          .removePrefix(root.toString())
          .removePrefix("/")
        snapshot[normalized] = Files.size(file)
      }
      return FileVisitResult.CONTINUE
    }
  })
  // linkedMapOf keeps the walk's visiting order, and the returned view cannot be changed by
  // callers.
  return Collections.unmodifiableMap(snapshot)
}
