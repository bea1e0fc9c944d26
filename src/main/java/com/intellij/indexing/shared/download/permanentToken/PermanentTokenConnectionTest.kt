/*
 * Checks whether a token works against testUrl, either synchronously on the caller's progress
 * indicator or as a queued background task. The task path hands its result back through
 * invokeLater. Both paths count a missing testUrl as a pass. The token is turned into request
 * headers by tokenToHeaders before the shared test-connection service runs.
 */
package com.intellij.indexing.shared.download.permanentToken

import com.intellij.indexing.shared.download.SharedIndexesDownloadTestConnection
import com.intellij.indexing.shared.message.SharedIndexesBundle
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.components.service
import com.intellij.openapi.progress.ProcessCanceledException
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.progress.Task

fun PermanentTokenEnsureParams.testConnection(token: String,
                                              useCache: Boolean,
                                              indicator: ProgressIndicator): Boolean {
  val url = testUrl ?: return true

  // Any exception other than cancellation, including one from the connection test, yields false.
  return runCatching {
    // The indeterminate flag is saved here and restored in finally together with popState. This
    // leaves the caller's indicator as it was, even when the test throws or is cancelled.
    val oldIsIndeterminate = indicator.isIndeterminate
    indicator.pushState()
    try {
      indicator.text = SharedIndexesBundle.message("progress.title.permanent.auth.testing")
      indicator.text2 = SharedIndexesBundle.message("progress.message.permanent.auth.testing", url)
      service<SharedIndexesDownloadTestConnection>().testConnection(url, tokenToHeaders(token), useCache, indicator)
    }
    finally {
      indicator.isIndeterminate = oldIsIndeterminate
      indicator.popState()
    }
  }.onFailure { if (it is ProcessCanceledException) throw it }.getOrDefault(false)
}

fun PermanentTokenEnsureParams.testConnectionUnderProgress(token: String,
                                                           onResult: (Boolean) -> Unit) {
  val url = testUrl
  if (url == null) {
    // Even the no-URL case reports through invokeLater, so onResult always runs later and never
    // inside this call.
    ApplicationManager.getApplication().invokeLater({ onResult(true) }, ModalityState.defaultModalityState())
    return
  }

  object : Task.Backgroundable(null, SharedIndexesBundle.message("progress.title.permanent.auth.testing")) {
    override fun run(indicator: ProgressIndicator) {
      // The background path always passes useCache = false.
      val passed = testConnection(token, false, indicator)
      ApplicationManager.getApplication().invokeLater({ onResult(passed) }, ModalityState.defaultModalityState())
    }
  }.queue()
}
