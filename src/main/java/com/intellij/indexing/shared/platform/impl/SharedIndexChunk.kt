/*
 * Opens a content-hash enumerator under one shared index chunk directory for each registered hash
 * provider, and keeps the provider–enumerator pairs in the providers' sorted order. tryEnumerate
 * hashes a file with each provider in turn and returns the first non-zero id that the paired
 * enumerator gives. The chunk passes itself as the parent disposable when opening enumerators, and
 * it records which projects are attached to it.
 */
package com.intellij.indexing.shared.platform.impl

import com.intellij.indexing.shared.platform.api.AttachChunkResult
import com.intellij.indexing.shared.platform.hash.SharedIndexContentHashEnumerator
import com.intellij.indexing.shared.platform.hash.SharedIndexContentHashProvider
import com.intellij.indexing.shared.platform.hash.SharedIndexHashProviders
import com.intellij.indexing.shared.platform.hash.SharedIndexHashStorages
import com.intellij.openapi.Disposable
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.ControlFlowException
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.progress.ProcessCanceledException
import com.intellij.openapi.project.Project
import com.intellij.util.indexing.IndexedFile
import org.jetbrains.annotations.VisibleForTesting
import java.nio.file.Path

private val LOG = logger<SharedIndexChunk>()

@VisibleForTesting
internal class SharedIndexChunk(chunkRootPath: Path, val indexAttachChunkResult: AttachChunkResult) : Disposable {
  // A provider is dropped when its enumerator opens as null or throws, so this array may be
  // shorter than the provider list or empty; when it is empty, tryEnumerate always returns 0.
  private val hashEnumerators: Array<Pair<SharedIndexContentHashProvider, SharedIndexContentHashEnumerator>> =
    SharedIndexHashProviders.getSortedSharedIndexHashingProviders().mapNotNull { hashProvider ->
      try {
        service<SharedIndexHashStorages>()
          .openHashEnumerator(chunkRootPath, hashProvider.info, this)
          ?.let { hashProvider to it }
      }
      catch (t: Throwable) {
        // Control-flow exceptions such as cancellation are rethrown so that they abort
        // construction instead of being logged as ordinary failures.
        if (t is ControlFlowException) {
          throw t
        }
        LOG.warn("Failed to open enumerator for ${hashProvider.info.providerId} from $chunkRootPath. ${t.message}", t)
        return@mapNotNull null
      }
    }.toTypedArray()

  // Add and remove ignore duplicates and absent projects, and the set has no synchronization of
  // its own.
  val attachedProjects: HashSet<Project> = HashSet()

  /**
   * Returns content hash id, or `0` if the file content hash has not been found in this shared index chunk,
   * or there is no hash that shares this index chunk can use.
   */
  fun tryEnumerate(fileContent: IndexedFile): Int {
    // Providers are tried in sorted order, so when several could match, the earliest provider's id
    // is returned.
    for ((hashProvider, hashEnumerator) in hashEnumerators) {
      val hash = try {
        // A null hash means this provider cannot hash the file, and the loop moves on to the next
        // pair.
        hashProvider.computeHash(fileContent) ?: continue
      }
      catch (pce: ProcessCanceledException) {
        // Cancellation must propagate; any other exception is logged and the next provider is
        // tried.
        throw pce
      }
      catch (e: Exception) {
        LOG.error(e)
        continue
      }
      val hashId = hashEnumerator.tryEnumerate(hash)
      // Zero is the not-found marker, so the search continues past it.
      if (hashId != 0) return hashId
    }
    return 0
  }

  fun attachProject(project: Project) {
    attachedProjects.add(project)
  }

  fun detachProject(project: Project) {
    attachedProjects.remove(project)
  }

  override fun dispose() {
    // enumerators opened in the constructor use this chunk as their parent disposable
  }
}
