/*
 * Downloads a URL into a target file, unpacking it on the fly and checking the received byte count
 * and SHA-256 against expected values. When the size is large and rangeAllowed approves, a
 * ChunkedDownloader fetches the data; otherwise a single HttpRequests connection does. Both paths
 * hand the stream to decompressAndValidate wrapped in a CountingInputStream, whose count and
 * hasher cover the bytes before unpacking. Any failure deletes the target file and rethrows, so a
 * partial or mismatching file is not left behind.
 */
package com.intellij.indexing.shared.util

import com.intellij.indexing.shared.download.SharedIndexCompression
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.util.io.FileUtil
import com.intellij.openapi.util.registry.Registry
import com.intellij.util.io.HttpRequests
import com.intellij.util.io.createDirectories
import com.intellij.util.io.outputStream
import java.nio.file.Files
import java.nio.file.Path
import kotlin.math.min

fun downloadUrlWithValidation(
  url: String,
  targetFile: Path,
  expectedSize: Long,
  expectedSha256: String,
  headers: Map<String, String>,
  compression: SharedIndexCompression,
  indicator: ProgressIndicator,
): Long {
  require(expectedSize > 0)
  indicator.isIndeterminate = false
  indicator.fraction = 0.0

  try {
    val chunkSize = Registry.get("shared.indexes.download.chunk.size").asInteger()

    // Chunking needs the size to exceed two chunks strictly: with a chunk size of 4, a size of 9
    // is chunked but 8 is not.
    if (expectedSize > chunkSize * 2 && rangeAllowed(url, headers, expectedSize)) {
      val chunks = ChunkedDownloader(
        chunkSize,
        Registry.get("shared.indexes.download.chunk.threads").asInteger()
      )
      chunks.download(url, headers, expectedSize, indicator) { inputStream ->
        decompressAndValidate(compression, targetFile, expectedSize, expectedSha256, indicator, CountingInputStream(inputStream))
      }
      // The returned size is that of the unpacked file, which can differ from expectedSize, since
      // expectedSize counts the received bytes.
      return Files.size(targetFile)
    }

    HttpRequests.request(url)
      .productNameAsUserAgent()
      .tuner { con -> headers.forEach { con.addRequestProperty(it.key, it.value) } }
      .accept("application/octet-stream, application/xz")
      .throwStatusCodeException(true)
      .connect { request ->
        val inputStream = request.getInputStream()

        decompressAndValidate(compression, targetFile, expectedSize, expectedSha256, indicator, CountingInputStream(inputStream))
      }
    return Files.size(targetFile)
  }
  catch (e: Throwable) {
    // Deleting here also covers cancellation and checksum errors, not only network failures.
    FileUtil.delete(targetFile)
    throw e
  }
}

private fun decompressAndValidate(
  compression: SharedIndexCompression,
  targetFile: Path,
  expectedSize: Long,
  expectedSha256: String,
  indicator: ProgressIndicator,
  countingStream: CountingInputStream
) {
  targetFile.parent.createDirectories()
  compression.createUnpackingStream(countingStream).use { input ->
    val output = targetFile.outputStream().buffered(1 shl 20)
    output.use {
      val buff = ByteArray(1 shl 20)
      while (true) {
        indicator.checkCanceled()
        val off = input.read(buff)
        if (off < 0) break
        if (off <= 0) continue
        it.write(buff, 0, off)
        // The limit applies to received bytes, not written ones, so a server sending more than
        // expected fails early.
        if (countingStream.bytesRead > expectedSize) {
          throw RuntimeException("Connection is not closed at byte ${countingStream.bytesRead}. Expected $expectedSize bytes")
        }
        // Progress follows received bytes, clamped to 1.0.
        indicator.fraction = min(1.0, countingStream.bytesRead.toDouble() / expectedSize)
      }
    }
  }

  // Reached only after the unpacking stream ends, so a short stream is caught before hashing.
  if (countingStream.bytesRead < expectedSize) {
    throw RuntimeException("Connection closed at byte ${countingStream.bytesRead}. Expected $expectedSize bytes")
  }

  val actualHashCode = countingStream.hasher.hash().toString()
  // Hex case may differ between the computed and expected digests.
  if (!actualHashCode.equals(expectedSha256, ignoreCase = true)) {
    throw RuntimeException("SHA-256 checksums does not match. Actual value is $actualHashCode, expected $expectedSha256")
  }
}
