package com.intellij.indexing.shared.download

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.progress.ProgressIndicator
import java.time.Instant

/**
 * Which index list URLs of a request to try. A feed may keep a `list.json.xz` at its root that names the index lists it
 * has (`{"list": ["package/g:a:1", ...]}`, relative to the feed); for requests that use it, the URLs it does not name
 * are skipped. Without such a list every URL is tried.
 */
@Service
internal class SharedIndexListLookup {
  private class Listing(val paths: Set<String>?, val created: Instant)

  /**
   * Keyed by the feed's base URL, so all requests to one feed share one listing.
   */
  private val cache = object : SharedIndexNetworkCache<String, Listing>() {
    override val Listing.created: Instant
      get() = created
  }

  fun collectUrlsToProcess(request: SharedIndexLookupRequest, indicator: ProgressIndicator): List<String> {
    val urls = request.indexUrls()
    if (!request.useListJsonIndexToSkipUrls) return urls
    // The trailing slash is dropped so the list URL has a single slash before "list.json.xz".
    val base = request.baseUrl().trimEnd('/')
    val listed = cache.lookupOrCompute(base, indicator) {
      val json = service<SharedIndexDownloadJson>().downloadJsonXz(request, "$base/list.json.xz", indicator)
      // Paths are trimmed of slashes: "/package/g:a:1/" becomes "package/g:a:1". Null paths mean
      // the feed has no usable list.
      Listing(json?.get("list")?.elements()?.asSequence()?.map { it.asText().trim('/') }?.toSet(), now)
    }?.paths ?: return urls
    // The URL minus the base, trimmed of slashes, must match a listed path exactly: base "b" and
    // URL "b/package/g:a:1" give "package/g:a:1".
    return urls.filter { it.removePrefix(base).trim('/') in listed }
  }

  fun invalidateCaches() {
    cache.invalidateCaches()
  }
}
