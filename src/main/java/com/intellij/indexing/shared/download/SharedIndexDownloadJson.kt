/*
 * Fetches an xz-compressed JSON document over HTTP, unpacks it in memory and parses it into a
 * Jackson ObjectNode, returning null on any failure. downloadJsonXz gets request headers from
 * SharedIndexAuthHolder, adds a timestamp query to the URL, and logs each kind of network failure
 * at its own level. It then decompresses with XZInputStream and parses the result. testConnection
 * sends the same kind of request with caller-supplied headers and reads only one character. Both
 * methods rethrow ControlFlowException so that cancellation passes through them.
 */
package com.intellij.indexing.shared.download

import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.ObjectNode
import com.google.common.annotations.VisibleForTesting
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.ControlFlowException
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.util.io.HttpRequests
import org.tukaani.xz.XZInputStream
import java.io.ByteArrayInputStream
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Downloads xz-compressed JSON metadata for a [SharedIndexLookupRequest].
 */
@Service
internal class SharedIndexDownloadJson {
  private val LOG: Logger = Logger.getInstance(SharedIndexDownloadJson::class.java)

  @VisibleForTesting
  fun testConnection(url: String, headers: Map<String, String>, indicator: ProgressIndicator): Boolean {
    try {
      // Checks for cancellation before any connection is opened.
      indicator.checkCanceled()
      // Reading one character forces the request to be sent and the response to start, and the
      // value read is discarded.
      HttpRequests.request(url)
        .productNameAsUserAgent()
        .accept("application/octet-stream, application/xz")
        .tuner { tuner ->
          headers.forEach { (k, v) -> tuner.addRequestProperty(k, v) }
        }
        .throwStatusCodeException(true)
        .connect { it.reader.read() }
    }
    catch (e: HttpRequests.HttpStatusException) {
      // Any status of 400 or above reports false, while a status exception below 400 falls through
      // to return true.
      if (e.statusCode >= 400) return false
    }
    catch (t: Throwable) {
      // Rethrows control-flow exceptions such as ProcessCanceledException so cancellation is not
      // absorbed, and any other throwable falls through to return true.
      if (t is ControlFlowException) throw t
    }
    return true
  }

  @VisibleForTesting
  fun downloadJsonXz(request: SharedIndexLookupRequest, url: String, indicator: ProgressIndicator): ObjectNode? {
    LOG.debug("Checking $url for $request...")
    val holder = service<SharedIndexAuthHolder>()
    // Headers are resolved before the request is built so that the tuner can attach them to the
    // connection.
    val headers = holder.resolveHeaders(url, request, indicator)
    var bytes: ByteArray?
    try {
      // throwStatusCodeException(true) turns an error status into HttpStatusException, and
      // readBytes uses the indicator so the download can be cancelled.
      bytes = HttpRequests.request(avoidCaching(url))
        .productNameAsUserAgent()
        .accept("application/octet-stream, application/xz")
        .tuner { tuner ->
          headers.forEach { (k, v) -> tuner.addRequestProperty(k, v) }
        }
        .throwStatusCodeException(true)
        .readBytes(indicator)
    }
    catch (e: ConnectException) {
      // ConnectException, UnknownHostException and SocketTimeoutException are IOExceptions, so
      // they must be caught before the general IOException handler.
      LOG.debug("Cannot connect to the host for $url for $request. ${e.message}", e)
      bytes = null
    }
    catch (e: UnknownHostException) {
      LOG.debug("Cannot resolve host for $url for $request. ${e.message}", e)
      bytes = null
    }
    catch (e: SocketTimeoutException) {
      // A timeout always logs a warning, but the stack trace is attached only when debug logging
      // is enabled.
      if (LOG.isDebugEnabled) {
        LOG.warn("Connection expired by timeout at $url for $request. Error: ${e.message}.", e)
      } else {
        LOG.warn("Connection expired by timeout at $url for $request. Error: ${e.message}.")
      }
      bytes = null
    }
    catch (e: HttpRequests.HttpStatusException) {
      // A 4xx status is logged at debug level as data that is not there, and a 5xx status is
      // logged at info level.
      if (e.statusCode < 500) LOG.debug("No data available for $url for $request. ${e.statusCode}", e)
      else LOG.info("No data available for $url for $request. ${e.statusCode}", e)
      bytes = null
    }
    catch (e: IOException) {
      val builder = StringBuilder()
      builder.append("Failed to download ").append(url).append(" for ").append(request).append(". Error: ")
      // Falls back to the cause's message, and then to the exception class, when the exception has
      // no message.
      val message = e.message ?: e.cause?.message
      if (LOG.isDebugEnabled) {
        LOG.warn(builder.append(message ?: e.javaClass).toString(), e)
      } else {
        LOG.warn(builder.append(message ?: e.javaClass).toString())
      }
      bytes = null
    }
    catch (t: Throwable) {
      if (t is ControlFlowException) {
        throw t
      }
      LOG.warn(StringBuilder().append("Failed to download ").append(url).append(" due ").append(t.javaClass).append(" for ").append(request).append(". Error: ").let {
        val message = t.message ?: t.cause?.message
        it.append(message ?: t.javaClass).toString()
      })
      bytes = null
    }

    // Every failure branch above sets bytes to null, so reaching this point with data means the
    // download succeeded.
    if (bytes == null) return null
    
    val rawData = try {
      // The whole decompressed payload is held in memory before parsing.
      ByteArrayInputStream(bytes).use { input ->
        XZInputStream(input).use { it.readBytes() }
      }
    }
    catch (e: Throwable) {
      LOG.warn("Failed to unpack data from $url for $request. ${e.message}")
      return null
    }

    return try {
      // A JSON root that is not an object, such as an array, makes this cast throw, and the
      // handler below turns that into null.
      ObjectMapper().readTree(rawData) as ObjectNode
    }
    catch (e: Throwable) {
      LOG.warn("Failed to read JSON from $url for $request. ${e.message}")
      return null
    }
  }

  /**
   * Appends "?timestamp=" and the current time in milliseconds, so each call uses a distinct URL.
   */
  private fun avoidCaching(url: String): String = url + "?timestamp=" + System.currentTimeMillis()
}
