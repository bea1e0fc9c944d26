package com.intellij.indexing.shared.download.permanentToken

import com.intellij.indexing.shared.download.SharedIndexAuthParams
import com.intellij.indexing.shared.download.SharedIndexDownloadAuthExtension
import com.intellij.indexing.shared.download.SharedIndexDownloadAuthProviderExtension
import com.intellij.indexing.shared.download.SharedIndexSuggestion
import com.intellij.openapi.Disposable
import com.intellij.openapi.components.service
import com.intellij.openapi.progress.ProgressIndicator

/** Feeds signed in to with a token the user enters once, kept in the credential store under the token's name. */
interface PermanentAuthExtensionBase : SharedIndexDownloadAuthProviderExtension {
  /**
   * Every permanent-token provider shares this type string.
   */
  override val type: String
    get() = "permanent-token"
}

/**
 * Signs requests with the header [headerName] set to [tokenPrefix] and the token named [tokenName]; an
 * [insecureToken] given in the feed's settings is used as it is and never asked for.
 */
class PermanentAuthExtension(
  val tokenName: String,
  val headerName: String,
  val tokenPrefix: String,
  val insecureToken: String?,
) : PermanentAuthExtensionBase, SharedIndexDownloadAuthExtension {
  override val presentableName: String
    get() = tokenName

  /**
   * The extension holds no per-feed state, so the same instance serves any auth parameters.
   */
  override fun newAuthExtension(params: SharedIndexAuthParams): SharedIndexDownloadAuthExtension = this

  /**
   * The prefix must carry its own separator: prefix "Bearer " and token "abc" give "Bearer abc".
   */
  private fun tokenToHeaders(token: String): Map<String, String> = mapOf(headerName to tokenPrefix + token)

  override fun checkAuthenticated(
    presentableReason: String,
    suggestions: List<SharedIndexSuggestion>,
    indicator: ProgressIndicator,
    lifetime: Disposable,
    onAuthCompleted: () -> Unit,
  ) {
    // A token from the feed's settings needs no prompt; onAuthCompleted is not called on this
    // path.
    if (insecureToken != null) return
    // Trimmed and sorted, so the same feeds always give the same URL set and the same joined text.
    val urls = suggestions.map { it.sharedIndexId.url.trim() }.toSortedSet()
    val wrapper = service<PermanentTokensState>().definePassword(tokenName, urls)
    // The first URL in sorted order is probed, with a trailing slash dropped so the path has no
    // doubled slash; with no URLs there is no test URL.
    val testUrl = urls.firstOrNull()?.let { it.trimEnd('/') + "/list.json.xz" }
    val request = PermanentTokenEnsureParams(lifetime, urls.joinToString(), testUrl, ::tokenToHeaders, onAuthCompleted)
    wrapper.ensureToken(request, indicator)
  }

  override fun tryGenerateToken(feedUrl: String, indicator: ProgressIndicator): Map<String, String>? {
    // The settings token wins; otherwise the stored one is read, and without one the result is
    // null.
    val token = insecureToken ?: service<PermanentTokensState>().definePassword(tokenName, setOf(feedUrl)).readToken()
    return token?.let(::tokenToHeaders)
  }

  override fun equals(other: Any?): Boolean =
    other is PermanentAuthExtension && tokenName == other.tokenName && headerName == other.headerName &&
    tokenPrefix == other.tokenPrefix && insecureToken == other.insecureToken

  /**
   * Hashing the name alone agrees with equals, which also compares the name.
   */
  override fun hashCode(): Int = tokenName.hashCode()

  override fun toString(): String = "PermanentAuthExtension($tokenName)"
}
