/*
 * Reports shared-index activity to the feature usage statistics log. Each public report method
 * maps its arguments onto event fields and logs one event from the shared.indexes group, passing
 * the project through unchanged. Callers give the index kind as a raw string, which is folded into
 * a small enum before logging. Index ids are anonymized rather than sent as they are. Attach
 * results are split by subtype: success becomes an attached event with counts and capped name
 * lists, and incompatibility becomes an event carrying only the kind and the id.
 */
package com.intellij.indexing.shared.platform.impl

import com.intellij.indexing.shared.platform.api.AttachChunkResult
import com.intellij.internal.statistic.eventLog.EventLogGroup
import com.intellij.internal.statistic.eventLog.FeatureUsageData
import com.intellij.internal.statistic.eventLog.events.EnumEventField
import com.intellij.internal.statistic.eventLog.events.EventFields
import com.intellij.internal.statistic.eventLog.events.PrimitiveEventField
import com.intellij.internal.statistic.service.fus.collectors.CounterUsagesCollector
import com.intellij.openapi.project.Project
import com.intellij.util.indexing.ID

object SharedIndexesFusCollector : CounterUsagesCollector() {
  /**
   * Matching in fromString is exact and case-sensitive, so any string other than project, jdk or
   * mvn maps to OTHER; for example "JDK" in uppercase is reported as other.
   */
  private enum class Kind {
    PROJECT,
    JDK,
    MVN,
    OTHER;

    companion object {
      @JvmStatic
      fun fromString(kind: String): Kind = when (kind) {
        "project" -> PROJECT
        "jdk" -> JDK
        "mvn" -> MVN
        else -> OTHER
      }
    }
  }

  enum class FinishType { SUCCESS, CANCELLED, ERROR }

  /**
   * Upper bound on how many mismatching index names are sent in each list of the attached event;
   * limitMismatchingIndexesList enforces it.
   */
  private const val INDEX_LIST_LIMIT = 50

  private val GROUP = EventLogGroup("shared.indexes", version = 4)

  /**
   * Logged as the lowercase enum name, so Kind.MVN becomes "mvn", the same spelling fromString
   * accepts.
   */
  private val kind = EnumEventField("kind", Kind::class.java) { it.name.lowercase() }
  /**
   * Custom field for index ids: the value goes through addAnonymizedValue before it is logged, and
   * it is validated against the hash regexp rule rather than a list of known ids.
   */
  private val indexId = object : PrimitiveEventField<String>() {
    override val name = "indexId"

    override fun addData(fuData: FeatureUsageData, value: String) {
      fuData.addAnonymizedValue(name, value)
    }

    override val validationRule: List<String>
      get() = listOf("{regexp#hash}")
  }
  private val finishType = EnumEventField("finishType", FinishType::class.java) { it.name.lowercase() }
  private val downloadTime = EventFields.Long("downloadTime")
  private val packedSize = EventFields.Long("packedSize")
  private val unpackedSize = EventFields.Long("unpackedSize")
  private val averageDownloadSpeed = EventFields.Long("averageDownloadSpeed")
  private val matchingFbIndexes = EventFields.Int("matchingFbIndexes")
  private val matchingStubIndexes = EventFields.Int("matchingStubIndexes")
  /**
   * Lists of index names checked by the custom index_id rule; reportIndexAttached fills each one
   * with at most INDEX_LIST_LIMIT names.
   */
  private val mismatchingFbIndexes = EventFields.StringListValidatedByCustomRule("mismatchingFbIndexes", "index_id")
  private val mismatchingStubIndexes = EventFields.StringListValidatedByCustomRule("mismatchingStubIndexes", "index_id")
  private val redundantFbIndexes = EventFields.Int("redundantFbIndexes")
  private val redundantStubIndexes = EventFields.Int("redundantStubIndexes")
  private val numberOfLocalSharedIndexes = EventFields.Int("numberOfLocalSharedIndexes")
  private val totalSizeOfLocalSharedIndexes = EventFields.Long("totalSizeOfLocalSharedIndexes")

  /**
   * The fields listed when each event is registered match the fields that the report methods below
   * pass to its log call.
   */
  private val localIndexLoaded = GROUP.registerVarargEvent(
    "local.index.loaded", kind, indexId, unpackedSize
  )

  private val downloadStarted = GROUP.registerVarargEvent(
    "download.started", kind, indexId
  )

  private val downloadFinished = GROUP.registerVarargEvent(
    "download.finished", kind, indexId, finishType, downloadTime, packedSize, unpackedSize, averageDownloadSpeed
  )

  private val attached = GROUP.registerVarargEvent(
    "attached", kind, indexId,
    matchingFbIndexes, matchingStubIndexes,
    mismatchingFbIndexes, mismatchingStubIndexes,
    redundantFbIndexes, redundantStubIndexes,
    numberOfLocalSharedIndexes, totalSizeOfLocalSharedIndexes
  )

  private val attachFailedIncompatible = GROUP.registerVarargEvent(
    "attach.failed.incompatible", kind, indexId
  )

  override fun getGroup(): EventLogGroup = GROUP

  fun reportLocalIndexLoaded(project: Project?, kind: String, indexId: String, unpackedSizeBytes: Long) {
    localIndexLoaded.log(project,
                         this.kind with Kind.fromString(kind),
                         this.indexId with indexId,
                         this.unpackedSize with unpackedSizeBytes)
  }

  fun reportIndexDownloadStarted(project: Project?, kind: String, indexId: String) {
    downloadStarted.log(project,
                        this.kind with Kind.fromString(kind),
                        this.indexId with indexId)
  }

  fun reportIndexDownloadFinished(project: Project?,
                                  finishType: FinishType,
                                  kind: String,
                                  indexId: String,
                                  downloadTimeMs: Long,
                                  packedSizeBytes: Long,
                                  unpackedSizeBytes: Long,
                                  averageDownloadSpeedKBytesPerSec: Long) {
    // Units follow the parameter names: milliseconds for time, bytes for both sizes and kilobytes
    // per second for speed. The finish type is logged in lowercase, so CANCELLED is sent as
    // "cancelled".
    downloadFinished.log(project,
                         this.kind with Kind.fromString(kind),
                         this.indexId with indexId,
                         this.finishType with finishType,
                         this.downloadTime with downloadTimeMs,
                         this.packedSize with packedSizeBytes,
                         this.unpackedSize with unpackedSizeBytes,
                         this.averageDownloadSpeed with averageDownloadSpeedKBytesPerSec)
  }

  fun reportIndexAttached(project: Project?,
                          kind: String,
                          indexId: String,
                          attachChunkResult: AttachChunkResult) {
    // On Success, the matching and redundant lists are reduced to their sizes, the mismatching
    // lists are sent as capped name lists, and the local shared index stats supply the chunk count
    // and the total bytes. On Incompatible, only the kind and the id are logged.
    when (val result = attachChunkResult) {
      is AttachChunkResult.Success ->
        attached.log(project,
                     this.kind with Kind.fromString(kind),
                     this.indexId with indexId,
                     matchingFbIndexes with result.matchingFbIndexes.size,
                     matchingStubIndexes with result.matchingStubIndexes.size,
                     mismatchingFbIndexes with limitMismatchingIndexesList(result.mismatchingFbIndexes).map { it.name },
                     mismatchingStubIndexes with limitMismatchingIndexesList(result.mismatchingStubIndexes).map { it.name },
                     redundantFbIndexes with result.redundantFbIndexes.size,
                     redundantStubIndexes with result.redundantStubIndexes.size,
                     numberOfLocalSharedIndexes with result.sharedIndexStats.chunks,
                     totalSizeOfLocalSharedIndexes with result.sharedIndexStats.sizeInBytes)
      is AttachChunkResult.Incompatible ->
        attachFailedIncompatible.log(project, this.kind with Kind.fromString(kind), this.indexId with indexId)
    }
  }

  // Reports a random subset when the list is too long
  private fun limitMismatchingIndexesList(list: List<ID<*, *>>): List<ID<*, *>> {
    // Lists of up to 50 entries are returned as they are, in their original order.
    if (list.size <= INDEX_LIST_LIMIT) return list
    // Shuffles a copy, so the caller's list is not reordered, then keeps the first 50 entries. For
    // example, 80 mismatching ids yield 50 randomly chosen names, which can differ from one call
    // to the next.
    return list.toMutableList().apply { shuffle() }.take(INDEX_LIST_LIMIT)
  }
}
