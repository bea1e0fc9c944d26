package com.intellij.indexing.shared.download

import com.intellij.openapi.components.Service
import com.intellij.openapi.progress.ProgressIndicator

/** Signs requests to shared index feeds. */
@Service
internal class SharedIndexAuthHolder {
  /**
   * The headers for a request to [url]: none for an open feed; for a feed that needs a sign-in, those its auth
   * extension makes for the feed.
   *
   * @throws SharedIndexAuthException when the feed needs a sign-in that no extension can make
   */
  fun resolveHeaders(url: String, request: SharedIndexLookupRequest, indicator: ProgressIndicator): Map<String, String> {
    // No auth params means an open feed: no headers.
    val params = request.authId ?: return emptyMap()
    // A feed that needs a sign-in fails here rather than being asked without one.
    val extension = resolveIndexDownloadAuthExtension(params)
                    ?: throw SharedIndexAuthException("No sign-in of type ${params.authId} for $url")
    // The token is made for the feed's base URL, not for the single index URL being requested.
    return extension.tryGenerateToken(request.baseUrl(), indicator)
           ?: throw SharedIndexAuthException("No token of type ${params.authId} for $url")
  }
}
