/*
 * Finds a prebuilt shared index for a request by downloading index lists from a series of URLs and
 * keeping the first compatible entry. lookupSharedIndex wraps the search in a cache keyed by
 * request and reuses an entry only when it was computed for the same IDE version. The uncached
 * search gets its URLs from the SharedIndexListLookup service, downloads each list through
 * SharedIndexDownloadJson, parses it, and stops at the first URL where the match function returns
 * non-null. Progress is split evenly across the URLs, and the indicator's state is restored
 * afterwards.
 */
package com.intellij.indexing.shared.download

import com.fasterxml.jackson.databind.node.ArrayNode
import com.fasterxml.jackson.databind.node.ObjectNode
import com.google.common.annotations.VisibleForTesting
import com.intellij.indexing.shared.metadata.SharedIndexMetadata
import com.intellij.indexing.shared.platform.api.SharedIndexInfrastructureVersion
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.ControlFlowException
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.progress.ProgressIndicatorForCollections
import java.net.URI
import java.time.Instant

class SharedIndexLookup {
  /**
   * Stores the IDE version alongside the result so that a version change forces a new lookup; a
   * null value, meaning failure or no match, is still wrapped in an entry.
   */
  private data class CacheEntry(
    val ideVersion: SharedIndexInfrastructureVersion,
    val computed: Instant,
    val value: SharedIndexLookupResult?,
  )

  private val cache = object : SharedIndexNetworkCache<SharedIndexLookupRequest, CacheEntry>() {
    /**
     * Tells the cache to treat the computation time as the entry's creation time.
     */
    override val CacheEntry.created: Instant
      get() = computed
  }

  fun lookupSharedIndex(
    request: SharedIndexLookupRequest,
    ideVersion: SharedIndexInfrastructureVersion,
    indicator: ProgressIndicator,
  ): SharedIndexLookupResult? {
    val entry = cache.lookupOrCompute(request, indicator, validKeyPredicate = { it.ideVersion == ideVersion }) {
      val result = try {
        lookupSharedIndexWithoutCache(request, ideVersion, indicator)
      }
      catch (t: Throwable) {
        // Control-flow and auth exceptions propagate to the caller instead of becoming a null
        // result.
        if (t is ControlFlowException) throw t
        if (t is SharedIndexAuthException) {
          throw t
        }

        // Rethrows cancellation here so that it is not logged as a lookup failure.
        indicator.checkCanceled()
        LOG.warn("Failed to lookup shared index for $request. ${t.message}", t)
        null
      }
      CacheEntry(ideVersion, now, result)
    }
    return entry?.value
  }

  private fun lookupSharedIndexWithoutCache(
    request: SharedIndexLookupRequest,
    ourVersion: SharedIndexInfrastructureVersion,
    indicator: ProgressIndicator,
  ): SharedIndexLookupResult? {
    // The URL argument is ignored, and entries are matched against this IDE version only; a null
    // result moves the search on to the next URL.
    return lookupSharedIndexWithoutCache(request, indicator) { _, allEntries ->
      val suitableResult = SharedIndexMetadata.selectBestSuitableIndex(ourVersion, allEntries)
      if (suitableResult == null && LOG.isTraceEnabled) {
        LOG.trace(buildString {
          append("Among ${allEntries.size} candidate indexes no one is compatible with current IDE").appendLine()
          append("Current IDE version:").appendLine()
          append("    $ourVersion").appendLine()
          append("Candidates:").appendLine()
          allEntries.forEachIndexed { index, result ->
            append("${index + 1}) Result : $result").appendLine()
            append("${index + 1}) Version: ${result.indexVersion}").appendLine()
          }
        })
      }

      suitableResult
    }
  }

  fun <T : Any> lookupSharedIndexWithoutCache(
    request: SharedIndexLookupRequest,
    indicator: ProgressIndicator,
    matchItem: (url: String, index: List<SharedIndexLookupResult>) -> T?,
  ): T? {
    val impl = ApplicationManager.getApplication()
                 .getService(SharedIndexListLookup::class.java)
               ?: throw RuntimeException("Cannot find service ${SharedIndexListLookup::class.java.name} (classloader=${SharedIndexListLookup::class.java.classLoader})")
    val indexUrls = impl.collectUrlsToProcess(request, indicator)
    // The loop forces determinate mode, so the previous flag is saved and restored in finally,
    // which also runs on the early return below.
    val wasIndeterminate = indicator.isIndeterminate
    indicator.pushState()
    try {
      indicator.isIndeterminate = false
      indicator.checkCanceled()
      val count = indexUrls.size.toDouble()
      indexUrls.forEachIndexed { ind, url ->
        indicator.checkCanceled()
        // Each URL gets an equal slice of the bar; with 4 URLs, the one at index 1 covers 0.25 to
        // 0.5.
        val begin = ind / count
        val end = (ind + 1) / count
        indicator.fraction = begin
        val prevText = indicator.text
        val prevText2 = indicator.text2
        val scaledIndicator = ProgressIndicatorForCollections.scaleFraction(indicator, begin, end)
        scaledIndicator.text2 = url
        val indexEntries = downloadIndexList(
          request = request,
          indexUrl = url.trim('/') + "/index.json.xz",
          indicator = scaledIndicator,
        )
        scaledIndicator.checkCanceled()
        val result = matchItem(url, indexEntries)
        if (result != null) {
          LOG.info("Selected pre-built shared index $result from $url for $request")
          // Non-local return out of forEachIndexed: later URLs are not downloaded.
          return result
        }
        // Restores the texts that the scaled indicator may have changed before the next URL is
        // tried.
        indicator.text = prevText
        indicator.text2 = prevText2
      }
      indicator.fraction = 1.0
    }
    finally {
      indicator.isIndeterminate = wasIndeterminate
      indicator.popState()
    }
    LOG.debug("No matching shared indexes are found for $request. The following URLs were tried: ${indexUrls.joinToString()}")
    return null
  }

  fun invalidateCaches() {
    // getServiceIfCreated avoids creating the list service just to clear it.
    ApplicationManager.getApplication().getServiceIfCreated(SharedIndexListLookup::class.java)?.invalidateCaches()
    cache.invalidateCaches()
  }

  @VisibleForTesting
  fun cacheSize(): Int = cache.cacheSize()

  @VisibleForTesting
  fun downloadIndexList(
    request: SharedIndexLookupRequest,
    indexUrl: String,
    indicator: ProgressIndicator,
  ): List<SharedIndexLookupResult> {
    val downloader = ApplicationManager.getApplication()
                       .getService(SharedIndexDownloadJson::class.java)
                     ?: throw RuntimeException("Cannot find service ${SharedIndexDownloadJson::class.java.name} (classloader=${SharedIndexDownloadJson::class.java.classLoader})")

    // A failed or empty download yields an empty list, not null.
    return downloader.downloadJsonXz(request, indexUrl, indicator)?.let { parseIndexList(it, indexUrl, request) }
           ?: emptyList()
  }

  @VisibleForTesting
  fun parseIndexList(json: ObjectNode, indexUrl: String, request: SharedIndexLookupRequest): List<SharedIndexLookupResult> {
    val version = json["list_version"]?.asText()
    // A missing list_version gives null here and is rejected the same way as an unknown version.
    if (version != "1") {
      LOG.trace("Index data version mismatch. The current version is $version in $indexUrl for $request")
      return emptyList()
    }
    val entries = json["entries"] as? ArrayNode
                  ?: run {
                    LOG.trace("Index data format is incomplete. Missing 'entries' element in $indexUrl for $request")
                    return emptyList()
                  }
    // Entries that parseIndexListEntry cannot parse are dropped, not reported as errors.
    return entries.elements().asSequence().mapNotNull { parseIndexListEntry(it, indexUrl, request) }.toList()
  }

  companion object {
    private val LOG = logger<SharedIndexLookup>()

    fun resolveRelativeUrl(indexUrl: String, relative: String): String? {
      return when {
        // Absolute http, https and file URLs are returned unchanged.
        relative.startsWith("http://") || relative.startsWith("https://") || relative.startsWith("file:/") -> {
          relative
        }
        else -> {
          try {
            val indexBase = URI.create(indexUrl.trimEnd('/'))
            val uri = indexBase.resolve(relative)
            uri.toURL().toExternalForm()
          }
          catch (e: Throwable) {
            LOG.warn("Failed to resolve relative URL $relative with base $indexUrl")
            null
          }
        }
      }
    }
  }
}
