/*
 * A playback command that checks how many of the project's files are covered by the attached
 * shared index chunks. `_execute` defers the work until the IDE leaves dumb mode, handing an
 * `ActionCallbackProfilerStopper` to `CheckSharedIndicesRunnable`, and the returned promise
 * follows that callback. `checkFilesAvailableInSharedIndex` then runs inside one read action. It
 * gathers hash ids per content-dependent index and maps them to local file ids and then to
 * `VirtualFile`s. It compares those files with the project's to-be-indexed files, writes counts to
 * an optional JSON file and logs the files not covered. Problems found along the way go into a
 * shared `ErrorCollector`.
 */
package com.intellij.indexing.shared.performanceTesting

import com.fasterxml.jackson.annotation.JsonAutoDetect
import com.fasterxml.jackson.annotation.PropertyAccessor
import com.fasterxml.jackson.databind.ObjectMapper
import com.intellij.indexing.shared.platform.impl.FileContentHashIndex
import com.intellij.indexing.shared.platform.impl.SharedIndexChunkConfiguration
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.project.DumbService
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.playback.PlaybackContext
import com.intellij.openapi.ui.playback.commands.AbstractCommand
import com.intellij.openapi.util.Computable
import com.intellij.openapi.util.io.FileUtil
import com.intellij.openapi.util.text.StringUtil
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.newvfs.ManagingFS
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.util.Processors
import com.intellij.util.indexing.FileBasedIndex
import com.intellij.util.indexing.FileBasedIndexExtension
import com.intellij.util.indexing.FileBasedIndexImpl
import com.intellij.util.indexing.ID
import com.intellij.util.indexing.StorageException
import com.intellij.util.indexing.roots.IndexableFilesIterator
import com.jetbrains.performancePlugin.PerformanceTestingBundle
import com.jetbrains.performancePlugin.utils.ActionCallbackProfilerStopper
import com.jetbrains.performancePlugin.utils.errors.ErrorCollector
import com.jetbrains.performancePlugin.utils.indexes.CurrentIndexedFileResolver
import java.io.File
import java.io.IOException
import java.nio.file.Path
import java.nio.file.Paths
import java.util.stream.Collectors
import org.jetbrains.concurrency.Promise
import org.jetbrains.concurrency.Promises

/**
 * Command to run to ensure that files from the project are properly indexed by the attached shared index.
 * Command requires shared index chunks to be already attached to the project.
 * Usage:
 * %checkSharedIndices <empty>
 */
class CheckSharedIndices(text: String, line: Int) : AbstractCommand(text, line) {

  /**
   * Helpers in the companion hold no state between calls, so each check recomputes everything from
   * the index storage.
   */
  companion object {
    const val PREFIX: String = "%checkSharedIndices"
    internal val LOG = Logger.getInstance(CheckSharedIndices::class.java)

    /**
     * `stopIfTooManyErrors` throws only once the count is strictly above this, so with 100 errors
     * the check goes on and the 101st stops it.
     */
    private const val NUMBER_OF_ERRORS_LIMIT = 100

    /**
     * The system property, when set, wins; otherwise every call creates a new temporary directory,
     * and a failure to create it is rethrown unchecked.
     */
    internal fun getFailureDiagnosticDirectory(): Path {
      val customDiagnosticDirectory = System.getProperty("check.shared.indices.command.failure.diagnostic.directory")
      return if (customDiagnosticDirectory != null) {
        Paths.get(customDiagnosticDirectory)
      }
      else {
        try {
          return FileUtil.createTempDirectory("compare-indices", "failure").toPath()
        }
        catch (e: IOException) {
          throw RuntimeException(e)
        }
      }
    }

    internal fun stopIfTooManyErrors(errorCollector: ErrorCollector) {
      if (errorCollector.numberOfErrors > NUMBER_OF_ERRORS_LIMIT) {
        throw AssertionError("Too many errors have been collected")
      }
    }

    /**
     * Nothing is written unless the `json.shared.index.info` property names a target file, and a
     * failed write is only logged, so it never fails the check.
     */
    private fun saveLogInfo(logInfo: SharedIndexLogInfo) {
      val sharedIndexInfoJson = System.getProperty("json.shared.index.info") ?: return
      val objectMapper = ObjectMapper()
      try {
        // Field visibility `ANY` lets Jackson serialize the private `val` fields of
        // `SharedIndexLogInfo` directly.
        objectMapper.setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY);
        objectMapper.writeValue(File(sharedIndexInfoJson), logInfo)
      }
      catch (ex: IOException) {
        LOG.error(ex.message)
      }
    }

    /**
     * Builds one block per iterator whose files are not all in `sharedIndexFiles`; an empty result
     * means every project file is covered. For example, an iterator with 7 missing files reports
     * "7 files" but lists only 5 paths.
     */
    private fun getMessageForFilesNotAvailableInSharedIndex(
      sharedIndexFiles: Set<VirtualFile>,
      projectFiles: Map<IndexableFilesIterator, Set<VirtualFile>>,
    ): String {
      val message = StringBuilder()
      for ((indexableIterator, files) in projectFiles) {
        // Set difference: project files of this iterator that no shared index entry resolved to.
        val filesNotPresentInSharedIndex: Set<VirtualFile> = files - sharedIndexFiles
        if (filesNotPresentInSharedIndex.isNotEmpty()) {
          val numberOfFilesToOutput = 5
          message
            .append(indexableIterator.debugName)
            .append(" has ")
            .append(filesNotPresentInSharedIndex.size)
            .append(" ")
            .append(StringUtil.pluralize("file", filesNotPresentInSharedIndex.size))
            .append(" not available in shared index (only ").append(numberOfFilesToOutput).append(" first are shown): ")
            .append("\n")
          filesNotPresentInSharedIndex.stream().limit(numberOfFilesToOutput.toLong())
            .map(VirtualFilePath)
            .forEach(AppendPathLine(sharedIndexFiles, message))
        }
      }

      return message.toString()
    }

    private fun collectSharedIndexFiles(
      fileIds: Set<Int>,
      indicator: ProgressIndicator,
      project: Project,
    ): Set<VirtualFile> {
      // Switches progress to determinate. For example, with 4 ids the fraction reads 0.5 after the
      // second resolved id.
      indicator.isIndeterminate = false
      indicator.fraction = 0.0
      var finished = 0
      val files = HashSet<VirtualFile>()
      val allScope = GlobalSearchScope.everythingScope(project)
      for (fileId in fileIds) {
        // Ids with no live file are skipped before the progress update, so `finished` only counts
        // resolved ids.
        val file = ManagingFS.getInstance().findFileById(fileId) ?: continue
        // Directories and files outside the everything scope are not counted as shared-index
        // files.
        if (!file.isDirectory && allScope.contains(file)) {
          files.add(file)
        }
        indicator.fraction = 1.0 * ++finished / fileIds.size
        indicator.text2 = file.path
      }
      return files
    }

    /**
     * Works index by index with a fresh `fileIdToHashId` map, then unions the keys. A file reached
     * through several indexes therefore appears once in the result.
     */
    @Throws(StorageException::class)
    private fun mapHashIdsToLocalFileIds(
      indexIdToHashIds: Map<ID<*, *>, Set<Long>>,
      errorCollector: ErrorCollector,
    ): Set<Int> {
      val allLocalFileIds: MutableSet<Int> = HashSet<Int>()
      for ((indexId, hashIds) in indexIdToHashIds) {
        val hashIndex: FileContentHashIndex = FileContentHashIndex.getFileContentHashIndex(indexId)
        val fileIdToHashId = HashMap<Int, Long>()
        for (compositeHashId in hashIds) {
          // Every file id stored under this composite hash goes to `DuplicateHashIdChecker`, which
          // shares the map, hash id, collector and index id with this loop.
          hashIndex.getData(compositeHashId)
            .forEach(DuplicateHashIdChecker(fileIdToHashId, compositeHashId, errorCollector, indexId))
        }
        allLocalFileIds.addAll(fileIdToHashId.keys)
      }
      return allLocalFileIds
    }

    /**
     * For every content-dependent index, reads all keys of its `FileContentHashIndex` within the
     * project's all scope. The progress bar stays indeterminate because the key count is not known
     * up front.
     */
    @Throws(StorageException::class)
    private fun collectAllSharedIndexHashIds(
      project: Project,
      indicator: ProgressIndicator,
    ): Map<ID<*, *>, Set<Long>> {
      indicator.text = PerformanceTestingBundle.message("checking.shared.indexes.collecting.shared.files")
      indicator.setIndeterminate(true)

      val allScope = GlobalSearchScope.allScope(project)
      val contentDependentIndexIds: Set<ID<*, *>> = getContentDependentIndexes()
      val indexIdToHashIds = HashMap<ID<*, *>, Set<Long>>()
      for (id in contentDependentIndexIds) {
        val hashIndex = FileContentHashIndex.getFileContentHashIndex(id)
        val allHashIds = HashSet<Long>()
        // The cancelable collect processor lets a cancelled indicator stop the key scan.
        hashIndex.processAllKeys(Processors.cancelableCollectProcessor<Long>(allHashIds), allScope, null)
        indexIdToHashIds[id] = allHashIds
      }
      return indexIdToHashIds
    }

    /**
     * Only extensions whose index depends on file content are kept; this same set drives both the
     * hash collection and the final filtering.
     */
    private fun getContentDependentIndexes(): MutableSet<ID<*, *>> {
      return FileBasedIndexExtension.EXTENSION_POINT_NAME.extensions()
        .filter { it.dependsOnFileContent() }
        .map(ContentDependentIndexName)
        .collect(Collectors.toSet())
    }
  }

  override fun _execute(context: PlaybackContext): Promise<Any> {
    val actionCallback = ActionCallbackProfilerStopper()
    val project = context.project
    // `smartInvokeLater` postpones the check until indexing has finished, so it never runs against
    // a dumb project.
    DumbService.getInstance(project).smartInvokeLater(
      CheckSharedIndicesRunnable(this, project, actionCallback)
    )
    return Promises.toPromise(actionCallback)
  }

  internal fun checkFilesAvailableInSharedIndex(
    indicator: ProgressIndicator,
    errorCollector: ErrorCollector,
    project: Project,
  ) {
    // Precondition: without an attached chunk there is nothing to compare against.
    if (!SharedIndexChunkConfiguration.getInstance().hasAnyChunk()) {
      throw IllegalStateException("No shared indexes chunks have been attached to the project")
    }

    val instance = FileBasedIndex.getInstance() as FileBasedIndexImpl
    // Pending index data is flushed before the read action so the hash indexes are read in their
    // current state.
    instance.flushIndexes()
    // All collection and comparison happen under a single read lock.
    ApplicationManager.getApplication().runReadAction(Computable {
      val allHashIds: Map<ID<*, *>, Set<Long>> = collectAllSharedIndexHashIds(project, indicator)
      LOG.info("Shared hash index contains the following number of hashes per indexId " + allHashIds.entries.joinToString(
        "", transform = IndexEntrySummary))

      val fileIds = mapHashIdsToLocalFileIds(allHashIds, errorCollector)
      val sharedIndexFiles = collectSharedIndexFiles(fileIds, indicator, project)
      val sharedIndexFilesNumber = sharedIndexFiles.size
      LOG.info("Project files indexed by shared indexes: $sharedIndexFilesNumber")

      // The sets are copied into mutable ones because `filterOnlyIndexedFilesInPlace` removes
      // entries from them.
      val allFiles: Map<IndexableFilesIterator, MutableSet<VirtualFile>> =
        CurrentIndexedFileResolver.getAllToBeIndexedFilesInProject(project, indicator).mapValues { it.value.toMutableSet() }


      // Counted before filtering, excluding directories, so this is the total of candidate files
      // rather than indexed ones.
      val numberOfProjectFiles = allFiles.values.sumOf { files ->
        files.count { file -> !file.isDirectory }
      }
      LOG.info("Total number of project files: $numberOfProjectFiles")

      filterOnlyIndexedFilesInPlace(allFiles)

      val numberOfIndexedFiles = allFiles.values.sumOf { it.size }
      LOG.info("Total number of indexed project files: $numberOfIndexedFiles")

      // Stats are saved before the empty check, so the JSON file exists even when the assertion
      // below fires.
      val logInfo = SharedIndexLogInfo(sharedIndexFilesNumber, numberOfProjectFiles, numberOfIndexedFiles)
      saveLogInfo(logInfo)

      // Only an entirely empty shared set fails the command; uncovered files are merely logged.
      if (sharedIndexFiles.isEmpty()) {
        throw AssertionError("Shared indexes don't contain any files")
      }

      val message: String = getMessageForFilesNotAvailableInSharedIndex(sharedIndexFiles, allFiles)
      if (message.isEmpty()) {
        LOG.info("All project files are available in the shared index.")
      }
      else {
        LOG.info("Files without shared index: ")
        LOG.info(message)
      }
    })
  }

  /**
   * Mutates the value sets in place, keeping only files that pass `OnlyIndexedFilesFilter` for the
   * content-dependent indexes; the map's keys are untouched.
   */
  private fun filterOnlyIndexedFilesInPlace(allFiles: Map<IndexableFilesIterator, MutableSet<VirtualFile>>) {
    val contentIds: Set<ID<*, *>> = getContentDependentIndexes()
    for (entry in allFiles.entries) {
      entry.value.removeIf(OnlyIndexedFilesFilter(contentIds))
    }
  }

  /**
   * Property names here become the keys of the JSON written by `saveLogInfo`.
   */
  private data class SharedIndexLogInfo(
    val filesIndexedBySharedIndex: Int,
    val allProjectFiles: Int,
    val allIndexedFiles: Int,
  )

}
