package com.intellij.database.dialects.db2.introspector

import com.intellij.database.dialects.db2.model.Db2Schema
import com.intellij.database.dialects.db2.model.Db2Synonym
import com.intellij.database.model.DataType
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.SequenceIdentity
import com.intellij.database.model.basic.BasicModElement
import com.intellij.database.model.basic.BasicModNamedElement
import com.intellij.database.model.families.ModFamily
import com.intellij.database.model.properties.DataTypeFactory

/** Reads a Db2 database's catalog into its model. */
class Db2Introspector {
  /** Fills one schema from the catalog rows of its objects. */
  class Db2SchemaRetriever {
    /** The identity of a sequence row: its start and increment; the last value is not in the row. */
    fun getSequenceIdentity(seq: Db2IntroQueries.SequenceInfo): SequenceIdentity =
      if (seq.start == null && seq.increment == null) SequenceIdentity.UNKNOWN else SequenceIdentity(seq.start, seq.increment, null)

    /** The data type of a sequence row: its type name, with the precision of a decimal type. */
    fun getDataType(seq: Db2IntroQueries.SequenceInfo): DataType {
      val name = seq.typename?.trim() ?: return DataType.UNKNOWN
      val decimal = name.equals("DECIMAL", true) || name.equals("NUMERIC", true)
      return DataTypeFactory.of(if (decimal && seq.precision > 0) "$name(${seq.precision})" else name)
    }

    /** The alias of that name in the schema, made when there is none, naming an object of the given kind. */
    fun createOrGetSynonym(schema: Db2Schema, name: String, kind: ObjectKind): Db2Synonym =
      schema.synonyms.createOrGet(name).apply { targetObjectKind = kind }
  }
}

/** Whether the database made the element by itself. */
var BasicModElement.autoCreated: Boolean
  get() = isAutoCreated
  set(value) = setAutoCreated(value)

/** Whether the element's name was made up by the database. */
var BasicModNamedElement.nameSurrogate: Boolean
  get() = isNameSurrogate
  set(value) = setNameSurrogate(value)

/** Before a family is read: every child waits to be found again. */
object Db2IntrospectorDb2SchemaRetrieverRetrieveSequencesSpecialInlinedCleanupFamiliesClosure1x1 : (ModFamily<*>) -> Unit {
  override fun invoke(family: ModFamily<*>) = family.markChildrenAsSyncPending()
}

/** After a family is read: the children not found again go, the rest are put in order. */
object Db2IntrospectorDb2SchemaRetrieverRetrieveSequencesSpecialInlinedCleanupFamiliesClosure1x2 : (ModFamily<*>) -> Unit {
  override fun invoke(family: ModFamily<*>) {
    family.removeSyncPendingChildren()
    family.sort()
  }
}

/** Before the modules are read: every module waits to be found again. */
object Db2IntrospectorDb2SchemaRetrieverRetrieveModulesSpecialInlinedCleanupFamiliesClosure1x1 : (ModFamily<*>) -> Unit {
  override fun invoke(family: ModFamily<*>) = family.markChildrenAsSyncPending()
}

/** After the modules are read: the modules not found again go, the rest are put in order. */
object Db2IntrospectorDb2SchemaRetrieverRetrieveModulesSpecialInlinedCleanupFamiliesClosure1x2 : (ModFamily<*>) -> Unit {
  override fun invoke(family: ModFamily<*>) {
    family.removeSyncPendingChildren()
    family.sort()
  }
}
