/*
 * Keeps the shared index chunks unpacked under the chunks folder of the index root and serves
 * their indexes to queries. initialize opens each chunk folder at start, and downloadChunk adds
 * new chunks through SharedIndexMainZipStorage. Each open chunk goes into the chunks map under an
 * int id that nextChunkId hands out for this run. Queries and content hash lookups walk only the
 * chunks not marked excluded, in ascending id order, so the earliest opened chunk answers first.
 * The methods that add, drop or mark chunks are synchronized with each other, while readers use
 * the concurrent map and the volatile excluded flag without the lock.
 */
package com.intellij.indexing.shared.platform.impl

import com.intellij.indexing.shared.metadata.SharedIndexMetadata
import com.intellij.indexing.shared.platform.api.AttachChunkResult
import com.intellij.indexing.shared.platform.api.ChunkDescriptor
import com.intellij.indexing.shared.platform.api.SharedIndexInfrastructureVersion
import com.intellij.indexing.shared.platform.api.SharedIndexStats
import com.intellij.indexing.shared.util.getFileOrDirectorySize
import com.intellij.openapi.application.PathManager
import com.intellij.openapi.diagnostic.ControlFlowException
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.io.FileUtil
import com.intellij.util.indexing.FileBasedIndexExtension
import com.intellij.util.indexing.FileBasedIndexInfrastructureExtension.InitializationResult
import com.intellij.util.indexing.FileContent
import com.intellij.util.indexing.ID
import com.intellij.util.indexing.IndexedFile
import com.intellij.util.indexing.UpdatableIndex
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

private val LOG = Logger.getInstance(SharedIndexChunkConfigurationImpl::class.java)

/**
 * The shared index chunks of the IDE. Each chunk is kept unpacked in a folder of its own, named by its unique id,
 * under `chunks` of the configuration root ([SharedIndexMainZipStorage]); an open chunk gets an int id for this run
 * and opens the indexes whose versions it shares with the IDE. A chunk marked excluded is no longer used, and its
 * folder is removed at the next start.
 */
class SharedIndexChunkConfigurationImpl : SharedIndexChunkConfiguration {
  // An opened chunk and the indexes it serves: id is its key in chunks for this run, name is its
  // folder name, and kind comes from its metadata and is what a REPLACE download compares.
  private class OpenChunk(
    val id: Int,
    val name: String,
    val kind: String?,
    val chunk: SharedIndexChunk,
    val indexes: Map<ID<*, *>, SharedIndex<*, *>>,
  ) {
    /**
     * Volatile because markOpenChunksAsExcluded sets it under the lock, while usedChunks,
     * hasSharedIndex and the query paths read it without the lock.
     */
    @Volatile
    var excluded: Boolean = false

    fun close() {
      // Each index is closed on its own and a failure is only logged, so one broken index does not
      // keep the others or the chunk from being released; the chunk is disposed after all its
      // indexes.
      indexes.values.forEach { runCatching { it.close() }.onFailure { e -> LOG.warn("Failed to close $it of chunk $name", e) } }
      chunk.dispose()
    }
  }

  // Open chunks by run id; readers reach it without the lock, so it has to be a concurrent map.
  private val chunks = ConcurrentHashMap<Int, OpenChunk>()
  // Ids start at 1 and only grow during a run, so a chunk that is dropped and opened again gets a
  // new id.
  private val nextChunkId = AtomicInteger(1)

  // A new storage object is built on each access; it holds only the chunks root and the id main.
  private val storage: SharedIndexMainZipStorage
    get() = SharedIndexMainZipStorage(getChunksRoot(), "main")

  @Synchronized
  override fun initialize(): InitializationResult {
    val root = getChunksRoot()
    // When there is no chunks folder yet there is nothing to open, and that still counts as
    // success.
    if (!Files.isDirectory(root)) return InitializationResult.SUCCESSFULLY
    // Folders are handled in name order; plain files in the root, such as the temp files of a
    // download, are skipped.
    Files.list(root).use { it.toList() }.filter { Files.isDirectory(it) }.sorted().forEach { chunkRoot ->
      val name = chunkRoot.fileName.toString()
      // A folder whose chunk is already open under that name is left alone, so a second call does
      // not open it twice.
      if (chunks.values.any { it.name == name }) return@forEach
      // A folder with the excluded marker, or one that openChunk rejects, is deleted; because the
      // check short-circuits, an excluded chunk is never opened.
      if (Files.exists(chunkRoot.resolve(EXCLUDED_MARKER)) || openChunk(name) == null) {
        FileUtil.deleteWithRenaming(chunkRoot.toFile())
      }
    }
    return InitializationResult.SUCCESSFULLY
  }

  /** Opens a chunk of the storage; null for an incompatible or unreadable one. */
  private fun openChunk(name: String): OpenChunk? {
    // Null when the storage has no folder of that name.
    val chunkRoot = storage.getChunkRoot(name) ?: return null
    val metadata = SharedIndexMetadata.readIndexesVersion(chunkRoot)
    val ideVersion = SharedIndexInfrastructureVersion.getIdeVersion()
    // Only the base version must match the IDE; the per-index versions are sorted out below, so a
    // chunk with some stale indexes still opens.
    if (metadata == null || metadata.version.baseVersion != ideVersion.baseVersion) {
      LOG.info("Shared index chunk $name is incompatible with the IDE")
      return null
    }
    val chunkVersions = metadata.version.indexVersions
    val extensions = FileBasedIndexExtension.EXTENSION_POINT_NAME.extensionList
    // Example: the chunk lists A at version 3, B at 2 and D; the IDE has A at 3, B at 4 and C.
    // Then A matches, B mismatches, C is neither, and D is redundant.
    val matching = extensions.filter { chunkVersions[it.name.name] == it.version.toString() }
    val mismatching = extensions.filter { it.name.name in chunkVersions && it !in matching }
    val redundant = (chunkVersions.keys - extensions.map { it.name.name }.toSet()).map { ID.create<Any, Any>(it) }
    // The attach result records that sort; its stats hold the folder size and a count of one
    // chunk.
    val attachResult = AttachChunkResult.Success(matching.map { it.name }, emptyList(), mismatching.map { it.name }, emptyList(),
                                                 redundant, emptyList(), SharedIndexStats(chunkRoot.getFileOrDirectorySize(), 1))
    // The id is taken before any index opens, because each index is built with it.
    val id = nextChunkId.getAndIncrement()
    val indexes = LinkedHashMap<ID<*, *>, SharedIndex<*, *>>()
    for (extension in matching) {
      indexes[extension.name] = try {
        openIndex(chunkRoot, id, extension, metadata.version)
      }
      catch (t: Throwable) {
        // A ControlFlowException is rethrown, since it carries control flow such as cancellation
        // and is not an error; any other failure becomes an empty placeholder, so the rest of the
        // chunk stays usable.
        if (t is ControlFlowException) throw t
        LOG.warn("Failed to open ${extension.name} of shared index chunk $name", t)
        SharedIndex.Empty(extension.name, id)
      }
    }
    val chunk = OpenChunk(id, name, metadata.indexKind, SharedIndexChunk(chunkRoot, attachResult), indexes)
    // The chunk enters the map only once all its indexes are open.
    chunks[id] = chunk
    return chunk
  }

  private fun <K, V> openIndex(chunkRoot: Path, chunkId: Int, extension: FileBasedIndexExtension<K, V>,
                               version: SharedIndexInfrastructureVersion): SharedIndex<K, V> =
    SharedIndex.Impl(chunkRoot, extension.name, chunkId, extension, FileContentHashIndex.getFileContentHashIndex(extension.name), version)

  // Closes every open chunk, then empties the map.
  private fun closeAll() {
    chunks.values.forEach { it.close() }
    chunks.clear()
  }

  @Synchronized
  override fun dropMutableChunkStorage() {
    closeAll()
    // The folders are deleted only after every chunk is closed, so their files are released first.
    FileUtil.deleteWithRenaming(getChunksRoot().toFile())
  }

  @Synchronized
  override fun shutdown() {
    closeAll()
  }

  // The chunks not marked excluded, in ascending id, which is the order the lookups below try them
  // in.
  private fun usedChunks(): List<OpenChunk> = chunks.values.filter { !it.excluded }.sortedBy { it.id }

  override fun hasAnyChunk(): Boolean = usedChunks().isNotEmpty()

  override fun isSharedIndexAcceptable(indexId: ID<*, *>, fileId: Int, file: IndexedFile): Boolean {
    // The given int is used as the key into the open chunks. Only an index that opened counts; a
    // placeholder or an unknown key gives false, and otherwise the extension whose name matches
    // the index decides.
    val index = chunks[fileId]?.indexes?.get(indexId) as? SharedIndex.Impl<*, *> ?: return false
    val extension = FileBasedIndexExtension.EXTENSION_POINT_NAME.extensionList.firstOrNull { it.name == index.indexName } ?: return false
    return SharedIndexExtension.findExtension(extension).acceptsInputFile(file)
  }

  // The comparison with true turns a missing chunk into false.
  override fun <Key, Value> hasSharedIndex(indexId: ID<Key, Value>, fileId: Int): Boolean =
    chunks[fileId]?.let { !it.excluded && it.indexes[indexId] is SharedIndex.Impl<*, *> } == true

  @Suppress("UNCHECKED_CAST")
  private fun <Key, Value> indexOf(chunk: OpenChunk?, indexId: ID<Key, Value>): UpdatableIndex<Key, Value, FileContent>? =
    (chunk?.indexes?.get(indexId) as SharedIndex<Key, Value>?)?.index

  override fun <Key, Value, Result, E : Exception> querySharedIndex(indexId: ID<Key, Value>,
                                                                    fileId: Int,
                                                                    query: SharedIndexChunkConfiguration.SharedIndexQuery<Key, Value, Result, E>): Result =
    query.calculate(indexOf(chunks[fileId]?.takeIf { !it.excluded }, indexId) ?: EmptyIndex.getInstance())

  override fun <Key, Value, E : Exception> processSharedIndexes(indexId: ID<Key, Value>,
                                                                processor: SharedIndexChunkConfiguration.SharedIndexProcessor<Key, Value, E>): Boolean {
    for (chunk in usedChunks()) {
      val index = indexOf(chunk, indexId) ?: continue
      // Stops at the first chunk whose processor returns false and reports false; a chunk without
      // the index is skipped.
      if (!processor.process(index)) return false
    }
    return true
  }

  /** The composite hash id (see [FileContentHashIndex]) of the first chunk that knows the file's content; 0 for none. */
  override fun tryEnumerateContentHash(file: IndexedFile): Long {
    for (chunk in usedChunks()) {
      val hashId = chunk.chunk.tryEnumerate(file)
      // Hash id 0 means the chunk does not know the content; the first nonzero one is combined
      // with that chunk's id.
      if (hashId != 0) return FileContentHashIndex.compositeHash(chunk.id, hashId)
    }
    return 0
  }

  /**
   * Fetches the chunk into the storage and opens it for the project, unless it is there already. A chunk stored with
   * [ChunkStorageOption.REPLACE] takes the place of the chunks of its kind.
   */
  @Synchronized
  override fun downloadChunk(descriptor: ChunkDescriptor, project: Project?, indicator: ProgressIndicator): DownloadIndexResult {
    val name = descriptor.chunkUniqueId
    // A chunk that is open and not excluded is not fetched again; it is only attached to the
    // project when a project is given.
    if (isAvailableChunk(name)) {
      if (project != null) attachExistingChunk(project, name)
      return DownloadIndexResult.ALREADY_AVAILABLE
    }
    val root = Files.createDirectories(getChunksRoot())
    // The download goes to a temp file in the chunks root, which initialize skips as a plain file
    // and the finally block removes.
    val downloaded = Files.createTempFile(root, "download", ".ijx")
    try {
      if (!descriptor.downloadChunk(downloaded, project, indicator)) return DownloadIndexResult.FAILED
      val chunkRoot = root.resolve(name)
      // An open chunk of the same name can only be an excluded one here; it is closed and dropped
      // before its folder is replaced.
      chunks.values.filter { it.name == name }.forEach { forget(it) }
      if (Files.exists(chunkRoot)) FileUtil.deleteWithRenaming(chunkRoot.toFile())
      storage.addChunk(name, downloaded)
      val chunk = openChunk(name)
      // A chunk that unpacks but fails to open is deleted again.
      if (chunk == null) {
        FileUtil.deleteWithRenaming(chunkRoot.toFile())
        return DownloadIndexResult.FAILED
      }
      // With REPLACE, every other open chunk of the same kind, excluded or not, is closed, dropped
      // and deleted, so only the new one serves that kind.
      if (descriptor.chunkStorageOption == ChunkStorageOption.REPLACE) {
        chunks.values.filter { it !== chunk && it.kind == descriptor.kind }.forEach {
          forget(it)
          FileUtil.deleteWithRenaming(root.resolve(it.name).toFile())
        }
      }
      if (project != null) chunk.chunk.attachProject(project)
      return DownloadIndexResult.JUST_DOWNLOADED
    }
    finally {
      // Runs on success, failure and exceptions alike, so the downloaded zip does not stay in the
      // root.
      Files.deleteIfExists(downloaded)
    }
  }

  private fun forget(chunk: OpenChunk) {
    // The chunk leaves the map before it closes, so new lookups no longer find it while it is
    // closing.
    chunks.remove(chunk.id)
    chunk.close()
  }

  override fun attachExistingChunk(project: Project, chunkName: String): Boolean {
    // Only a chunk that is not excluded can be attached; false when no such chunk has the name.
    val chunk = usedChunks().firstOrNull { it.name == chunkName } ?: return false
    chunk.chunk.attachProject(project)
    return true
  }

  override fun attachExistingChunk(chunkId: Int, project: Project): Collection<ID<*, *>> {
    val chunk = chunks[chunkId]?.takeIf { !it.excluded } ?: return emptyList()
    chunk.chunk.attachProject(project)
    // The ids of the indexes that opened; the placeholders of failed indexes are left out.
    return chunk.indexes.filterValues { it is SharedIndex.Impl<*, *> }.keys
  }

  override fun isAvailableChunk(chunkName: String): Boolean = usedChunks().any { it.name == chunkName }

  /** Excluded chunks stay open for what reads them now, but take no new files, and are removed at the next start. */
  @Synchronized
  override fun markOpenChunksAsExcluded(isExcluded: Boolean) {
    for (chunk in chunks.values) {
      chunk.excluded = isExcluded
      // Every open chunk gets the flag and a marker file, so the mark lasts until the next start,
      // where initialize deletes the folder.
      val marker = getChunksRoot().resolve(chunk.name).resolve(EXCLUDED_MARKER)
      if (isExcluded) {
        // The marker is written only when the chunk folder still exists; unmarking deletes the
        // marker if it is present.
        if (Files.isDirectory(marker.parent)) Files.write(marker, ByteArray(0))
      }
      else Files.deleteIfExists(marker)
    }
  }

  companion object {
    private const val EXCLUDED_MARKER = ".excluded"

    @JvmStatic
    fun getSharedIndexConfigurationRoot(): Path = PathManager.getIndexRoot().resolve("shared_indexes")

    private fun getChunksRoot(): Path = getSharedIndexConfigurationRoot().resolve("chunks")
  }
}
