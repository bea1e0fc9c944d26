package com.intellij.database.dialects.db2.introspector

import com.intellij.database.dialects.db2.model.Db2Schema
import com.intellij.database.dialects.db2.model.Db2Synonym
import com.intellij.database.dialects.db2.model.Db2Table
import com.intellij.database.model.DataType
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.SequenceIdentity
import com.intellij.database.model.basic.BasicModElement
import com.intellij.database.model.basic.BasicModNamedElement
import com.intellij.database.model.families.ModFamily
import com.intellij.database.model.properties.CascadeRule
import com.intellij.database.model.properties.DataTypeFactory
import com.intellij.util.containers.MultiMap

/** Reads a Db2 database's catalog into its model. */
class Db2Introspector {
  /** The columns of each key, by "schema.table.key", in key order. */
  @JvmField
  val keyColumnsByName = MultiMap<String, String>()

  /** Fills one schema from the catalog rows of its objects. */
  class Db2SchemaRetriever(val introspector: Db2Introspector = Db2Introspector()) {
    /** The rule of a foreign key for a code of SYSCAT.REFERENCES: A no action, C cascade, N set null, R restrict. */
    fun getCascadeRule(code: String?): CascadeRule? = when (code?.trim()) {
      "A" -> CascadeRule.no_action
      "C" -> CascadeRule.cascade
      "N" -> CascadeRule.set_null
      "R" -> CascadeRule.restrict
      else -> null
    }

    /** The columns of the table that the predicate of a ROW CHANGE TIMESTAMP check names, in the order the text names them. */
    fun parseRCTPredicate(text: String?, table: Db2Table): List<String> {
      // No predicate text gives no columns.
      if (text == null) return emptyList()
      // A set, so each found name is checked in constant time.
      val columns = table.columns.map { it.name }.toSet()
      // Keeps only names of the table's columns, each once, in first-seen order, so words like IS
      // or NULL drop out. Example: with columns TS and X, "TS" IS NOT NULL AND TS > X gives [TS,
      // X]. Plain names are compared case-sensitively.
      return IDENTIFIER.findAll(text).map { it.groupValues[1].ifEmpty { it.groupValues[2] } }.filter { it in columns }.distinct().toList()
    }

    /** The identity of a sequence row: its start and increment; the last value is not in the row. */
    fun getSequenceIdentity(seq: Db2IntroQueries.SequenceInfo): SequenceIdentity =
      if (seq.start == null && seq.increment == null) SequenceIdentity.UNKNOWN else SequenceIdentity(seq.start, seq.increment, null)

    /** The data type of a sequence row: its type name, with the precision of a decimal type. */
    fun getDataType(seq: Db2IntroQueries.SequenceInfo): DataType {
      // A row without a type name gets UNKNOWN; the name is trimmed before use.
      val name = seq.typename?.trim() ?: return DataType.UNKNOWN
      // Matched without regard to case.
      val decimal = name.equals("DECIMAL", true) || name.equals("NUMERIC", true)
      // Only a decimal type with a precision above 0 gets it: DECIMAL and 31 give DECIMAL(31); the
      // scale is never added.
      return DataTypeFactory.of(if (decimal && seq.precision > 0) "$name(${seq.precision})" else name)
    }

    /** The alias of that name in the schema, made when there is none, naming an object of the given kind. */
    fun createOrGetSynonym(schema: Db2Schema, name: String, kind: ObjectKind): Db2Synonym =
      schema.synonyms.createOrGet(name).apply { targetObjectKind = kind }
  }
}

/**
 * Group 1 is a quoted name, which may hold a doubled quote; group 2 is a plain name that may also
 * hold $, # and @.
 */
private val IDENTIFIER = Regex("\"((?:[^\"]|\"\")+)\"|([A-Za-z_][A-Za-z0-9_$#@]*)")

/** Whether the name is one Db2 makes up for an unnamed object: "SQL" and a timestamp of 15 digits. */
fun isSurrogateName(name: String): Boolean = name.length == 18 && name.startsWith("SQL") && name.substring(3).all { it.isDigit() }

/** Whether the database made the element by itself. */
var BasicModElement.autoCreated: Boolean
  get() = isAutoCreated
  set(value) = setAutoCreated(value)

/** Whether the element's name was made up by the database. */
var BasicModNamedElement.nameSurrogate: Boolean
  get() = isNameSurrogate
  set(value) = setNameSurrogate(value)

/** Before a family is read: every child waits to be found again. */
object Db2IntrospectorDb2SchemaRetrieverRetrieveSequencesCleanupFamiliesStart : (ModFamily<*>) -> Unit {
  // Marked here so that the finish step can tell which children this pass did not find again.
  override fun invoke(family: ModFamily<*>) = family.markChildrenAsSyncPending()
}

/** After a family is read: the children not found again go, the rest are put in order. */
object Db2IntrospectorDb2SchemaRetrieverRetrieveSequencesCleanupFamiliesFinish : (ModFamily<*>) -> Unit {
  override fun invoke(family: ModFamily<*>) {
    // Removal comes first, so that only the children found again get sorted.
    family.removeSyncPendingChildren()
    family.sort()
  }
}

/** Before the modules are read: every module waits to be found again. */
object Db2IntrospectorDb2SchemaRetrieverRetrieveModulesCleanupFamiliesStart : (ModFamily<*>) -> Unit {
  /**
   * Same as the start step for sequences, applied to the module families.
   */
  override fun invoke(family: ModFamily<*>) = family.markChildrenAsSyncPending()
}

/** After the modules are read: the modules not found again go, the rest are put in order. */
object Db2IntrospectorDb2SchemaRetrieverRetrieveModulesCleanupFamiliesFinish : (ModFamily<*>) -> Unit {
  /**
   * Same as the finish step for sequences: remove, then sort.
   */
  override fun invoke(family: ModFamily<*>) {
    family.removeSyncPendingChildren()
    family.sort()
  }
}

/** Before the constraints are read: every constraint waits to be found again. */
object Db2IntrospectorDb2SchemaRetrieverRetrieveConstraintsCleanupFamiliesStart : (ModFamily<*>) -> Unit {
  /**
   * Same as the start step for sequences, applied to the constraint families.
   */
  override fun invoke(family: ModFamily<*>) = family.markChildrenAsSyncPending()
}

/** After the constraints are read: the constraints not found again go, the rest are put in order. */
object Db2IntrospectorDb2SchemaRetrieverRetrieveConstraintsCleanupFamiliesFinish : (ModFamily<*>) -> Unit {
  /**
   * Same as the finish step for sequences: remove, then sort.
   */
  override fun invoke(family: ModFamily<*>) {
    family.removeSyncPendingChildren()
    family.sort()
  }
}

/** Finds the table of a constraint row by name, ignoring case when [ignoreCase] is set. */
class Db2IntrospectorDb2SchemaRetrieverRetrieveConstraintsConstraintTableLookup(private val ignoreCase: Boolean, private val name: String)
  : (Iterable<Db2Table>) -> Db2Table? {
  /**
   * The first match wins; with ignoreCase, names differing only in case go to the earliest table.
   */
  override fun invoke(tables: Iterable<Db2Table>): Db2Table? = tables.firstOrNull { it.name.equals(name, ignoreCase) }
}

/** Finds the table of a check row by name, ignoring case when [ignoreCase] is set. */
class Db2IntrospectorDb2SchemaRetrieverRetrieveConstraintsCheckTableLookup(private val ignoreCase: Boolean, private val name: String)
  : (Iterable<Db2Table>) -> Db2Table? {
  /**
   * Same lookup as for constraint rows.
   */
  override fun invoke(tables: Iterable<Db2Table>): Db2Table? = tables.firstOrNull { it.name.equals(name, ignoreCase) }
}
