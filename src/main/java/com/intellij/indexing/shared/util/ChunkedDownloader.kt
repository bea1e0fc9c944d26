/*
 * Downloads one URL as parallel byte-range requests and hands the caller a single stream that
 * reads the parts back in order. download builds a pool of at most maxThreads workers, and
 * submitRangeDownloads queues one ranged request per chunk, each writing into its own temp file.
 * CombiningInputStream waits for each chunk's future in index order before reading that file, so
 * the handler sees the bytes in sequence even if chunks finish out of order. After the handler
 * returns or throws, the pool is shut down and the chunk temp files are deleted. Cancellation is
 * checked before each request, on connect, while waiting for a chunk and on every read.
 */
package com.intellij.indexing.shared.util

import com.intellij.execution.process.ProcessIOExecutorService
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.progress.util.ProgressIndicatorUtils
import com.intellij.openapi.util.io.FileUtil
import com.intellij.util.concurrency.AppExecutorUtil
import com.intellij.util.io.HttpRequests
import com.intellij.util.io.outputStream
import java.io.InputStream
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.ExecutorService
import java.util.concurrent.Future
import kotlin.math.ceil

class ChunkedDownloader(private val bytesPerChunk: Int, private val maxThreads: Int) {
  fun download(url: String, headers: Map<String, String>, expectedSize: Long, indicator: ProgressIndicator,
               handler: (InputStream) -> Unit) {
    LOG.trace("Downloading $url using $maxThreads and a chunk size of $bytesPerChunk")
    val executor = AppExecutorUtil.createBoundedApplicationPoolExecutor(
      "Shared index chunk downloader", ProcessIOExecutorService.INSTANCE, maxThreads
    )
    val chunkFutures = submitRangeDownloads(
      executor, url, expectedSize,
      headers, indicator
    )
    try {
      CombiningInputStream(chunkFutures, indicator).use(handler)
    }
    finally {
      // shutdownNow interrupts downloads still running when the handler finishes early or fails,
      // before their files are deleted.
      executor.shutdownNow()
      chunkFutures.forEach { FileUtil.delete(it.tmpFile) }
    }
  }

  private fun submitRangeDownloads(executor: ExecutorService, url: String, expectedSize: Long, headers: Map<String, String>,
                                   indicator: ProgressIndicator): ArrayList<ChunkFuture> {
    // For example, expectedSize 10 and bytesPerChunk 4 give ceil(2.5) = 3 chunks; the value only
    // appears in the trace log.
    val numOfChunks = ceil(expectedSize.toDouble() / bytesPerChunk).toInt()
    val chunkFutures = ArrayList<ChunkFuture>()
    for ((chunkIndex, start) in (0 until expectedSize).step(bytesPerChunk.toLong()).withIndex()) {
      // HTTP ranges are inclusive, so with the numbers above the starts 0, 4 and 8 give ranges
      // 0-3, 4-7 and 8-9, and the last chunk is clipped to expectedSize - 1.
      val end = minOf(start + bytesPerChunk - 1L, expectedSize - 1L)
      val range = "$start-$end"
      val tmpFile = Files.createTempFile(url.substringAfterLast('/'), "part.$chunkIndex")

      val future = executor.submit {
        LOG.trace("Downloading chunk $chunkIndex of $numOfChunks")
        indicator.checkCanceled()
        HttpRequests.requestWithRange(url, range)
          .productNameAsUserAgent()
          .tuner { headers.forEach(it::addRequestProperty) }
          .accept("application/octet-stream, application/xz")
          .throwStatusCodeException(true)
          .connect {
            // The whole body is copied into the file inside the task, so once its future completes
            // the file holds the finished chunk.
            indicator.checkCanceled()
            tmpFile.outputStream().use { os ->
              it.inputStream.use { inputStream -> inputStream.copyTo(os) }
            }
          }
      }
      chunkFutures += ChunkFuture(future, tmpFile)
    }
    return chunkFutures
  }

  private data class ChunkFuture(val future: Future<*>, val tmpFile: Path)

  private class CombiningInputStream(val chunkFutures: ArrayList<ChunkFuture>,
                                     val indicator: ProgressIndicator) : InputStream() {
    /**
     * Lazy, so waiting for the first chunk is deferred until the first read.
     */
    var currentInputStream: Lazy<InputStream> = lazy(::getNextStream)
    var index: Int = 0

    override fun read(): Int {
      val tmp = ByteArray(1)
      if (read(tmp, 0, 1) != 1) return -1
      return tmp[0].toInt() and 0xff
    }

    override fun read(b: ByteArray, off: Int, len: Int): Int {
      indicator.checkCanceled()
      val result = currentInputStream.value.read(b, off, len)
      // End of one chunk's file: if every chunk has been opened, report end of stream; otherwise
      // close this file, open the next and retry the read there.
      if (result == -1) {
        if (chunkFutures.size <= index) return result
        currentInputStream.value.close()
        currentInputStream = lazyOf(getNextStream())
        return read(b, off, len)
      }
      return result
    }

    override fun close() {
      currentInputStream.value.close()
    }

    private fun getNextStream(): InputStream {
      val chunkFuture = chunkFutures[index]
      // Blocks on this chunk's download while still checking the indicator for cancellation.
      ProgressIndicatorUtils.awaitWithCheckCanceled(chunkFuture.future, indicator)

      // Futures are implicit barriers and this is the last step, no other thread should be modifying `index`
      return chunkFutures[index++].tmpFile.toFile().inputStream().buffered(1024 * 1024)
    }
  }

  companion object {
    internal val LOG = Logger.getInstance(ChunkedDownloader::class.java)
  }
}
