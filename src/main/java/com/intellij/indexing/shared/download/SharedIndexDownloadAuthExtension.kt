/*
 * Defines a download sign-in extension that is its own provider, since newAuthExtension returns
 * the same instance whatever the parameters. The suggestion-aware checkAuthenticated forwards to
 * the older overload. That overload throws AbstractMethodError by default, so an implementation
 * must override one of the two.
 */
package com.intellij.indexing.shared.download

import com.intellij.openapi.Disposable
import com.intellij.openapi.progress.ProgressIndicator
import org.jetbrains.annotations.ApiStatus

interface SharedIndexDownloadAuthExtension : SharedIndexDownloadAuthProviderExtension {
  /** How the progress names this sign-in. */
  val presentableName: String
    get() = type

  fun checkAuthenticated(
    presentableReason: String,
    suggestions: List<SharedIndexSuggestion>,
    indicator: ProgressIndicator,
    lifetime: Disposable,
    onAuthCompleted: () -> Unit
  ) = checkAuthenticated(presentableReason, indicator, lifetime, onAuthCompleted)

  @ApiStatus.ScheduledForRemoval(inVersion = "2022.1")
  @Deprecated("Use method with urls parameter instead")
  fun checkAuthenticated(
    presentableReason: String,
    indicator: ProgressIndicator,
    lifetime: Disposable,
    onAuthCompleted: () -> Unit
  ) {
    // Reached only when neither overload is overridden.
    throw AbstractMethodError("Method checkAuthenticated is not implemented on ${javaClass.name}")
  }

  /**
   * Has no default; implementations return a string map for the feed URL, or null.
   */
  fun tryGenerateToken(feedUrl: String, indicator: ProgressIndicator): Map<String, String>?

  override fun newAuthExtension(params: SharedIndexAuthParams): SharedIndexDownloadAuthExtension =
    this
}
