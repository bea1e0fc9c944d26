package com.intellij.indexing.shared.download

import org.tukaani.xz.XZInputStream
import java.io.InputStream

/** How a shared index chunk is packed for download. */
enum class SharedIndexCompression {
  XZ {
    // Unpacks as the stream is read.
    override fun createUnpackingStream(input: InputStream): InputStream = XZInputStream(input)
  },
  PLAIN {
    // Returns the input stream itself, unchanged.
    override fun createUnpackingStream(input: InputStream): InputStream = input
  };

  abstract fun createUnpackingStream(input: InputStream): InputStream
}
