/*
 * Runs the H2 catalog queries for one schema and hands each result row to a caller's action. Each
 * query is a SqlQuery built by query(), whose layout fills the like-named fields of a row class.
 * list() binds the schema's real name and runs the query through the inherited performQuery. Rows
 * that belong to a table, index or routine are sorted by that owner first, so they arrive
 * together. Only the column query is chosen by server version.
 */
package com.intellij.database.dialects.h2.introspector

import com.intellij.database.dialects.base.introspector.IntrospectionQueryContext
import com.intellij.database.dialects.h2.model.H2Schema
import com.intellij.database.layoutedQueries.DBTransaction
import com.intellij.database.remote.jdba.core.Layouts
import com.intellij.database.remote.jdba.sql.SqlQuery
import com.intellij.database.util.Version

/**
 * The catalog queries of the H2 introspector over INFORMATION_SCHEMA, one row class a query; fields are named after the
 * columns. Each query takes the schema name as the `:SCHEMA_NAME` parameter. H2 2 keeps no object ids in its catalog,
 * so an object's id is the hash of its name.
 */
object H2IntroQueries : IntrospectionQueryContext(null) {
  /**
   * A domain row. Its id is ora_hash of the domain name, and numeric_precision holds a length or a
   * precision, as SIZE picks.
   */
  class DomainInfo {
    @JvmField var id: Long = 0
    @JvmField var domain_name: String = ""
    @JvmField var type_name: String? = null
    @JvmField var numeric_precision: Int = 0
    @JvmField var numeric_scale: Int = 0
    @JvmField var domain_default: String? = null
    @JvmField var remarks: String? = null
  }

  /**
   * A table or view row. view_definition comes through a left join and stays null when no view row
   * matches.
   */
  class TableInfo {
    @JvmField var id: Long = 0
    @JvmField var table_name: String = ""
    @JvmField var table_type: String? = null
    @JvmField var view_definition: String? = null
    @JvmField var remarks: String? = null
  }

  /** A column of a table or view; [column_type] is the whole type as written, which only H2 1.x gives. */
  class ColumnInfo {
    @JvmField var table_name: String = ""
    @JvmField var column_name: String = ""
    /**
     * The query sorts on this after table_name, so each table's columns arrive in position order.
     */
    @JvmField var ordinal_position: Short = 0
    @JvmField var column_type: String? = null
    @JvmField var type_name: String? = null
    /**
     * In the H2 2 query this is character_maximum_length when set, else numeric_precision;
     * columns1 reads numeric_precision as it is.
     */
    @JvmField var numeric_precision: Int = 0
    @JvmField var numeric_scale: Int = 0
    @JvmField var is_nullable: String? = null
    @JvmField var column_default: String? = null
    @JvmField var remarks: String? = null
  }

  /** A constraint: constraint_type is PRIMARY KEY, UNIQUE, FOREIGN KEY or CHECK; column_list names its columns. */
  class ConstraintInfo {
    @JvmField var table_name: String = ""
    @JvmField var constraint_name: String = ""
    @JvmField var constraint_type: String = ""
    /**
     * Column names joined with a comma and a space in ordinal order, for example "ID, NAME" for a
     * key on ID then NAME. It is null when key_column_usage has no row for the constraint.
     */
    @JvmField var column_list: String? = null
    /**
     * Comes from a left join, so it is null unless a check_constraints row matches the
     * constraint's schema and name.
     */
    @JvmField var check_clause: String? = null
    @JvmField var remarks: String? = null
  }

  /** A foreign key: the referenced key and table, and the rule codes (0 cascade, 1 restrict, 2 set null, 3 no action, 4 set default). */
  class ForeignKeyInfo {
    @JvmField var table_name: String = ""
    @JvmField var constraint_name: String = ""
    /**
     * Taken from the unique constraint's schema, which need not be the queried schema.
     */
    @JvmField var ref_schema: String? = null
    @JvmField var ref_table: String? = null
    @JvmField var ref_key: String? = null
    /**
     * Both rule fields start at 3, no action, which is also what ruleCode gives for any rule text
     * it does not list.
     */
    @JvmField var update_rule: Int = 3
    @JvmField var delete_rule: Int = 3
  }

  /** A referenced column of a foreign key; the rows of a key come in the order of its columns. */
  class ForeignKeyColumnInfo {
    @JvmField var table_name: String = ""
    @JvmField var constraint_name: String = ""
    /**
     * The column of the referenced key, not the referencing column; the foreignKeyColumns join
     * picks it.
     */
    @JvmField var ref_column_name: String = ""
  }

  /** An index; its columns are added from the index column rows. */
  class IndexInfo {
    @JvmField var id: Long = 0
    @JvmField var index_name: String = ""
    @JvmField var table_name: String = ""
    @JvmField var is_generated: Boolean = false
    @JvmField var non_unique: Boolean = false
    @JvmField var sql: String? = null
    @JvmField var remarks: String? = null
    /**
     * columnNames keeps order and duplicates, while reverseColumnNames is a LinkedHashSet that
     * keeps insertion order and drops repeats. No query selects either of them.
     */
    val columnNames: MutableList<String> = ArrayList()
    val reverseColumnNames: MutableSet<String> = LinkedHashSet()
  }

  /**
   * An index column row. Its id uses the same ora_hash(index_name) as IndexInfo.id, so a column
   * row and its index get equal ids for the same name.
   */
  class IndexColumnInfo {
    @JvmField var id: Long = 0
    @JvmField var column_name: String = ""
    @JvmField var ordering_specification: String? = null
  }

  /** A trigger: a row for each event it fires on. */
  class TriggerInfo {
    @JvmField var id: Long = 0
    @JvmField var trigger_name: String = ""
    @JvmField var table_name: String = ""
    @JvmField var event_manipulation: String? = null
    @JvmField var action_timing: String? = null
    @JvmField var action_orientation: String? = null
    @JvmField var java_class: String? = null
    @JvmField var remarks: String? = null
  }

  /**
   * A sequence row. Until a row is read in, the fields hold 1 for start, minimum and increment,
   * and Long.MAX_VALUE for maximum.
   */
  class SequenceInfo {
    @JvmField var id: Long = 0
    @JvmField var sequence_name: String = ""
    @JvmField var data_type: String? = null
    @JvmField var start_value: Long = 1
    @JvmField var min_value: Long = 1
    @JvmField var max_value: Long = Long.MAX_VALUE
    @JvmField var increment: Long = 1
    /**
     * Computed in SQL as cycle_option = 'YES', so any other option text reads as false.
     */
    @JvmField var is_cycle: Boolean = false
    @JvmField var remarks: String? = null
  }

  /** A routine: routine_type is FUNCTION, PROCEDURE or AGGREGATE; specific_name tells overloads apart. */
  class RoutineInfo {
    /**
     * Hashed from specific_name rather than routine_name, so each overload's id comes from its own
     * specific name.
     */
    @JvmField var id: Long = 0
    @JvmField var routine_name: String = ""
    @JvmField var specific_name: String = ""
    @JvmField var routine_type: String? = null
    @JvmField var type_name: String? = null
    @JvmField var numeric_precision: Int = 0
    @JvmField var numeric_scale: Int = 0
    @JvmField var remarks: String? = null
  }

  /**
   * A routine parameter row, tied to its routine by specific_name and sorted by ordinal_position
   * within it; parameter_name may be null.
   */
  class ArgumentInfo {
    @JvmField var specific_name: String = ""
    @JvmField var ordinal_position: Short = 0
    @JvmField var parameter_name: String? = null
    @JvmField var type_name: String? = null
    @JvmField var numeric_precision: Int = 0
    @JvmField var numeric_scale: Int = 0
  }

  /**
   * A constant row. value_definition is the value's text, and the type fields follow SIZE like
   * those of columns.
   */
  class ConstantInfo {
    @JvmField var id: Long = 0
    @JvmField var constant_name: String = ""
    @JvmField var value_definition: String? = null
    @JvmField var type_name: String? = null
    @JvmField var numeric_precision: Int = 0
    @JvmField var numeric_scale: Int = 0
    @JvmField var remarks: String? = null
  }

  /**
   * A synonym row naming the schema and the object it stands for; both target fields are nullable.
   */
  class SynonymInfo {
    @JvmField var id: Long = 0
    @JvmField var synonym_name: String = ""
    @JvmField var synonym_for_schema: String? = null
    @JvmField var synonym_for: String? = null
    @JvmField var remarks: String? = null
  }

  /** The size of a type: the length of a character or binary type, else the precision. */
  private const val SIZE = "coalesce(character_maximum_length, numeric_precision) as numeric_precision, numeric_scale"

  /**
   * Builds a named SqlQuery whose result is a list of R rows. Reified R gives the row class to
   * Layouts.structOf, and trimIndent drops the raw string's margin.
   */
  private inline fun <reified R> query(name: String, text: String): SqlQuery<List<R>> =
    SqlQuery(name, text.trimIndent(), Layouts.listOf(Layouts.structOf(R::class.java)))

  /**
   * Each query aliases catalog columns to the row class's field names, as here with data_type to
   * type_name.
   */
  private val domains = query<DomainInfo>("H2Domains", """
    select ora_hash(domain_name) as id, domain_name, data_type as type_name, $SIZE, domain_default, remarks
    from information_schema.domains where domain_schema = :SCHEMA_NAME order by domain_name""")

  /**
   * The left join keeps tables that have no view row, and it matches on schema as well as on name.
   */
  private val tables = query<TableInfo>("H2Tables", """
    select ora_hash(t.table_name) as id, t.table_name, t.table_type, v.view_definition, t.remarks
    from information_schema.tables t
    left join information_schema.views v on v.table_schema = t.table_schema and v.table_name = t.table_name
    where t.table_schema = :SCHEMA_NAME order by t.table_name""")

  /**
   * The H2 2 column query: sizes come through SIZE, and column_type is not selected, so it stays
   * null.
   */
  private val columns = query<ColumnInfo>("H2Columns", """
    select table_name, column_name, ordinal_position, data_type as type_name, $SIZE, is_nullable, column_default, remarks
    from information_schema.columns where table_schema = :SCHEMA_NAME order by table_name, ordinal_position""")

  /** H2 1.x gives the whole type as written. */
  private val columns1 = query<ColumnInfo>("H2Columns1", """
    select table_name, column_name, ordinal_position, column_type, type_name, numeric_precision, numeric_scale, is_nullable,
           column_default, remarks
    from information_schema.columns where table_schema = :SCHEMA_NAME order by table_name, ordinal_position""")

  /**
   * The correlated subquery gathers the constraint's key columns with listagg in ordinal order.
   * Constraints are sorted by table and then by name.
   */
  private val constraints = query<ConstraintInfo>("H2Constraints", """
    select tc.table_name, tc.constraint_name, tc.constraint_type,
           (select listagg(k.column_name, ', ') within group (order by k.ordinal_position) from information_schema.key_column_usage k
            where k.constraint_schema = tc.constraint_schema and k.constraint_name = tc.constraint_name) as column_list,
           cc.check_clause, tc.remarks
    from information_schema.table_constraints tc
    left join information_schema.check_constraints cc
      on cc.constraint_schema = tc.constraint_schema and cc.constraint_name = tc.constraint_name
    where tc.table_schema = :SCHEMA_NAME order by tc.table_name, tc.constraint_name""")

  /**
   * Maps rule text to the codes of ForeignKeyInfo: CASCADE gives 0, RESTRICT 1, SET NULL 2 and SET
   * DEFAULT 4. Anything else, NO ACTION included, gives 3. For example, ruleCode("rc.update_rule")
   * builds a case expression over that column.
   */
  private fun ruleCode(column: String) =
    "case $column when 'CASCADE' then 0 when 'RESTRICT' then 1 when 'SET NULL' then 2 when 'SET DEFAULT' then 4 else 3 end"

  /**
   * tc finds the referencing table through the foreign key's own name, and kc finds the referenced
   * table through the unique constraint the key points at.
   */
  private val foreignKeys = query<ForeignKeyInfo>("H2ForeignKeys", """
    select tc.table_name, rc.constraint_name, rc.unique_constraint_schema as ref_schema, kc.table_name as ref_table,
           rc.unique_constraint_name as ref_key, ${ruleCode("rc.update_rule")} as update_rule, ${ruleCode("rc.delete_rule")} as delete_rule
    from information_schema.referential_constraints rc
    join information_schema.table_constraints tc on tc.constraint_schema = rc.constraint_schema and tc.constraint_name = rc.constraint_name
    join information_schema.table_constraints kc
      on kc.constraint_schema = rc.unique_constraint_schema and kc.constraint_name = rc.unique_constraint_name
    where rc.constraint_schema = :SCHEMA_NAME order by tc.table_name, rc.constraint_name""")

  /**
   * fk and uk pair columns through fk.position_in_unique_constraint = uk.ordinal_position. For a
   * key (A, B) referencing (X, Y), rows come out X then Y, because they are sorted by
   * fk.ordinal_position.
   */
  private val foreignKeyColumns = query<ForeignKeyColumnInfo>("H2ForeignKeyColumns", """
    select tc.table_name, rc.constraint_name, uk.column_name as ref_column_name
    from information_schema.referential_constraints rc
    join information_schema.table_constraints tc on tc.constraint_schema = rc.constraint_schema and tc.constraint_name = rc.constraint_name
    join information_schema.key_column_usage fk on fk.constraint_schema = rc.constraint_schema and fk.constraint_name = rc.constraint_name
    join information_schema.key_column_usage uk on uk.constraint_schema = rc.unique_constraint_schema
      and uk.constraint_name = rc.unique_constraint_name and uk.ordinal_position = fk.position_in_unique_constraint
    where rc.constraint_schema = :SCHEMA_NAME order by tc.table_name, rc.constraint_name, fk.ordinal_position""")

  /**
   * non_unique is computed in SQL: it is true for every index type name other than PRIMARY KEY and
   * UNIQUE INDEX.
   */
  private val indexes = query<IndexInfo>("H2Indexes", """
    select ora_hash(index_name) as id, index_name, table_name, is_generated,
           index_type_name not in ('PRIMARY KEY', 'UNIQUE INDEX') as non_unique, remarks
    from information_schema.indexes where index_schema = :SCHEMA_NAME order by table_name, index_name""")

  /**
   * Rows carry only the hashed index name, not the table. They are sorted by index name and then
   * position, so each index's columns arrive together and in order.
   */
  private val indexColumns = query<IndexColumnInfo>("H2IndexColumns", """
    select ora_hash(index_name) as id, column_name, ordering_specification
    from information_schema.index_columns where index_schema = :SCHEMA_NAME order by index_name, ordinal_position""")

  /**
   * A trigger with several events yields several rows, all with the same id, since the id hashes
   * only trigger_name.
   */
  private val triggers = query<TriggerInfo>("H2Triggers", """
    select ora_hash(trigger_name) as id, trigger_name, event_object_table as table_name, event_manipulation, action_timing,
           action_orientation, java_class, remarks
    from information_schema.triggers where trigger_schema = :SCHEMA_NAME order by event_object_table, trigger_name""")

  /**
   * minimum_value and maximum_value are aliased to the shorter min_value and max_value of
   * SequenceInfo.
   */
  private val sequences = query<SequenceInfo>("H2Sequences", """
    select ora_hash(sequence_name) as id, sequence_name, data_type, start_value, minimum_value as min_value,
           maximum_value as max_value, increment, cycle_option = 'YES' as is_cycle, remarks
    from information_schema.sequences where sequence_schema = :SCHEMA_NAME order by sequence_name""")

  /**
   * Sorting by routine_name and then specific_name puts the overloads of one name next to each
   * other.
   */
  private val routines = query<RoutineInfo>("H2Routines", """
    select ora_hash(specific_name) as id, routine_name, specific_name, routine_type, data_type as type_name, $SIZE, remarks
    from information_schema.routines where routine_schema = :SCHEMA_NAME order by routine_name, specific_name""")

  /**
   * Filtered on specific_schema and sorted so that each routine's parameters are contiguous and in
   * position order.
   */
  private val arguments = query<ArgumentInfo>("H2RoutineArguments", """
    select specific_name, ordinal_position, parameter_name, data_type as type_name, $SIZE
    from information_schema.parameters where specific_schema = :SCHEMA_NAME order by specific_name, ordinal_position""")

  /**
   * Constants, like synonyms, tables, indexes and sequences, get their id from ora_hash of their
   * own name.
   */
  private val constants = query<ConstantInfo>("H2Constants", """
    select ora_hash(constant_name) as id, constant_name, value_definition, data_type as type_name, $SIZE, remarks
    from information_schema.constants where constant_schema = :SCHEMA_NAME order by constant_name""")

  private val synonyms = query<SynonymInfo>("H2Synonyms", """
    select ora_hash(synonym_name) as id, synonym_name, synonym_for_schema, synonym_for, remarks
    from information_schema.synonyms where synonym_schema = :SCHEMA_NAME order by synonym_name""")

  /**
   * Binds schema.realName to SCHEMA_NAME, the one parameter that every query above uses, and runs
   * the query with performQuery from IntrospectionQueryContext.
   */
  private fun <X> list(transaction: DBTransaction, query: SqlQuery<List<X>>, schema: H2Schema): List<X> =
    performQuery(transaction, query, mapOf("SCHEMA_NAME" to schema.realName))

  /**
   * Each process function fetches the whole result first, then calls action once per row in query
   * order; for an empty result it is never called.
   */
  fun processDomains(transaction: DBTransaction, schema: H2Schema, action: (DomainInfo) -> Unit) =
    list(transaction, domains, schema).forEach(action)

  fun processTables(transaction: DBTransaction, schema: H2Schema, action: (TableInfo) -> Unit) =
    list(transaction, tables, schema).forEach(action)

  /**
   * Servers for which isOrGreater(2) holds get columns. Older ones get columns1, and with it a
   * filled column_type.
   */
  fun processColumns(serverVersion: Version, transaction: DBTransaction, schema: H2Schema, action: (ColumnInfo) -> Unit) =
    list(transaction, if (serverVersion.isOrGreater(2)) columns else columns1, schema).forEach(action)

  fun processConstraints(transaction: DBTransaction, schema: H2Schema, action: (ConstraintInfo) -> Unit) =
    list(transaction, constraints, schema).forEach(action)

  fun processForeignKeys(transaction: DBTransaction, schema: H2Schema, action: (ForeignKeyInfo) -> Unit) =
    list(transaction, foreignKeys, schema).forEach(action)

  fun processForeignKeyColumns(transaction: DBTransaction, schema: H2Schema, action: (ForeignKeyColumnInfo) -> Unit) =
    list(transaction, foreignKeyColumns, schema).forEach(action)

  /**
   * Unlike the process functions, this returns the rows, so a caller can keep the IndexInfo
   * objects and add to their column collections later.
   */
  fun retrieveIndexes(transaction: DBTransaction, schema: H2Schema): List<IndexInfo> = list(transaction, indexes, schema)

  fun processIndexColumns(transaction: DBTransaction, schema: H2Schema, action: (IndexColumnInfo) -> Unit) =
    list(transaction, indexColumns, schema).forEach(action)

  fun processTriggers(transaction: DBTransaction, schema: H2Schema, action: (TriggerInfo) -> Unit) =
    list(transaction, triggers, schema).forEach(action)

  fun processSequences(transaction: DBTransaction, schema: H2Schema, action: (SequenceInfo) -> Unit) =
    list(transaction, sequences, schema).forEach(action)

  fun processRoutines(transaction: DBTransaction, schema: H2Schema, action: (RoutineInfo) -> Unit) =
    list(transaction, routines, schema).forEach(action)

  fun processRoutineArguments(transaction: DBTransaction, schema: H2Schema, action: (ArgumentInfo) -> Unit) =
    list(transaction, arguments, schema).forEach(action)

  fun processConstants(transaction: DBTransaction, schema: H2Schema, action: (ConstantInfo) -> Unit) =
    list(transaction, constants, schema).forEach(action)

  /**
   * Synonym rows reach the action sorted by synonym name, each with a target schema and a target
   * name that may be null.
   */
  fun processSynonyms(transaction: DBTransaction, schema: H2Schema, action: (SynonymInfo) -> Unit) =
    list(transaction, synonyms, schema).forEach(action)
}
