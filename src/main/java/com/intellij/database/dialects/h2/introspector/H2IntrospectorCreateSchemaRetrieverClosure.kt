/*
 * Fills an H2 schema model by running one introspection query per kind of object: domains, tables
 * and views, columns, constraints, indexes, triggers, sequences, routines, constants and synonyms.
 * Each retrieve method wraps its query in a prepare step and a finish step over the affected
 * families, and hands the rows to a reader object that gets this closure back to call its helpers.
 * Constraint and routine retrieval run several dependent queries in sequence, sharing a map
 * between their readers. Indexes are gathered fully into memory first and only then matched to
 * tables.
 */
package com.intellij.database.dialects.h2.introspector

import com.intellij.database.dialects.base.introspector.BaseIntrospectionFunctions
import com.intellij.database.dialects.base.introspector.BaseIntrospector
import com.intellij.database.dialects.base.introspector.NameCache
import com.intellij.database.dialects.h2.model.H2Database
import com.intellij.database.dialects.h2.model.H2ForeignKey
import com.intellij.database.dialects.h2.model.H2Root
import com.intellij.database.dialects.h2.model.H2Schema
import com.intellij.database.dialects.h2.model.H2Table
import com.intellij.database.layoutedQueries.DBTransaction
import com.intellij.database.model.DataType
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.basic.BasicModConstraint
import com.intellij.database.model.basic.BasicModElement
import com.intellij.database.model.basic.BasicModNamedElement
import com.intellij.database.model.basic.BasicModSchema
import com.intellij.database.model.properties.CascadeRule
import com.intellij.database.script.CompositeText
import com.intellij.sql.dialects.h2.H2Dialect
import com.intellij.sql.dialects.h2.H2Lexer
import com.intellij.sql.psi.SqlTokens
import com.intellij.sql.psi.SqlTypeElement
import com.intellij.sql.psi.impl.SqlPsiElementFactory
import com.intellij.util.SmartList
import com.intellij.util.containers.MultiMap

/**
 * Schema retriever whose base class is built from the super transaction and super schema; every
 * query below uses the `transaction` inherited from that base.
 */
class H2IntrospectorCreateSchemaRetrieverClosure internal constructor(
    internal val introspector: H2Introspector,
    transaction: DBTransaction,
    internal val capturedSchema: H2Schema,
    superTransaction: DBTransaction,
    superSchema: BasicModSchema,
) : H2SchemaRetrieverBase(introspector, superTransaction, superSchema) {
  /**
   * Returns true for any transaction and schema, so the base may always take the incremental path.
   */
  override fun isPossibleToIntrospectSchemaIncrementally(tran: DBTransaction, schema: H2Schema): Boolean {
    return true
  }

  override fun retrieveMainContent() {
    // Passes this closure to the main-content object, so it can call the internal retrieve methods
    // while the schema context set up by inSchema is active.
    inSchema(H2IntrospectorCreateSchemaRetrieverRetrieveMainContentOfSchema(this))
  }

  internal fun retrieveDomains(schema: H2Schema) {
    introspector.reportRetrieving("domains", "introspection.retrieve.domains")
    // the families are prepared before the query and cleaned up after it
    val prepare = H2IntrospectorCreateSchemaRetrieverRetrieveDomainsCleanupFamiliesStart
    prepare(schema.domains)
    H2IntroQueries.processDomains(transaction, schema,
                                  H2IntrospectorCreateSchemaRetrieverRetrieveDomainsDomainReader(this, schema))
    val finish = H2IntrospectorCreateSchemaRetrieverRetrieveDomainsCleanupFamiliesFinish
    finish(schema.domains)
  }

  /**
   * Tables and views come from one query, so both families are prepared before it and finished
   * after it, and the reader chooses which family each row goes to.
   */
  internal fun retrieveTables(schema: H2Schema) {
    introspector.reportRetrieving(ObjectKind.TABLE)
    val prepare = H2IntrospectorCreateSchemaRetrieverRetrieveTablesCleanupFamiliesStart
    prepare(schema.tables)
    prepare(schema.views)
    H2IntroQueries.processTables(transaction, schema,
                                 H2IntrospectorCreateSchemaRetrieverRetrieveTablesTableReader(this, schema))
    val finish = H2IntrospectorCreateSchemaRetrieverRetrieveTablesCleanupFamiliesFinish
    finish(schema.tables)
    finish(schema.views)
  }

  /**
   * Gets a fresh name cache per call, which is handed to the reader and kept for all rows of this
   * one query.
   */
  internal fun retrieveColumns(schema: H2Schema) {
    val tableCache = NameCache<BasicModNamedElement>()
    introspector.reportRetrieving(ObjectKind.COLUMN)
    val prepare = H2IntrospectorCreateSchemaRetrieverRetrieveColumnsCleanupFamiliesStart
    for (table in schema.tables) prepare(table.columns)
    for (view in schema.views) prepare(view.columns)
    // The server version goes to the query as well as the transaction, so the column query can
    // vary with it.
    H2IntroQueries.processColumns(introspector.serverVersion, transaction, schema,
                                  H2IntrospectorCreateSchemaRetrieverRetrieveColumnsColumnReader(this, schema, tableCache))
    val finish = H2IntrospectorCreateSchemaRetrieverRetrieveColumnsCleanupFamiliesFinish
    for (table in schema.tables) finish(table.columns)
    for (view in schema.views) finish(view.columns)
  }

  internal fun retrieveConstraints(schema: H2Schema) {
    val tableCache = NameCache<BasicModNamedElement>()
    introspector.reportRetrieving("constraints", "introspection.retrieve.constraints")
    val prepare = H2IntrospectorCreateSchemaRetrieverRetrieveConstraintsCleanupFamiliesStart
    for (table in schema.tables) {
      prepare(table.keys)
      prepare(table.foreignKeys)
      prepare(table.checks)
    }
    // Shared by the constraint, foreign key and foreign key column readers, so later readers can
    // find constraints recorded by earlier ones; the three queries must run in this order.
    val keys = HashMap<Pair<String, String>, BasicModConstraint>()
    H2IntroQueries.processConstraints(transaction, schema,
                                      H2IntrospectorCreateSchemaRetrieverRetrieveConstraintsConstraintReader(keys, this, schema, tableCache))
    H2IntroQueries.processForeignKeys(transaction, schema,
                                      H2IntrospectorCreateSchemaRetrieverRetrieveConstraintsForeignKeyReader(keys, this, schema, tableCache))
    // Referenced column names are collected per foreign key in row order and assigned only once
    // every row is read, so each key gets its whole list in one assignment.
    val fkColNames = MultiMap<H2ForeignKey, String>()
    H2IntroQueries.processForeignKeyColumns(transaction, schema,
                                            H2IntrospectorCreateSchemaRetrieverRetrieveConstraintsForeignKeyColumnReader(keys, fkColNames))
    // Foreign keys with no column rows do not appear here and keep their current refColNames.
    for ((key, value) in fkColNames.entrySet()) {
      key.refColNames = value.toList()
    }
    val finish = H2IntrospectorCreateSchemaRetrieverRetrieveConstraintsCleanupFamiliesFinish
    for (table in schema.tables) {
      finish(table.keys)
      finish(table.foreignKeys)
      finish(table.checks)
    }
  }

  /**
   * Lexes the text with the H2 lexer and keeps only identifier tokens. For example "(A, B)" gives
   * [A, B] because parentheses and commas are dropped. The loop ends when the token type becomes
   * null at the end of input, so an empty string gives an empty list.
   */
  internal fun parseColumnList(s: String): List<String> {
    val result = SmartList<String>()
    val lexer = H2Lexer()
    lexer.start(s)
    while (true) {
      val tt = lexer.tokenType ?: return result
      if (tt == SqlTokens.SQL_IDENT) {
        result.add(lexer.tokenText)
      }
      lexer.advance()
    }
  }

  /**
   * Codes 0, 1, 2 and 4 have their own rules; any other code, 3 included, falls through to
   * no_action.
   */
  internal fun getCascadeRule(code: Int): CascadeRule = when (code) {
    0 -> CascadeRule.cascade
    1 -> CascadeRule.restrict
    2 -> CascadeRule.set_null
    4 -> CascadeRule.set_default
    else -> CascadeRule.no_action
  }

  /**
   * When column_type is present, the full type text is parsed as an H2 type element and its data
   * type is used. The cast throws if the parsed element is not a SqlTypeElement. Otherwise the
   * type is built from type_name, precision and scale.
   */
  internal fun H2IntroQueries.ColumnInfo.getDataType(): DataType {
    return if (column_type != null) {
      val fragment = SqlPsiElementFactory.createDataTypeFromText(column_type!!, H2Dialect.INSTANCE, introspector.project, null, false) as SqlTypeElement
      fragment.dataType
    }
    else {
      introspector.getDataType(type_name, numeric_precision, numeric_scale)
    }
  }

  internal fun retrieveIndexes(schema: H2Schema) {
    introspector.reportRetrieving(ObjectKind.INDEX)
    val prepare = H2IntrospectorCreateSchemaRetrieverRetrieveIndexesCleanupFamiliesStart
    for (table in schema.tables) prepare(table.indices)
    // Keyed by index id; if two rows share an id, the later one wins. associateBy keeps query
    // order, so the loop below sees indexes in row order.
    val indexes = H2IntroQueries.retrieveIndexes(transaction, schema).associateBy { it.id }
    // The reader fills in the column names of the index entries already in the map.
    H2IntroQueries.processIndexColumns(transaction, schema, H2IntrospectorCreateSchemaRetrieverRetrieveIndexesIndexColumnReader(indexes))
    val tableCache = NameCache<H2Table>()
    for (info in indexes.values) {
      val tableName = info.table_name
      // reuse the last looked up table while the name stays the same
      val cached = tableCache.v
      // The one-entry cache only saves a lookup when indexes of the same table come one after
      // another. A failed lookup stores null, so the next index with that name looks the table up
      // again.
      val table = if (cached != null && cached.name == tableName) {
        cached
      }
      else {
        val lookup = H2IntrospectorCreateSchemaRetrieverTableLookup(false, tableName)
        tableCache.v = lookup(schema.tables)
        tableCache.v
      }
      // Indexes whose table is not in the model are skipped.
      if (table != null) {
        // Renews the index by id and name, so an index that already exists keeps its model
        // element.
        table.indices.renew(info.id, info.index_name).apply {
          // A generated index counts as auto-created and its name is treated as a surrogate.
          isAutoCreated = info.is_generated
          isNameSurrogate = info.is_generated
          isUnique = !info.non_unique
          colNames = info.columnNames
          reverseColNames = info.reverseColumnNames
          // SQL text is trimmed and wrapped as composite source text; a null sql leaves sourceText
          // null.
          sourceText = info.sql?.trim()?.let { BaseIntrospectionFunctions.toCompositeText(it, CompositeText.Kind.DECOMPILED_TEXT) }
          comment = info.remarks
        }
      }
    }
    val finish = H2IntrospectorCreateSchemaRetrieverRetrieveIndexesCleanupFamiliesFinish
    for (table in schema.tables) finish(table.indices)
  }

  internal fun retrieveTriggers(schema: H2Schema) {
    introspector.reportRetrieving(ObjectKind.TRIGGER)
    // Gets a fresh name cache, handed to the trigger reader like the caches for columns and
    // constraints.
    val tableCache = NameCache<BasicModNamedElement>()
    val prepare = H2IntrospectorCreateSchemaRetrieverRetrieveTriggersCleanupFamiliesStart
    for (table in schema.tables) prepare(table.triggers)
    H2IntroQueries.processTriggers(transaction, schema,
                                   H2IntrospectorCreateSchemaRetrieverRetrieveTriggersTriggerReader(this, schema, tableCache))
    val finish = H2IntrospectorCreateSchemaRetrieverRetrieveTriggersCleanupFamiliesFinish
    for (table in schema.tables) finish(table.triggers)
  }

  internal fun retrieveSequences(schema: H2Schema) {
    introspector.reportRetrieving(ObjectKind.SEQUENCE)
    val prepare = H2IntrospectorCreateSchemaRetrieverRetrieveSequencesCleanupFamiliesStart
    prepare(schema.sequences)
    H2IntroQueries.processSequences(transaction, schema,
                                    H2IntrospectorCreateSchemaRetrieverRetrieveSequencesSequenceReader(this, schema))
    val finish = H2IntrospectorCreateSchemaRetrieverRetrieveSequencesCleanupFamiliesFinish
    finish(schema.sequences)
  }

  /**
   * A zero or positive increment counts as ascending and starts at 1; a negative one gets
   * Long.MIN_VALUE.
   */
  internal fun H2IntroQueries.SequenceInfo.defaultMin(): Long =
    if (increment >= 0L) 1L else Long.MIN_VALUE

  /**
   * Mirrors defaultMin: increment -2 gives a range of Long.MIN_VALUE to -1, and increment 5 gives
   * 1 to Long.MAX_VALUE.
   */
  internal fun H2IntroQueries.SequenceInfo.defaultMax(): Long =
    if (increment >= 0L) Long.MAX_VALUE else -1L

  internal fun retrieveRoutines(schema: H2Schema) {
    introspector.reportRetrieving(ObjectKind.ROUTINE)
    // Filled by the routine reader and read by the argument reader, so arguments can be linked to
    // routines from the first query.
    val aliasMap = HashMap<String, BasicModElement>()
    val prepare = H2IntrospectorCreateSchemaRetrieverRetrieveRoutinesCleanupFamiliesStart
    prepare(schema.routines)
    prepare(schema.aggregates)
    H2IntroQueries.processRoutines(transaction, schema,
                                   H2IntrospectorCreateSchemaRetrieverRetrieveRoutinesRoutineReader(this, schema, aliasMap))
    val finish = H2IntrospectorCreateSchemaRetrieverRetrieveRoutinesCleanupFamiliesFinish
    finish(schema.routines)
    finish(schema.aggregates)
    // Arguments are prepared only after the routine families are finished, so the loop walks the
    // final set of routines. Aggregates get no argument pass here.
    val prepareArguments = H2IntrospectorCreateSchemaRetrieverRetrieveRoutinesCleanupArgumentFamiliesStart
    for (routine in schema.routines) prepareArguments(routine.arguments)
    H2IntroQueries.processRoutineArguments(transaction, schema,
                                           H2IntrospectorCreateSchemaRetrieverRetrieveRoutinesArgumentReader(this, schema, aliasMap))
    val finishArguments = H2IntrospectorCreateSchemaRetrieverRetrieveRoutinesCleanupArgumentFamiliesFinish
    for (routine in schema.routines) finishArguments(routine.arguments)
  }

  internal fun retrieveConstants(schema: H2Schema) {
    introspector.reportRetrieving(ObjectKind.CONSTANT)
    val prepare = H2IntrospectorCreateSchemaRetrieverRetrieveConstantsCleanupFamiliesStart
    prepare(schema.constants)
    // The reader receives the closure and the schema, as the other single-family retrievals do.
    H2IntroQueries.processConstants(transaction, schema,
                                    H2IntrospectorCreateSchemaRetrieverRetrieveConstantsConstantReader(this, schema))
    val finish = H2IntrospectorCreateSchemaRetrieverRetrieveConstantsCleanupFamiliesFinish
    finish(schema.constants)
  }

  internal fun retrieveSynonyms(schema: H2Schema) {
    // synonyms are only introspected on H2 1.4.197 and later
    if (!introspector.serverVersion.isOrGreater(1, 4, 197)) return

    // Reached only after the version check above passes; older servers leave the synonyms family
    // untouched, with neither prepare nor finish run.
    introspector.reportRetrieving(ObjectKind.SYNONYM)
    val prepare = H2IntrospectorCreateSchemaRetrieverRetrieveSynonymsCleanupFamiliesStart
    prepare(schema.synonyms)
    H2IntroQueries.processSynonyms(transaction, schema,
                                   H2IntrospectorCreateSchemaRetrieverRetrieveSynonymsSynonymReader(this, schema))
    val finish = H2IntrospectorCreateSchemaRetrieverRetrieveSynonymsCleanupFamiliesFinish
    finish(schema.synonyms)
  }
}
