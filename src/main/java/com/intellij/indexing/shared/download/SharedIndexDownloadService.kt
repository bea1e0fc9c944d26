/*
 * Turns shared-index suggestions into downloaded index chunks. Each public entry point hands a
 * closure to the executor's `submitPreProgressSync`, after checking `isEnabled()` or after
 * decoding suggestions. Within a `DownloadTaskContext`, `processSuggestions` runs a fixed
 * pipeline: it builds lookup requests, triggers auth extensions, looks up each request and then
 * its base indexes, and downloads every found chunk inside `suspendIndexingIfNeeded`. Each stage
 * logs and drops any item whose step throws, but rethrows `ControlFlowException` so cancellation
 * still propagates. Suggestions are made distinct by `sharedIndexId` on entry and again per lookup
 * result.
 */
package com.intellij.indexing.shared.download

import com.google.common.collect.MultimapBuilder
import com.intellij.indexing.shared.message.SharedIndexesBundle
import com.intellij.indexing.shared.platform.api.ChunkDescriptor
import com.intellij.indexing.shared.platform.api.SharedIndexInfrastructureVersion
import com.intellij.indexing.shared.platform.impl.ChunkStorageOption
import com.intellij.indexing.shared.platform.impl.DownloadIndexResult
import com.intellij.indexing.shared.platform.impl.SharedIndexChunkConfiguration
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.ControlFlowException
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.progress.forEachWithProgress
import com.intellij.openapi.progress.mapWithProgress
import com.intellij.openapi.progress.withPushPop
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.text.StringUtil
import java.nio.file.Path
import org.jetbrains.annotations.ApiStatus

class SharedIndexDownloadService {
  /**
   * A getter rather than a stored field, so the executor is fetched from `service()` on every
   * access.
   */
  private val executor: SharedIndexDownloadExecutor get() = service()
  private val log = logger<SharedIndexDownloadService>()

  @Suppress("MemberVisibilityCanBePrivate")
  fun rescanNow(project: Project) {
    // When `isEnabled()` is false, the call returns without registering an expiration or
    // submitting a task.
    if (!isEnabled()) return

    log.debug("Rescan")

    // A fresh expiration is registered for this project before submission and is passed into the
    // closure along with the project.
    val expiration = SharedIndexPerProjectTaskExpiration.registerNewTask(project)
    executor.submitPreProgressSync(project, SharedIndexDownloadServiceRescanNowClosure(this, expiration, project))
  }

  fun applySuggestions(project: Project?, suggestions: List<SharedIndexSuggestion>) {
    // Nothing is submitted when disabled or when the list is empty. The project may be null here,
    // unlike in `rescanNow`.
    if (!isEnabled() || suggestions.isEmpty()) return
    executor.submitPreProgressSync(project) {
      doDownloadSharedIndexes(project, suggestions.mergeSameSuggestions())
    }
  }

  /**
   * Returns null when no registered suggester has this kind or its `consentKey` is null. The store
   * is otherwise queried with a null project.
   */
  fun getConsentDecision(suggestionKind: String): IndexDownloadConsentDecision? {
    val suggester = sharedIndexSuggesterEP.extensions.firstOrNull { it.kind == suggestionKind }
    val consentKey = suggester?.consentKey ?: return null
    return service<SharedIndexDownloadConsentStore>().decisionFor(consentKey, null)
  }

  @ApiStatus.Experimental
  @JvmOverloads
  fun suggestIndexes(project: Project,
                     suggestionKind: String,
                     encodedSuggestions: Collection<String>,
                     enableConsent: Boolean = false) {

    // Every suggester of the given kind contributes its decoded suggestions; when no suggester
    // matches, the list is empty and the method returns early.
    val suggestions = sharedIndexSuggesterEP.extensions
      .filter { it.kind == suggestionKind }
      .flatMap { it.decodeSuggestions(project, encodedSuggestions) }
    if (suggestions.isEmpty()) return

    log.info("Got suggestion to download shared indexes of type '$suggestionKind' for ${encodedSuggestions.joinToString()}.")

    // With consent enabled, each suggestion not already DENIED is set to ALLOWED, so a stored
    // DENIED decision is never overwritten here.
    if (enableConsent) {
      val consentStore = service<SharedIndexDownloadConsentStore>()
      for (suggestion in suggestions) {
        val key = suggestion.toKey()
        val currentDecision = consentStore.decisionFor(key, project)
        if (currentDecision != IndexDownloadConsentDecision.DENIED) {
          consentStore.setDecisionFor(key, IndexDownloadConsentDecision.ALLOWED)
        }
      }
    }

    executor.submitPreProgressSync(project, SharedIndexDownloadServiceSuggestIndexesClosure(this, suggestions, project))
  }

  private fun DownloadTaskContext.doDownloadSharedIndexes(
    project: Project?,
    actualSuggestions: List<SharedIndexSuggestion>,
  ) {
    processSuggestions(project, actualSuggestions)
  }

  // distinct by shared index id
  internal fun Collection<SharedIndexSuggestion>.mergeSameSuggestions(): List<SharedIndexSuggestion> {
    // `associateBy` keeps the last suggestion per id, at the position where that id first
    // appeared: [A(id1), B(id2), C(id1)] becomes [C, B].
    return associateBy { it.sharedIndexId }.values.toList()
  }

  internal fun collectSuggestionsSuitableForDownload(project: Project): List<SharedIndexSuggestion> {
    val history = service<SharedIndexDownloadHistoryStore>()
    // Suggestions are split by whether the history store says a download makes sense for their id.
    // The false group is only logged and the true group is returned.
    val allSuggestions = project.service<SharedIndexSuggestionService>().resolveSuggestions().groupBy {
      history.isDownloadMakeSenseFor(it.sharedIndexId)
    }

    allSuggestions[false]?.let {
      val message = "There is no need to download shared indexes for " + it.joinToString() + ". Similar compatible shared indexes are available locally."
      if (log.isDebugEnabled) {
        log.debug(message)
      }
      else {
        // At info level the message is cut to 300 characters, while debug level logs it in full.
        log.info(StringUtil.first(message, 300, true))
      }
    }

    // An empty list is returned when no suggestion is in the true group, including when there are
    // no suggestions at all.
    return allSuggestions[true] ?: emptyList()
  }

  private fun DownloadTaskContext.processSuggestions(
    project: Project?,
    suggestions: List<SharedIndexSuggestion>,
  ) {
    // Each stage returns early on an empty result, so auth, lookup and download run only when the
    // previous stage produced something.
    val requests = collectRequests(indicator, suggestions)
    if (requests.isEmpty()) return

    initiateAuthIfNeeded(project, requests, indicator)

    val indexes = resolveIndexes(indicator, requests)
    if (indexes.isEmpty()) return

    // Backgroundable progress is shown only once at least one index has been resolved.
    showBackgroundableProgress()

    downloadAndInstallIndexes(project, indicator, indexes)
  }

  private fun collectRequests(
    indicator: ProgressIndicator,
    suggestions: List<SharedIndexSuggestion>,
  ): List<Pair<SharedIndexSuggestion, SharedIndexLookupRequest>> {
    indicator.text = SharedIndexesBundle.message("progress.text.resolving.shared.indexes.requests")
    return suggestions.mapWithProgress(indicator) { subIndicator, suggestion ->
      try {
        // A null request from `resolveRequest` drops that suggestion silently; an exception drops
        // it with a warning.
        suggestion.resolveRequest(subIndicator)?.let { suggestion to it }
      }
      catch (t: Throwable) {
        if (t is ControlFlowException) throw t

        log.warn("Failed to create for shared index request for $suggestion. ${t.message}", t)
        null
      }
    }.filterNotNull()
  }

  private fun initiateAuthIfNeeded(
    project: Project?,
    requests: List<Pair<SharedIndexSuggestion, SharedIndexLookupRequest>>,
    indicator: ProgressIndicator,
  ) {
    indicator.checkCanceled()
    // Requests whose `authId` resolves to no extension are skipped. Requests that share an
    // extension are grouped, so each auth is checked once with all of its suggestions.
    val auths = requests.mapNotNull { (suggestion, request) ->
      resolveIndexDownloadAuthExtension(request.authId)?.let { it to suggestion }
    }.groupBy(keySelector = { (auth, _) -> auth }, valueTransform = { (_, suggestion) -> suggestion })

    if (auths.isEmpty()) return

    indicator.text = SharedIndexesBundle.message("progress.text.auth")
    auths.entries.forEachWithProgress(indicator) { subProgress, (auth, suggestions) ->
      try {
        subProgress.text2 = auth.presentableName
        // The retry closure captures this auth's suggestions and the project. A failing check is
        // logged and the next auth is still checked.
        @Suppress("DialogTitleCapitalization")
        auth.checkAuthenticated(
          SharedIndexesBundle.message("auth.presentable.text"),
          suggestions,
          subProgress,
          SharedIndexAuthLifetimeHolder.getNextDisposable(project),
          SharedIndexDownloadServiceRetryAfterAuthClosure(suggestions, this, project),
        )
      }
      catch (t: Throwable) {
        if (t is ControlFlowException) throw t

        log.warn("Failed to check for authentication with $auth. ${t.message}", t)
      }
    }
  }

  private fun resolveIndexes(
    indicator: ProgressIndicator,
    requests: List<Pair<SharedIndexSuggestion, SharedIndexLookupRequest>>,
  ): Map<SharedIndexLookupResult, List<SharedIndexSuggestion>> {
    return indicator.withPushPop {
      val ideVersion = SharedIndexInfrastructureVersion.getIdeVersion()

      indicator.text = SharedIndexesBundle.message("progress.text.resolving.shared.indexes.checking")
      indicator.isIndeterminate = false

      // Equal lookup requests are merged here, and their suggestion lists are concatenated so each
      // distinct request is looked up once.
      val uniqueRequests = requests.groupBy({ it.second }, { it.first }).entries
      val indexLookup = service<SharedIndexLookup>()
      // The linked-hash multimap keeps results in discovery order and stores each suggestion at
      // most once per result.
      val responses = MultimapBuilder.linkedHashKeys().linkedHashSetValues().build<SharedIndexLookupResult, SharedIndexSuggestion>()
      // base indexes of every found index are looked up as well
      val basesToProcess = ArrayDeque<Pair<SharedIndexLookupRequest, List<SharedIndexSuggestion>>>()

      var processed = 0

      for ((lookupRequest, suggestions) in uniqueRequests) {
        // The denominator counts bases queued so far, so it grows during this pass. With 2 unique
        // requests where the first finds 3 bases, the second step reports 1 / (3 + 2) = 0.2.
        indicator.fraction = processed++.toDouble() / (basesToProcess.size + uniqueRequests.size).toDouble()
        try {
          indexLookup.lookupSharedIndex(lookupRequest, ideVersion, indicator)?.let {
            responses.putAll(it, suggestions)
            basesToProcess.addAll(it.resolveBaseRequests().map { lookupRequest -> lookupRequest to suggestions })
          }
        }
        catch (t: Throwable) {
          if (t is ControlFlowException) throw t

          log.warn("Failed to lookup for shared index $lookupRequest ($suggestions). ${t.message}", t)
        }
      }

      // `totalItems` is fixed here from the requests already processed plus the bases queued so
      // far.
      val totalItems = processed + basesToProcess.size
      while (basesToProcess.isNotEmpty()) {
        indicator.fraction = processed++.toDouble() / totalItems.toDouble()
        val (lookupRequest, suggestions) = basesToProcess.removeFirstOrNull() ?: break
        // As in the first pass, a failing base lookup is logged and only that base is skipped.
        try {
          indexLookup.lookupSharedIndex(lookupRequest, ideVersion, indicator)?.let {
            // A result that is already recorded is skipped, so its bases are not queued again.
            // This stops the base walk from revisiting shared bases.
            if (responses.containsKey(it)) return@let
            responses.putAll(it, suggestions)
            basesToProcess.addAll(it.resolveBaseRequests().map { lookupRequest -> lookupRequest to suggestions })
          }
        }
        catch (t: Throwable) {
          if (t is ControlFlowException) throw t

          log.warn("Failed to lookup for shared index $lookupRequest ($suggestions). ${t.message}", t)
        }
      }

      // Flattens the multimap into result → suggestions and makes each list distinct by
      // `sharedIndexId`.
      responses.entries().groupBy({ it.key }, { it.value }).mapValues { it.value.mergeSameSuggestions() }
    }
  }

  private fun DownloadTaskContext.downloadAndInstallIndexes(
    project: Project?,
    indicator: ProgressIndicator,
    requests: Map<SharedIndexLookupResult, List<SharedIndexSuggestion>>,
  ) {
    @Suppress("UnstableApiUsage")
    suspendIndexingIfNeeded {
      // All downloads below run inside `suspendIndexingIfNeeded`.
      indicator.text = SharedIndexesBundle.message("progress.text.resolving.shared.indexes.installing")

      val infos = mutableListOf<SharedIndexDownloadInfo>()

      // Entries are ordered by `SharedIndexDownloadServiceSmallerChunksFirstClosure` before
      // downloading. A failure on one entry is logged and the rest still download.
      requests.entries
        .sortedWith(SharedIndexDownloadServiceSmallerChunksFirstClosure())
        .forEachWithProgress(indicator) { subIndicator, (lookupResult, suggestions) ->
          try {
            log.info("Fetching shared index: $lookupResult ($suggestions)")
            val start = System.currentTimeMillis()
            val result = SharedIndexChunkConfiguration.getInstance().downloadChunk(LookupChunkDescriptor(lookupResult), project, subIndicator)
            // Only `JUST_DOWNLOADED` updates the history store and adds an info; any other result
            // records nothing. The comparison is by identity.
            if (result === DownloadIndexResult.JUST_DOWNLOADED) {
              // The time covers the whole `downloadChunk` call, in milliseconds.
              val downloadTime = System.currentTimeMillis() - start
              service<SharedIndexDownloadHistoryStore>()
                .updateLastDownload(suggestions.map { it.sharedIndexId }, lookupResult.chunkUniqueId, lookupResult.size)
              infos += SharedIndexDownloadInfo(suggestions, lookupResult.size, downloadTime)
            }
          }
          catch (t: Throwable) {
            if (t is ControlFlowException) throw t

            log.warn("Failed to download shared index $lookupResult ($suggestions). ${t.message}", t)
          }
        }

      // Called once after the loop, even when no chunk was just downloaded and `infos` is empty.
      service<SharedIndexDownloadNotifications>().notifySharedIndexInstalled(project, infos)
    }
  }

  /**
   * Adapts a lookup result to `ChunkDescriptor`. It takes the id and kind from the result and its
   * request, and always uses APPEND storage.
   */
  private class LookupChunkDescriptor(private val lookupResult: SharedIndexLookupResult) : ChunkDescriptor {
    override val chunkUniqueId: String = lookupResult.chunkUniqueId
    override val kind: String = lookupResult.request.kind
    override val chunkStorageOption: ChunkStorageOption = ChunkStorageOption.APPEND

    override fun downloadChunk(targetFile: Path, project: Project?, indicator: ProgressIndicator): Boolean {
      // The download is delegated to the lookup result, and its Boolean is returned unchanged.
      return lookupResult.downloadChunk(targetFile, project, indicator)
    }

    /**
     * Log lines print the descriptor as its chunk id.
     */
    override fun toString(): String = chunkUniqueId
  }
}
