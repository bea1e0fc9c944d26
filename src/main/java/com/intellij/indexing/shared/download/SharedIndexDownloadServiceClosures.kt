package com.intellij.indexing.shared.download

import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project

/**
 * The rescan task: unless a newer rescan of the project has started, takes the project's suggestions that still need a
 * download, asks consent for those not yet decided and downloads the allowed ones.
 */
internal class SharedIndexDownloadServiceRescanNowClosure(
  private val downloadService: SharedIndexDownloadService,
  private val expiration: SharedIndexPerProjectTaskExpiration.Token,
  private val project: Project,
) : (DownloadTaskContext) -> Unit {
  override fun invoke(context: DownloadTaskContext) {
    // Checked before and after collecting: collecting can take long, and a newer rescan may start
    // in the meantime.
    if (expiration.isExpired()) return
    val suggestions = downloadService.collectSuggestionsSuitableForDownload(project)
    // A cancelled task stops before any consent is asked.
    context.indicator.checkCanceled()
    if (expiration.isExpired()) return
    downloadAllowed(downloadService, project, suggestions)
  }
}

/** The task of suggested indexes: asks consent for those not yet decided and downloads the allowed ones. */
internal class SharedIndexDownloadServiceSuggestIndexesClosure(
  private val downloadService: SharedIndexDownloadService,
  private val suggestions: List<SharedIndexSuggestion>,
  private val project: Project,
) : (DownloadTaskContext) -> Unit {
  override fun invoke(context: DownloadTaskContext) {
    downloadAllowed(downloadService, project, suggestions)
  }
}

private fun downloadAllowed(downloadService: SharedIndexDownloadService, project: Project, suggestions: List<SharedIndexSuggestion>) {
  // Nothing to ask or download for no suggestions.
  if (suggestions.isEmpty()) return
  val allowed = service<SharedIndexDownloadConsentStore>().filterAllowed(suggestions, project)
  // Everything not allowed is passed on, denied suggestions as well as undecided ones.
  val toAsk = suggestions.filter { it !in allowed }
  if (toAsk.isNotEmpty()) {
    // The consent service may not be registered, in which case nobody is asked.
    project.getService(IndexDownloadConsentService::class.java)?.askForMoreDownloads(toAsk, project)
  }
  // Allowed suggestions are downloaded now, without waiting for answers to those asked about.
  downloadService.applySuggestions(project, allowed)
}

/** Run once a sign-in completes: the suggestions that waited for it are downloaded again. */
internal class SharedIndexDownloadServiceRetryAfterAuthClosure(
  private val suggestions: List<SharedIndexSuggestion>,
  private val downloadService: SharedIndexDownloadService,
  private val project: Project?,
) : () -> Unit {
  override fun invoke() {
    // The suggestions are downloaded as given; consent is not checked again.
    downloadService.applySuggestions(project, suggestions)
  }
}

/** Smaller chunks are downloaded first. */
internal class SharedIndexDownloadServiceSmallerChunksFirstClosure
  : Comparator<Map.Entry<SharedIndexLookupResult, List<SharedIndexSuggestion>>> {
  override fun compare(a: Map.Entry<SharedIndexLookupResult, List<SharedIndexSuggestion>>,
                       b: Map.Entry<SharedIndexLookupResult, List<SharedIndexSuggestion>>): Int =
    compareValues(a.key.size, b.key.size)
}

/** The base chunks a found chunk needs as well: those its index list entry names. */
internal fun SharedIndexLookupResult.resolveBaseRequests(): List<SharedIndexLookupRequest> = bases
