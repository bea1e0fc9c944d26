/*
 * Downloads one shared index chunk into targetFile and reports the outcome to usage statistics and
 * index diagnostics. Request headers come from the application-level auth holder. Network and HTTP
 * failures are logged at a level that fits the cause and become a null result. The measured
 * download time feeds both the reported duration and a kilobytes-per-second speed, and the
 * finished file is reopened only to read metadata for diagnostics.
 */
package com.intellij.indexing.shared.download

import com.intellij.indexing.shared.message.SharedIndexesBundle
import com.intellij.indexing.shared.metadata.SharedIndexMetadata
import com.intellij.indexing.shared.platform.impl.SharedIndexesFusCollector
import com.intellij.indexing.shared.platform.impl.SharedIndexesFusCollector.FinishType
import com.intellij.indexing.shared.util.downloadUrlWithValidation
import com.intellij.indexing.shared.util.zipFs.UncompressedZipFileSystem
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.ControlFlowException
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.project.Project
import com.intellij.util.indexing.diagnostic.SharedIndexDiagnostic
import com.intellij.util.io.HttpRequests
import com.intellij.util.progress.SubTaskProgressIndicator
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.nio.file.Path
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong

private val LOG = logger<SharedIndexLookupResult>()

internal fun SharedIndexLookupResult.downloadChunk(
  targetFile: Path,
  project: Project?,
  indicator: ProgressIndicator
): Boolean {
  val indicatorText = SharedIndexesBundle.message("downloading.shared.indexes", request.presentableChunkName)
  if (indicator is SubTaskProgressIndicator) {
    indicator.text = indicatorText
  } else {
    indicator.text = indicatorText
    indicator.text2 = null
  }

  SharedIndexesFusCollector.reportIndexDownloadStarted(project, request.kind, chunkUniqueId)

  // A missing service registration fails at once, with a message naming the class and its class
  // loader.
  val authHolder = SharedIndexAuthHolder::class.java.let {
    val service = ApplicationManager.getApplication().getService(it)
                  ?: throw RuntimeException("Cannot find service ${it.name} (classloader=${it.classLoader})")
    service
  }

  val headers = authHolder.resolveHeaders(url, request, indicator)
  // Holds the start timestamp until the finally block replaces it with the elapsed nanoseconds, so
  // every later get() is a duration.
  val downloadTime = AtomicLong(System.nanoTime())
  val downloadResult = runCatching {
    try {
      // The returned value is taken as the downloaded size; each expected failure below yields
      // null instead, which is later recorded as FinishType.ERROR.
      downloadUrlWithValidation(url, targetFile, size, sha256, headers, compression, indicator)
    }
    catch (e: ConnectException) {
      LOG.debug("Cannot connect to the host for $url for $request. ${e.message}", e)
      null
    }
    catch (e: UnknownHostException) {
      LOG.debug("Cannot resolve host for $url for $request. ${e.message}", e)
      null
    }
    catch (e: SocketTimeoutException) {
      if (LOG.isDebugEnabled) {
        LOG.warn("Connection expired by timeout at $url for $request. Error: ${e.message}.", e)
      } else {
        LOG.warn("Connection expired by timeout at $url for $request. Error: ${e.message}.")
      }
      null
    }
    catch (e: HttpRequests.HttpStatusException) {
      // Client-side statuses below 500 are logged at debug, server errors at 500 and above at
      // info.
      if (e.statusCode < 500) {
        LOG.debug("No data available for $url for $request. ${e.statusCode}", e)
      }
      else {
        LOG.info("No data available for $url for $request. ${e.statusCode}", e)
      }
      null
    }
    catch (e: IOException) {
      val errorMessage = e.message ?: e.cause?.message
      if (LOG.isDebugEnabled) {
        LOG.warn("Failed to download $url for $request. Error: ${errorMessage ?: e.javaClass}", e)
      }
      else {
        LOG.warn("Failed to download $url for $request. Error: ${errorMessage ?: e.javaClass}")
      }
      null
    }
    catch (t: Throwable) {
      // Cancellation-style exceptions must propagate so the progress machinery can stop the task
      // rather than record an ordinary error.
      if (t is ControlFlowException) throw t
      LOG.warn("Failed to download $url due ${t.javaClass} for $request. Error: ${t.message ?: t.cause?.message ?: t.javaClass}")
      null
    }
    finally {
      downloadTime.set(System.nanoTime() - downloadTime.get())
    }
  }
  // Control-flow exceptions reaching here are rethrown; any other escaped exception is logged as
  // an error.
  downloadResult.exceptionOrNull()?.let {
    if (it is ControlFlowException) throw it else LOG.error(it)
  }

  val sharedIndexSize = downloadResult.getOrNull()
  // Only a positive size counts as success; a null or zero result is recorded as ERROR.
  val status = when {
    downloadResult.isFailure && downloadResult.exceptionOrNull() is ControlFlowException -> FinishType.CANCELLED
    downloadResult.isFailure -> FinishType.ERROR
    sharedIndexSize != null && sharedIndexSize > 0 -> FinishType.SUCCESS
    else -> FinishType.ERROR
  }
  // The duration is reported in milliseconds, while the diagnostic call below receives the raw
  // nanoseconds.
  SharedIndexesFusCollector.reportIndexDownloadFinished(project,
                                                        status,
                                                        request.kind,
                                                        chunkUniqueId,
                                                        TimeUnit.NANOSECONDS.toMillis(downloadTime.get()),
                                                        size,
                                                        sharedIndexSize ?: 0,
                                                        toSpeedKBytesPerSecond(size, downloadTime.get()))
  // If the file cannot be read as an archive, null makes diagnostics fall back to the request kind
  // and no generation time.
  val metadata = tryExtractMetadata(targetFile)
  SharedIndexDiagnostic.onIndexDownloaded(project, metadata?.indexKind ?: request.kind, chunkUniqueId, status.name.lowercase(), downloadTime.get(), size, sharedIndexSize ?: 0, metadata?.generationTime)
  return status == FinishType.SUCCESS && sharedIndexSize != null && sharedIndexSize > 0
}

/**
 * Opens the file as an uncompressed zip file system, reads the metadata from its root and closes
 * it; any failure gives null.
 */
private fun tryExtractMetadata(targetFile: Path): SharedIndexMetadata? {
  return runCatching {
    UncompressedZipFileSystem.create(targetFile).use { zipFile -> SharedIndexMetadata.readIndexesVersion(zipFile.rootDirectory) }
  }.getOrNull()
}

/**
 * Truncates to whole KiB before dividing: 10,485,760 bytes over 2,000 ms gives 10,240 / 2,000 =
 * 5.12 KiB per ms, times 1000 is 5,120. Durations under one millisecond return 0 instead of
 * dividing by zero.
 */
private fun toSpeedKBytesPerSecond(size: Long, durationNano: Long): Long {
  val millis = TimeUnit.NANOSECONDS.toMillis(durationNano)
  if (millis == 0L) return 0L
  val bytesPerMillis = (size / 1024).toDouble() / millis
  return (bytesPerMillis * 1000).toLong()
}
