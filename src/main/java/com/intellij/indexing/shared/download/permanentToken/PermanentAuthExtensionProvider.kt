/*
 * Builds a PermanentAuthExtension from the download's auth parameters, taking each setting from
 * the params map and falling back to a default when the entry is missing or blank.
 */
package com.intellij.indexing.shared.download.permanentToken

import com.intellij.indexing.shared.download.SharedIndexAuthParams
import com.intellij.indexing.shared.download.SharedIndexDownloadAuthExtension
import java.net.URI
import java.util.Locale

class PermanentAuthExtensionProvider : PermanentAuthExtensionBase {
  override fun newAuthExtension(params: SharedIndexAuthParams): SharedIndexDownloadAuthExtension {
    val tokenName = params.params["tokenName"]?.trim()?.lowercase(Locale.getDefault())
                    ?: runCatching { URI.create(params.url).host.lowercase(Locale.getDefault()) }.getOrNull()
                    ?: params.url

    val headerName = params.params["headerName"]?.takeIf { it.isNotBlank() } ?: "Authorization"
    val tokenPrefix = params.params["tokenPrefix"]?.takeIf { it.isNotBlank() } ?: "Bearer "
    // Unlike the two settings above, insecureToken has no default and stays null.
    val insecureToken = params.params["insecureToken"]?.takeIf { it.isNotBlank() }

    return PermanentAuthExtension(
      tokenName,
      headerName,
      tokenPrefix,
      insecureToken,
    )
  }
}
