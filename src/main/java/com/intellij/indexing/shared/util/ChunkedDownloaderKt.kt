/*
 * Sends a HEAD request with the given headers and returns true only if the server answers
 * Accept-Ranges: bytes and a Content-Length equal to expectedSize.
 */
@file:JvmName("ChunkedDownloaderKt")

package com.intellij.indexing.shared.util

import com.intellij.util.io.HttpRequests

fun rangeAllowed(url: String, headers: Map<String, String>, expectedSize: Long): Boolean {
  return HttpRequests.head(url)
    .productNameAsUserAgent()
    .tuner { headers.forEach(it::addRequestProperty) }
    .connect {
      val acceptRanges = it.connection.getHeaderField("Accept-Ranges")
      // A missing Content-Length reads as 0, which can match only when expectedSize is 0.
      val contentLength = it.connection.getHeaderFieldLong("Content-Length", 0L)
      acceptRanges == "bytes" && expectedSize == contentLength
    }
}
