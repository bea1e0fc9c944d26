/*
 * Turns the rows of the H2 INFORMATION_SCHEMA queries into model elements of one schema, with one
 * small function object per row kind. Each reader holds the schema retriever closure r and the
 * schema it fills. The main-content object calls r's retrieve passes in a fixed order, and several
 * readers depend on what earlier passes left. The column, constraint and trigger readers find
 * their owner by name among the schema's tables and views. The constraint reader fills a keys map
 * that both foreign-key readers read, and the routine reader fills an alias map that the argument
 * reader reads.
 */
package com.intellij.database.dialects.h2.introspector

import com.intellij.database.dialects.base.introspector.NameCache
import com.intellij.database.dialects.h2.model.H2Check
import com.intellij.database.dialects.h2.model.H2Column
import com.intellij.database.dialects.h2.model.H2ForeignKey
import com.intellij.database.dialects.h2.model.H2Key
import com.intellij.database.dialects.h2.model.H2Routine
import com.intellij.database.dialects.h2.model.H2Schema
import com.intellij.database.dialects.h2.model.H2Table
import com.intellij.database.dialects.h2.model.H2View
import com.intellij.database.model.SequenceIdentity
import com.intellij.database.model.TrigEvent
import com.intellij.database.model.TrigTurn
import com.intellij.database.model.basic.BasicModConstraint
import com.intellij.database.model.basic.BasicModElement
import com.intellij.database.model.basic.BasicModNamedElement
import com.intellij.database.model.families.ModFamily
import com.intellij.database.model.families.ModPositioningNamingFamily
import com.intellij.database.script.CompositeText
import com.intellij.util.containers.MultiMap

/** Before a family is read: every child waits to be found again. */
abstract class H2CleanupFamilyStart : (ModFamily<*>) -> Unit {
  override fun invoke(family: ModFamily<*>) = family.markChildrenAsSyncPending()
}

/** After a family is read: the children not found again go, the rest are put in order. */
abstract class H2CleanupFamilyFinish : (ModFamily<*>) -> Unit {
  override fun invoke(family: ModFamily<*>) {
    // Removal comes before sorting, so only the surviving children are ordered.
    family.removeSyncPendingChildren()
    family.sort()
  }
}

/**
 * Every Start object here acts the same, and every Finish object the same. They are stateless
 * singletons told apart only by name, so one instance can serve every family of its kind.
 */
object H2IntrospectorCreateSchemaRetrieverRetrieveDomainsCleanupFamiliesStart : H2CleanupFamilyStart()
object H2IntrospectorCreateSchemaRetrieverRetrieveDomainsCleanupFamiliesFinish : H2CleanupFamilyFinish()
object H2IntrospectorCreateSchemaRetrieverRetrieveTablesCleanupFamiliesStart : H2CleanupFamilyStart()
object H2IntrospectorCreateSchemaRetrieverRetrieveTablesCleanupFamiliesFinish : H2CleanupFamilyFinish()
object H2IntrospectorCreateSchemaRetrieverRetrieveColumnsCleanupFamiliesStart : H2CleanupFamilyStart()
object H2IntrospectorCreateSchemaRetrieverRetrieveColumnsCleanupFamiliesFinish : H2CleanupFamilyFinish()
object H2IntrospectorCreateSchemaRetrieverRetrieveConstraintsCleanupFamiliesStart : H2CleanupFamilyStart()
object H2IntrospectorCreateSchemaRetrieverRetrieveConstraintsCleanupFamiliesFinish : H2CleanupFamilyFinish()
object H2IntrospectorCreateSchemaRetrieverRetrieveIndexesCleanupFamiliesStart : H2CleanupFamilyStart()
object H2IntrospectorCreateSchemaRetrieverRetrieveIndexesCleanupFamiliesFinish : H2CleanupFamilyFinish()
object H2IntrospectorCreateSchemaRetrieverRetrieveTriggersCleanupFamiliesStart : H2CleanupFamilyStart()
object H2IntrospectorCreateSchemaRetrieverRetrieveTriggersCleanupFamiliesFinish : H2CleanupFamilyFinish()
object H2IntrospectorCreateSchemaRetrieverRetrieveSequencesCleanupFamiliesStart : H2CleanupFamilyStart()
object H2IntrospectorCreateSchemaRetrieverRetrieveSequencesCleanupFamiliesFinish : H2CleanupFamilyFinish()
object H2IntrospectorCreateSchemaRetrieverRetrieveRoutinesCleanupFamiliesStart : H2CleanupFamilyStart()
object H2IntrospectorCreateSchemaRetrieverRetrieveRoutinesCleanupFamiliesFinish : H2CleanupFamilyFinish()
object H2IntrospectorCreateSchemaRetrieverRetrieveRoutinesCleanupArgumentFamiliesStart : H2CleanupFamilyStart()
object H2IntrospectorCreateSchemaRetrieverRetrieveRoutinesCleanupArgumentFamiliesFinish : H2CleanupFamilyFinish()
object H2IntrospectorCreateSchemaRetrieverRetrieveConstantsCleanupFamiliesStart : H2CleanupFamilyStart()
object H2IntrospectorCreateSchemaRetrieverRetrieveConstantsCleanupFamiliesFinish : H2CleanupFamilyFinish()
object H2IntrospectorCreateSchemaRetrieverRetrieveSynonymsCleanupFamiliesStart : H2CleanupFamilyStart()
object H2IntrospectorCreateSchemaRetrieverRetrieveSynonymsCleanupFamiliesFinish : H2CleanupFamilyFinish()

/** The main content of a schema, kind by kind: constraints after columns, arguments after routines. */
class H2IntrospectorCreateSchemaRetrieverRetrieveMainContentOfSchema(private val r: H2IntrospectorCreateSchemaRetrieverClosure) : (H2Schema) -> Unit {
  override fun invoke(schema: H2Schema) {
    // Tables must come before columns, constraints and triggers, because those readers skip any
    // row whose table or view is not yet in the schema. Reading columns before tables would drop
    // every column row.
    r.retrieveDomains(schema)
    r.retrieveTables(schema)
    r.retrieveColumns(schema)
    r.retrieveConstraints(schema)
    r.retrieveIndexes(schema)
    r.retrieveTriggers(schema)
    r.retrieveSequences(schema)
    r.retrieveRoutines(schema)
    r.retrieveConstants(schema)
    r.retrieveSynonyms(schema)
  }
}

/** Finds a table by name, ignoring case when [ignoreCase] is set. */
class H2IntrospectorCreateSchemaRetrieverTableLookup(private val ignoreCase: Boolean, private val name: String) : (Iterable<H2Table>) -> H2Table? {
  /**
   * Returns the first match in iteration order, or null when there is none. With ignoreCase set,
   * both orders and ORDERS match a table named Orders.
   */
  override fun invoke(tables: Iterable<H2Table>): H2Table? = tables.firstOrNull { it.name.equals(name, ignoreCase) }
}

/** The table or view of that name, the one last looked up when the name is the same. */
private fun tableOrView(schema: H2Schema, cache: NameCache<BasicModNamedElement>, name: String): BasicModNamedElement? {
  // The cache holds a single element and compares names with exact case. Consecutive rows of one
  // table search the families only once, so rows for T1, T1, T2 search twice.
  cache.v?.let { if (it.name == name) return it }
  // Tables are searched before views, so a table wins over a view of the same name. A miss stores
  // null in the cache, so the next row searches again.
  return (schema.tables.firstOrNull { it.name == name } ?: schema.views.firstOrNull { it.name == name }).also { cache.v = it }
}

/**
 * A name that resolves to a view yields null here but still leaves the view in the cache.
 */
private fun table(schema: H2Schema, cache: NameCache<BasicModNamedElement>, name: String): H2Table? = tableOrView(schema, cache, name) as? H2Table

/**
 * Renews a domain under the row's id and name, and sets its type, default and remarks.
 */
class H2IntrospectorCreateSchemaRetrieverRetrieveDomainsDomainReader(
  private val r: H2IntrospectorCreateSchemaRetrieverClosure, private val schema: H2Schema,
) : (H2IntroQueries.DomainInfo) -> Unit {
  override fun invoke(info: H2IntroQueries.DomainInfo) {
    schema.domains.renew(info.id, info.domain_name).apply {
      // getDataType keeps numeric_precision as a size only for types in its sets, and only when it
      // is above zero.
      dataType = r.introspector.getDataType(info.type_name, info.numeric_precision, info.numeric_scale)
      defaultExpression = info.domain_default
      comment = info.remarks
    }
  }
}

/** A table row makes a table, a view row (with its query) a view. */
class H2IntrospectorCreateSchemaRetrieverRetrieveTablesTableReader(
  private val r: H2IntrospectorCreateSchemaRetrieverClosure, private val schema: H2Schema,
) : (H2IntroQueries.TableInfo) -> Unit {
  override fun invoke(info: H2IntroQueries.TableInfo) {
    // Only the exact text VIEW makes a view; any other type, null included, makes a table.
    if (info.table_type == "VIEW") {
      schema.views.renew(info.id, info.table_name).apply {
        // A null definition leaves the view without source text.
        sourceText = info.view_definition?.let { CompositeText(it, CompositeText.Kind.ORIGINAL_TEXT) }
        comment = info.remarks
      }
    }
    else {
      schema.tables.renew(info.id, info.table_name).comment = info.remarks
    }
  }
}

/**
 * Adds columns to tables and views alike, finding the owner through tableCache.
 */
class H2IntrospectorCreateSchemaRetrieverRetrieveColumnsColumnReader(
  private val r: H2IntrospectorCreateSchemaRetrieverClosure, private val schema: H2Schema, private val tableCache: NameCache<BasicModNamedElement>,
) : (H2IntroQueries.ColumnInfo) -> Unit {
  override fun invoke(info: H2IntroQueries.ColumnInfo) {
    // A row whose owner is neither a table nor a view in the schema is skipped.
    val columns: ModPositioningNamingFamily<out H2Column> = when (val owner = tableOrView(schema, tableCache, info.table_name)) {
      is H2Table -> owner.columns
      is H2View -> owner.columns
      else -> return
    }
    // Columns are made by name, not id, so a second row with the same table and column name
    // updates the same column.
    columns.createOrGet(info.column_name).apply {
      position = info.ordinal_position
      dataType = with(r) { info.getDataType() }
      // Only the text NO marks the column not null; YES or null leaves it nullable.
      isNotNull = info.is_nullable == "NO"
      defaultExpression = info.column_default
      comment = info.remarks
    }
  }
}

/** Makes the keys, foreign keys and checks of the tables, and keeps each by its table and name for the later passes. */
class H2IntrospectorCreateSchemaRetrieverRetrieveConstraintsConstraintReader(
  private val keys: HashMap<Pair<String, String>, BasicModConstraint>,
  private val r: H2IntrospectorCreateSchemaRetrieverClosure, private val schema: H2Schema, private val tableCache: NameCache<BasicModNamedElement>,
) : (H2IntroQueries.ConstraintInfo) -> Unit {
  override fun invoke(info: H2IntroQueries.ConstraintInfo) {
    // Views resolve to null through table(), so their constraints are skipped.
    val table = table(schema, tableCache, info.table_name) ?: return
    // A null column list is parsed as empty text.
    val columns = r.parseColumnList(info.column_list ?: "")
    // An unknown constraint type returns before the remarks are set and before the keys map is
    // touched.
    val constraint: BasicModConstraint = when (info.constraint_type) {
      "PRIMARY KEY", "UNIQUE" -> table.keys.createOrGet(info.constraint_name).apply {
        // UNIQUE shares this branch, with isPrimary set to false.
        isPrimary = info.constraint_type == "PRIMARY KEY"
        colNames = columns
      }
      "FOREIGN KEY" -> table.foreignKeys.createOrGet(info.constraint_name).apply { colNames = columns }
      "CHECK" -> table.checks.createOrGet(info.constraint_name).apply { predicate = info.check_clause }
      else -> return
    }
    constraint.comment = info.remarks
    // Keying by table and constraint name keeps same-named constraints of different tables apart.
    // A repeated pair replaces the earlier entry.
    keys[info.table_name to info.constraint_name] = constraint
  }
}

/** Gives the foreign keys made before their referenced table and key and their rules. */
class H2IntrospectorCreateSchemaRetrieverRetrieveConstraintsForeignKeyReader(
  private val keys: HashMap<Pair<String, String>, BasicModConstraint>,
  private val r: H2IntrospectorCreateSchemaRetrieverClosure, private val schema: H2Schema, private val tableCache: NameCache<BasicModNamedElement>,
) : (H2IntroQueries.ForeignKeyInfo) -> Unit {
  override fun invoke(info: H2IntroQueries.ForeignKeyInfo) {
    // When the pair is absent or holds a key or a check, the foreign key is made on the table by
    // name. Such a key is not put into keys, so the foreign-key column reader will not find it.
    val key = keys[info.table_name to info.constraint_name] as? H2ForeignKey
              ?: table(schema, tableCache, info.table_name)?.foreignKeys?.createOrGet(info.constraint_name)
              ?: return
    key.refSchemaName = info.ref_schema
    key.refTableName = info.ref_table
    key.refKeyName = info.ref_key
    // Both rules are mapped from the raw rule text by r.getCascadeRule.
    key.onUpdate = r.getCascadeRule(info.update_rule)
    key.onDelete = r.getCascadeRule(info.delete_rule)
  }
}

/** Gathers the referenced columns of each foreign key, in the order of its columns. */
class H2IntrospectorCreateSchemaRetrieverRetrieveConstraintsForeignKeyColumnReader(
  private val keys: HashMap<Pair<String, String>, BasicModConstraint>, private val fkColNames: MultiMap<H2ForeignKey, String>,
) : (H2IntroQueries.ForeignKeyColumnInfo) -> Unit {
  override fun invoke(info: H2IntroQueries.ForeignKeyColumnInfo) {
    // Rows whose pair is missing or is not a foreign key are skipped.
    val key = keys[info.table_name to info.constraint_name] as? H2ForeignKey ?: return
    // Values are appended in the order the rows arrive, under the key object itself.
    fkColNames.putValue(key, info.ref_column_name)
  }
}

/** Adds a column to its index: to the columns, and to the reverse ones when it is sorted descending. */
class H2IntrospectorCreateSchemaRetrieverRetrieveIndexesIndexColumnReader(
  private val indexes: Map<Long, H2IntroQueries.IndexInfo>,
) : (H2IntroQueries.IndexColumnInfo) -> Unit {
  override fun invoke(info: H2IntroQueries.IndexColumnInfo) {
    // Rows for indexes not in the map are skipped.
    val index = indexes[info.id] ?: return
    index.columnNames.add(info.column_name)
    // A descending column goes into both lists. For an index on A ASC and B DESC, columnNames is
    // [A, B] and reverseColumnNames is [B].
    if (info.ordering_specification == "DESC") index.reverseColumnNames.add(info.column_name)
  }
}

/** A trigger with each of its events; H2 runs a Java class for it. */
class H2IntrospectorCreateSchemaRetrieverRetrieveTriggersTriggerReader(
  private val r: H2IntrospectorCreateSchemaRetrieverClosure, private val schema: H2Schema, private val tableCache: NameCache<BasicModNamedElement>,
) : (H2IntroQueries.TriggerInfo) -> Unit {
  override fun invoke(info: H2IntroQueries.TriggerInfo) {
    val table = table(schema, tableCache, info.table_name) ?: return
    table.triggers.renew(info.id, info.trigger_name).apply {
      // Anything but ROW, null included, counts as statement level.
      val row = info.action_orientation == "ROW"
      // An unknown timing leaves turn null.
      turn = when (info.action_timing) {
        "BEFORE" -> if (row) TrigTurn.BEFORE_ROW else TrigTurn.BEFORE_STATEMENT
        "AFTER" -> if (row) TrigTurn.AFTER_ROW else TrigTurn.AFTER_STATEMENT
        "INSTEAD OF" -> if (row) TrigTurn.INSTEAD_OF_ROW else TrigTurn.INSTEAD_OF_STATEMENT
        else -> null
      }
      // The event text must equal an enum name exactly; unknown events are ignored.
      val event = TrigEvent.entries.firstOrNull { it.name == info.event_manipulation }
      // The event is added to the existing set rather than replacing it, so events already on the
      // trigger stay.
      if (event != null) events = events + event
      className = info.java_class
      comment = info.remarks
    }
  }
}

/** A sequence: its bounds are kept only where they differ from the defaults of its direction. */
class H2IntrospectorCreateSchemaRetrieverRetrieveSequencesSequenceReader(
  private val r: H2IntrospectorCreateSchemaRetrieverClosure, private val schema: H2Schema,
) : (H2IntroQueries.SequenceInfo) -> Unit {
  override fun invoke(info: H2IntroQueries.SequenceInfo) {
    schema.sequences.renew(info.id, info.sequence_name).apply {
      // Start and increment go into the identity, and its third part is left null.
      sequenceIdentity = SequenceIdentity(info.start_value, info.increment, null)
      // A bound equal to the default that r computes for this row is stored as null. For example,
      // if defaultMin() gives 1 and min_value is 1, minValue is null, while a min_value of 5 is
      // kept.
      minValue = info.min_value.takeIf { it != with(r) { info.defaultMin() } }
      maxValue = info.max_value.takeIf { it != with(r) { info.defaultMax() } }
      isCycled = info.is_cycle
      // Precision and scale are passed as zero, so the type never carries a size.
      dataType = r.introspector.getDataType(info.data_type, 0, 0)
      comment = info.remarks
    }
  }
}

/** A routine row makes an aggregate or a routine, kept by its specific name for the arguments. */
class H2IntrospectorCreateSchemaRetrieverRetrieveRoutinesRoutineReader(
  private val r: H2IntrospectorCreateSchemaRetrieverClosure, private val schema: H2Schema, private val aliasMap: HashMap<String, BasicModElement>,
) : (H2IntroQueries.RoutineInfo) -> Unit {
  override fun invoke(info: H2IntroQueries.RoutineInfo) {
    // Only the exact text AGGREGATE makes an aggregate; everything else becomes a routine.
    val element: BasicModNamedElement = if (info.routine_type == "AGGREGATE") {
      schema.aggregates.renew(info.id, info.routine_name)
    }
    else {
      schema.routines.renew(info.id, info.routine_name).apply {
        isProcedure = info.routine_type == "PROCEDURE"
        // A null type name leaves the return type null rather than unknown.
        returnType = info.type_name?.let { r.introspector.getDataType(it, info.numeric_precision, info.numeric_scale) }
      }
    }
    element.comment = info.remarks
    // Aggregates are stored here too, and a repeated specific name replaces the earlier element.
    aliasMap[info.specific_name] = element
  }
}

/** An argument of a routine made in the routine pass; arguments of aggregates are not kept. */
class H2IntrospectorCreateSchemaRetrieverRetrieveRoutinesArgumentReader(
  private val r: H2IntrospectorCreateSchemaRetrieverClosure, private val schema: H2Schema, private val aliasMap: HashMap<String, BasicModElement>,
) : (H2IntroQueries.ArgumentInfo) -> Unit {
  override fun invoke(info: H2IntroQueries.ArgumentInfo) {
    // The cast sends rows whose specific name is missing, or maps to an aggregate, to this return.
    val routine = aliasMap[info.specific_name] as? H2Routine ?: return
    // An unnamed argument is named from its position, so position 2 gives P2.
    routine.arguments.createOrGet(info.parameter_name ?: "P${info.ordinal_position}").apply {
      position = info.ordinal_position
      dataType = r.introspector.getDataType(info.type_name, info.numeric_precision, info.numeric_scale)
    }
  }
}

/**
 * Renews a constant under the row's id and name, with its type, value expression and remarks.
 */
class H2IntrospectorCreateSchemaRetrieverRetrieveConstantsConstantReader(
  private val r: H2IntrospectorCreateSchemaRetrieverClosure, private val schema: H2Schema,
) : (H2IntroQueries.ConstantInfo) -> Unit {
  override fun invoke(info: H2IntroQueries.ConstantInfo) {
    schema.constants.renew(info.id, info.constant_name).apply {
      dataType = r.introspector.getDataType(info.type_name, info.numeric_precision, info.numeric_scale)
      valueExpression = info.value_definition
      comment = info.remarks
    }
  }
}

/**
 * Renews a synonym under the row's id and name, and records the schema and object it points to.
 */
class H2IntrospectorCreateSchemaRetrieverRetrieveSynonymsSynonymReader(
  private val r: H2IntrospectorCreateSchemaRetrieverClosure, private val schema: H2Schema,
) : (H2IntroQueries.SynonymInfo) -> Unit {
  override fun invoke(info: H2IntroQueries.SynonymInfo) {
    schema.synonyms.renew(info.id, info.synonym_name).apply {
      targetSchemaName = info.synonym_for_schema
      targetObjectName = info.synonym_for
      comment = info.remarks
    }
  }
}
