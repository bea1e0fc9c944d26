/*
 * Carries what a token check needs. Token updates are forwarded only while lifetime is not
 * disposed, so callbacks stop once the owner is torn down.
 */
package com.intellij.indexing.shared.download.permanentToken

import com.intellij.openapi.Disposable
import com.intellij.openapi.util.Disposer

data class PermanentTokenEnsureParams(
  val lifetime: Disposable,
  val presentableUrl: String,
  val testUrl: String?,
  val tokenToHeaders: (String) -> Map<String, String>,
  private val onTokenUpdated: () -> Unit,
) {
  fun notifyTokenUpdated() {
    if (!Disposer.isDisposed(lifetime)) {
      onTokenUpdated()
    }
  }
}
