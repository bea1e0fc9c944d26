/*
 * Records, for each shared index id, the chunk id and packed size of its last download.
 * updateLastDownload replaces the records of the given ids. isDownloadMakeSenseFor asks for a
 * download unless the recorded chunk is still available in the chunk configuration. The three
 * store methods are synchronized on the store.
 */
package com.intellij.indexing.shared.download

import com.intellij.indexing.shared.platform.impl.SharedIndexChunkConfiguration
import com.intellij.openapi.components.BaseState
import com.intellij.openapi.components.SimplePersistentStateComponent
import com.intellij.openapi.components.State
import com.intellij.openapi.components.Storage
import com.intellij.util.xmlb.annotations.Attribute
import com.intellij.util.xmlb.annotations.XCollection

/**
 * One persisted record; size is kept as decimal text.
 */
class SharedIndexDownloadHistoryItem : BaseState() {
  @get:Attribute
  var kind by string()

  @get:Attribute
  var url by string()

  @get:Attribute
  var indexId by string()

  @get:Attribute
  var chunkId by string()

  @get:Attribute
  var size by string()

  fun toId(): SharedIndexId? {
    // Each "?: return null" leaves toId, so a record missing its kind, url or index id has no id.
    return SharedIndexId(kind ?: return null, url ?: return null, indexId ?: return null)
  }
}

class SharedIndexDownloadHistoryState : BaseState() {
  @get:XCollection
  var downloads by list<SharedIndexDownloadHistoryItem>()
}

/**
 * Which chunk was last downloaded for each shared index id, persisted in shared-indexes.xml under "download-history".
 * A download makes sense again once that chunk is no longer available locally.
 */
@State(name = "download-history", storages = [Storage("shared-indexes.xml")], allowLoadInTests = true)
class SharedIndexDownloadHistoryStore : SimplePersistentStateComponent<SharedIndexDownloadHistoryState>(SharedIndexDownloadHistoryState()) {
  @Synchronized
  fun isDownloadMakeSenseFor(id: SharedIndexId): Boolean {
    // lastOrNull takes the newest matching record; an id with no record, or a record without a
    // chunk id, has never been fetched, so a download makes sense.
    val chunkId = state.downloads.lastOrNull { it.toId() == id }?.chunkId ?: return true
    // While the chunk configuration has not been created, availability cannot be checked, and a
    // download is allowed.
    val chunks = SharedIndexChunkConfiguration.getInstanceIfCreated() ?: return true
    return !chunks.isAvailableChunk(chunkId)
  }

  @Synchronized
  fun updateLastDownload(ids: List<SharedIndexId>, chunkUniqueId: String, size: Long) {
    // Records without a full id and those of the given ids go, so each id keeps one record. Ids
    // [a, a] drop the old a and add one new a.
    state.downloads.removeAll { it.toId() == null || it.toId() in ids }
    for (id in ids.distinct()) {
      state.downloads += SharedIndexDownloadHistoryItem().also {
        it.kind = id.kind
        it.url = id.url
        it.indexId = id.indexId
        it.chunkId = chunkUniqueId
        it.size = size.toString()
      }
    }
    // Editing the list in place does not mark the state changed; the count bump makes the change
    // persist.
    state.intIncrementModificationCount()
  }

  @Synchronized
  fun reset() {
    // Replaces the whole history with an empty state, so every id then counts as never downloaded.
    loadState(SharedIndexDownloadHistoryState())
  }
}
