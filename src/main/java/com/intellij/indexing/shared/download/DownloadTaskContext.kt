package com.intellij.indexing.shared.download

import com.intellij.openapi.progress.ProgressIndicator

/** What a download task sees while it runs: its indicator, and ways to show it and to hold indexing back. */
interface DownloadTaskContext {
  /**
   * Tasks check cancellation against this indicator.
   */
  val indicator: ProgressIndicator

  /** The task starts without a visible progress; this shows it from now on. */
  fun showBackgroundableProgress()

  /** Runs [action] while the project's indexing waits, where the consent store asks for that. */
  fun <T> suspendIndexingIfNeeded(action: () -> T): T
}
