/*
 * Caches JDK index lookup requests, keyed by a SHA-256 snapshot of a JDK home directory, in
 * persisted component state. getOrComputeJdkRequest hashes the home and returns the stored entry
 * with the same snapshot; otherwise it computes the fingerprint and aliases and stores a new
 * entry. registerDownloadingJdkRequest replaces any entry for a snapshot with a request that is
 * supplied by the caller. The snapshot walk runs before the lock is taken, and every read or
 * change of the entries, including loadState, happens under one ReentrantLock.
 */
package com.intellij.indexing.shared.java.jdk

import com.google.common.hash.Hashing
import com.intellij.openapi.components.SimplePersistentStateComponent
import com.intellij.openapi.components.State
import com.intellij.openapi.components.Storage
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.projectRoots.Sdk
import com.intellij.openapi.vfs.VfsUtil
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileVisitor
import org.jetbrains.annotations.TestOnly
import java.util.TreeMap
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

@State(
  name = "shared-index-jdk-hash",
  storages = [Storage("\$CACHE_FILE\$")],
  allowLoadInTests = true,
)
internal class SharedJdkChunkStore : SimplePersistentStateComponent<SharedJdkChunkStoreState>(SharedJdkChunkStoreState()) {
  /**
   * Guards state.entries; loadState takes it too, so a reload cannot swap the state while a lookup
   * or registration is working on the list.
   */
  private val lock = ReentrantLock()

  override fun loadState(state: SharedJdkChunkStoreState) {
    lock.withLock {
      super.loadState(state)
    }
  }

  fun registerDownloadingJdkRequest(lookupName: String, home: VirtualFile, newState: JdkIndexLookupRequest) {
    val fileSnapshotHash = snapshot(home) ?: return

    lock.withLock {
      // Removing first keeps at most one entry per snapshot hash from this path, so later lookups
      // find the registered request.
      this.state.entries.removeAll { it.snapshotHash == fileSnapshotHash }
      this.state.entries.add(SharedJdkChunkStoreEntry(lookupName, fileSnapshotHash, newState))

      // Bumping the modification count marks the state as changed, so the new entry gets saved.
      this.state.intIncrementModificationCount()
    }
  }

  fun getOrComputeJdkRequest(sdk: Sdk): JdkIndexLookupRequest? {
    if (!JdkSupport.isJdk(sdk)) return null

    val sdkHomePathVf = sdk.homeDirectory ?: return null
    val sdkSnapshot = snapshot(sdkHomePathVf) ?: return null

    lock.withLock {
      // On a hit the stored entry is returned as is; an entry with no hash and no aliases gives
      // null without recomputing.
      state.entries.find { it.snapshotHash == sdkSnapshot }?.let {
        return it.toJdkIndexRequest()
      }

      // On a miss the result is stored even when it is null, as an entry with no hash and empty
      // aliases, so later calls return null from the cache.
      val state = doComputeJdkRequest(sdk)
      this.state.entries.add(
        SharedJdkChunkStoreEntry(sdk.name, sdkSnapshot, state)
      )

      this.state.intIncrementModificationCount()

      return state
    }
  }

  private fun doComputeJdkRequest(sdk: Sdk): JdkIndexLookupRequest? {
    if (!JdkSupport.isJdk(sdk)) return null

    val hash = JdkSupport.computeJdkFingerprint(sdk)
    val aliases = doComputeAliases(sdk)

    // An empty SDK name becomes a null jdkName.
    return JdkIndexLookupRequest(sdk.name.ifEmpty { null }, hash, aliases)
  }

  private fun doComputeAliases(sdk: Sdk): List<String> {
    // Counts alias computations, which happen only on cache misses, so tests can check cache hits.
    doComputeCounter.incrementAndGet()

    return JdkAliases.computeAliasesForJdk(sdk)
  }

  private data class FileInfo(val size: Long, val timestamp: Long)

  // Hash of the SDK type plus path, size and timestamp of every file under the home directory
  private fun snapshot(home: VirtualFile): String? {
    /**
     * TreeMap orders files by path, so the hash does not depend on the order of the visit.
     */
    val allFiles = TreeMap<String, FileInfo>()

    VfsUtil.visitChildrenRecursively(home, object : VirtualFileVisitor<Unit>() {
      override fun visitFile(file: VirtualFile): Boolean {
        if (!file.isDirectory) {
          allFiles[file.path] = FileInfo(file.length, file.timeStamp)
        }

        // Lets a long walk over a large JDK home stop when the running progress is cancelled.
        ProgressManager.checkCanceled()

        return super.visitFile(file)
      }
    })

    return Hashing.sha256()
      .newHasher()
      .also {
        val type = JdkSupport.getSupportedSdkType()
        // The supported SDK type name goes in first, so identical files hash differently under
        // another type.
        it.putUnencodedChars(type.name)
      }
      .also { hasher ->
        allFiles.forEach { (path, info) ->
          hasher.putUnencodedChars(path)
          hasher.putLong(info.size)
          // A change in any file's size or timestamp yields a new snapshot, so the old entry is no
          // longer matched and a new one is computed.
          hasher.putLong(info.timestamp)
        }
      }
      .hash()
      .toString()
  }

  @TestOnly
  val doComputeCounter = AtomicInteger()
}
