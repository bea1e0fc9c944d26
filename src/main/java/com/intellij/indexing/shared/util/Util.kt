/*
 * Helpers for building shared index packs: SHA-256 hex digests of files and strings, file and
 * directory sizes, directory recreation, and archiving. uncompressedZip stores every non-directory
 * file under a directory as an uncompressed Zip64 entry. compressSharedIndex streams one file
 * through a compressor stream supplied by the caller. Both push the indicator state and pop it in
 * finally, delete the partial output if anything fails, rethrow ControlFlowException unchanged and
 * wrap other errors with the paths involved.
 */
package com.intellij.indexing.shared.util

import com.intellij.indexing.shared.message.SharedIndexesBundle
import com.intellij.indexing.shared.util.zipFs.Zip64Util
import com.intellij.openapi.diagnostic.ControlFlowException
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.util.io.FileUtil
import com.intellij.openapi.util.text.StringUtil
import com.intellij.util.io.DigestUtil
import com.intellij.util.io.inputStream
import com.intellij.util.io.isFile
import com.intellij.util.io.outputStream
import com.intellij.util.io.sizeOrNull
import java.io.File
import java.io.OutputStream
import java.nio.file.Files
import java.nio.file.Path
import kotlin.streams.toList

/**
 * Computes a SHA-256 hash of the file and returns a hex representation of the result
 */
fun Path.sha256(): String {
  val digest = DigestUtil.sha256()
  DigestUtil.updateContentHash(digest, this)
  return StringUtil.toHexString(digest.digest())
}

/**
 * Hashes the string's UTF-8 bytes, so the same text gives the same digest whatever the platform's
 * default charset is.
 */
fun String.sha256(): String {
  val digest = DigestUtil.sha256()
  digest.update(this.toByteArray(Charsets.UTF_8))
  return StringUtil.toHexString(digest.digest())
}

fun recreateDir(file: Path): Path {
  // Deleting first means the returned directory exists and is empty, even if it held files before.
  FileUtil.delete(file)
  Files.createDirectories(file)
  return file
}

fun File.totalSize(): Long {
  if (isFile) {
    return length()
  }

  if (isDirectory) {
    return Files.walk(toPath()).use {
      // Negative sizes are clamped to zero by coerceAtLeast, so they add nothing to the total.
      it.mapToLong { if (it.isFile()) it.sizeOrNull().coerceAtLeast(0) else 0 }.sum()
    }
  }

  return 0L
}

/**
 * Any throwable from the action, including the IllegalStateException raised for a null result, is
 * rewrapped as an Error whose message starts with "Failed to " and errorMessage.
 */
fun <Y: Any> runAndCatchNotNull(errorMessage: String, action: () -> Y?): Y = try { action() ?: error("<null> was returned!") } catch (t: Throwable) {
  throw Error("Failed to $errorMessage. ${t.message}", t)
}

fun uncompressedZip(dir: Path, targetFile: Path, indicator: ProgressIndicator) {
  indicator.pushState()
  indicator.text = SharedIndexesBundle.message("progress.text.zipping.index.pack")
  try {
    Zip64Util.openZip64File(targetFile, false).use { zip ->
      indicator.text2 = SharedIndexesBundle.message("progress.text2.scanning.files")
      // Collecting the files into a list first gives the total count needed for the progress
      // fraction.
      val allFiles = Files.walk(dir).use { it.filter { !Files.isDirectory(it) }.toList() }
      indicator.isIndeterminate = false
      var count = 0.0
      for (p in allFiles) {
        indicator.checkCanceled()
        val relativePath = FileUtil.toSystemIndependentName(dir.relativize(p).toString())
        try {
          // The post-increment reports progress before each file is added; with 4 files the
          // fractions are 0, 0.25, 0.5 and 0.75.
          indicator.fraction = count++ / allFiles.size
          val entry = zip.getOrCreateEntry(relativePath)
          // stored, without compression
          entry.method = 0
          entry.setDataFromPath(p)
        }
        catch (e: Exception) {
          throw RuntimeException("Failed to add $relativePath entry to the target archive. ${e.message}", e)
        }
      }
    }
  }
  catch (e: Throwable) {
    FileUtil.delete(targetFile)
    if (e is ControlFlowException) {
      throw e
    }
    throw RuntimeException("Failed to generate indexes archive at $targetFile. ${e.message}", e)
  }
  finally {
    indicator.popState()
  }
}

fun compressSharedIndex(file: Path, output: Path, indicator: ProgressIndicator, compressorStream: (OutputStream) -> OutputStream) {
  indicator.pushState()

  // This 8 MiB size is used both for the buffered output and for each read chunk.
  val bufferSize = 8 * 1024 * 1024

  indicator.text = SharedIndexesBundle.message("packing.to.xz")
  indicator.isIndeterminate = false
  val total = Files.size(file)
  var completed = 0L

  try {
    output.outputStream().buffered(bufferSize).use { ostream ->
      compressorStream(ostream).use { xzOutput ->
        file.inputStream().use { istream ->
          val buffer = ByteArray(bufferSize)
          while (true) {
            val sz = istream.read(buffer)
            // A return of -1 at end of stream, or 0, ends the copy loop.
            if (sz <= 0)
              break
            completed += sz
            xzOutput.write(buffer, 0, sz)
            indicator.fraction = completed.toDouble() / total
            indicator.checkCanceled()
          }
        }
      }
    }
  }
  catch (e: Throwable) {
    FileUtil.delete(output)
    if (e is ControlFlowException) {
      throw e
    }
    throw RuntimeException("Failed to generate compressed shared index from $file to $output. ${e.message}", e)
  }
  finally {
    indicator.popState()
  }
}

/**
 * Returns 0 for a missing path, the file size for a non-directory, and otherwise the summed
 * lengths of every regular file in the tree.
 */
fun Path.getFileOrDirectorySize(): Long {
  if (!Files.exists(this)) return 0L
  return if (!Files.isDirectory(this)) {
    Files.size(this)
  }
  else {
    Files.walk(this).use {
      it.filter { it.toFile().isFile }
        .mapToLong { it.toFile().length() }
        .sum()
    }
  }
}
