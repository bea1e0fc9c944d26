/*
 * Rebuilds a schema's sequences from sequence rows, with the family passed to the Start helper
 * before the loop and to the Finish helper after it. Types "I" and "S" are renewed as sequences by
 * id and name, with identity, cache, cycle, order, data type and comment copied over. Type "A"
 * becomes a synonym of SEQUENCE kind that points at the base sequence. Other types are ignored.
 */
package com.intellij.database.dialects.db2.introspector

import com.intellij.database.dialects.db2.model.Db2Schema
import com.intellij.database.model.ObjectKind

internal class Db2IntrospectorDb2SchemaRetrieverRetrieveSequencesClosure(
  private val retriever: Db2Introspector.Db2SchemaRetriever,
  private val seqInfos: List<Db2IntroQueries.SequenceInfo>,
) : (Db2Schema) -> Unit {
  override fun invoke(schema: Db2Schema) {
    Db2IntrospectorDb2SchemaRetrieverRetrieveSequencesCleanupFamiliesStart(schema.sequences)
    for (seq in seqInfos) {
      when (seq.seqtype) {
        "I", "S" -> {
          val sequence = schema.sequences.renew(seq.seqid, seq.seqname)
          sequence.sequenceIdentity = retriever.getSequenceIdentity(seq)
          sequence.cacheSize = seq.cache
          // Only an exact "Y" sets the flag. Any other value, null included, gives false.
          sequence.isCycled = seq.cycle == "Y"
          sequence.isOrdered = seq.order == "Y"
          sequence.dataType = retriever.getDataType(seq)
          // Sequences of type "I" are marked both auto-created and surrogate-named, while "S"
          // sequences are marked neither.
          val isAutoCreated = seq.seqtype == "I"
          sequence.autoCreated = isAutoCreated
          sequence.nameSurrogate = isAutoCreated
          sequence.comment = seq.remarks
        }
        "A" -> {
          val synonym = retriever.createOrGetSynonym(schema, seq.seqname, ObjectKind.SEQUENCE)
          synonym.objectId = seq.seqid
          synonym.targetSchemaName = seq.base_seqschema
          synonym.targetObjectName = seq.base_seqname
          synonym.comment = seq.remarks
        }
      }
    }

    Db2IntrospectorDb2SchemaRetrieverRetrieveSequencesCleanupFamiliesFinish(schema.sequences)
    // Synonym pruning and sorting follow the loop, so the synonyms created or fetched above are
    // included.
    schema.synonyms.removeSyncPendingChildren()
    schema.synonyms.sort()
  }
}
