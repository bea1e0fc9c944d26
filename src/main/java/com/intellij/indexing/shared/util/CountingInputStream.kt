/*
 * Wraps a stream so every byte read through it is passed along unchanged, counted in bytesRead and
 * fed to a SHA-256 hasher. The source is wrapped in a 1 MiB buffer unless it is already buffered.
 * The count and hash cover only what has been read so far.
 */
package com.intellij.indexing.shared.util

import com.google.common.hash.Hasher
import com.google.common.hash.Hashing
import java.io.BufferedInputStream
import java.io.InputStream

/**
 * A stream decorator that computes hash of the passing data
 */
internal class CountingInputStream(inputStream: InputStream) : InputStream() {
  val inputStream: BufferedInputStream

  val hasher: Hasher = Hashing.sha256().newHasher()

  var bytesRead: Long = 0

  private companion object {
    private const val DEFAULT_BYTES = 1024 * 1024
  }

  init {
    @Suppress("NAME_SHADOWING")
    val inputStream = if (inputStream is BufferedInputStream) inputStream else BufferedInputStream(inputStream, DEFAULT_BYTES)
    this.inputStream = inputStream
  }

  override fun read(): Int {
    val tmp = ByteArray(1)
    if (read(tmp, 0, 1) != 1) {
      return -1
    }
    return tmp[0].toInt() and 0xff
  }

  override fun read(b: ByteArray, off: Int, len: Int): Int {
    val sz = inputStream.read(b, off, len)
    // End of stream (-1) and empty reads are skipped; a 300-byte read adds 300 to bytesRead and
    // hashes b[off] to b[off + 299].
    if (sz > 0) {
      @Suppress("NAME_SHADOWING") val sz = sz.toLong()
      bytesRead += sz
      hasher.putBytes(b, off, sz.toInt())
    }
    return sz
  }

  override fun close() {
    inputStream.close()
  }
}
