// Stand-in for the IDE platform's ProjectIndexingHistory: only what this project calls.
package com.intellij.util.indexing.diagnostic

import com.intellij.openapi.project.Project
import java.time.Duration

/** What one indexing of a project did: how long it took, and the files of each scanned root and each file provider. */
class ProjectIndexingHistory(
  val project: Project,
  val times: IndexingTimes,
  val scanningStatistics: List<ScanningStatistics>,
  val providerStatistics: List<ProviderStatistics>,
) {
  class IndexingTimes(val indexingDuration: Duration, val wasInterrupted: Boolean)

  class ScanningStatistics(val numberOfFilesForIndexing: Int, val numberOfFilesFullyIndexedByInfrastructureExtensions: Int)

  class ProviderStatistics(val totalNumberOfFilesFullyIndexedByExtensions: Int)
}
