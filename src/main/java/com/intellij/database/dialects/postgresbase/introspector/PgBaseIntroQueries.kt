/*
 * Declares the named queries an introspector runs against the database, and the row classes their
 * results are read into. The constructor looks up every query by name in the given Scriptum and
 * pairs it with a Layouts shape: one value, one struct row, a column of longs, a Long-to-String
 * map, or a list of structs built from a nested class. The row classes hold public mutable fields
 * with defaults, and OwnerHolder and ArgumentHolder give read-only views shared by several of
 * them. Reading ACLs is left to subclasses through abstract callback methods, which can use
 * notNullArrayOf.
 */
package com.intellij.database.dialects.postgresbase.introspector

import com.intellij.database.dialects.base.introspector.BaseIntroQueries
import com.intellij.database.dialects.postgresbase.model.PgBaseDatabase
import com.intellij.database.dialects.postgresbase.model.PgBaseSchema
import com.intellij.database.layoutedQueries.DBTransaction
import com.intellij.database.remote.jdba.core.Layouts
import com.intellij.database.remote.jdba.sql.Scriptum
import com.intellij.database.remote.jdba.sql.SqlQuery

/**
 * The SQL text is not written here; it comes from the Scriptum passed in, and each field only
 * fixes the result type that the paired layout must produce. Since the class is abstract and its
 * init block runs before any subclass initializer, all query fields are already set when subclass
 * code runs.
 */
abstract class PgBaseIntroQueries(scriptum: Scriptum) : BaseIntroQueries() {
  /**
   * Query properties are declared without initializers and assigned once in the init block below.
   * A new query needs both a declaration here and an assignment there, or the class will not
   * compile.
   */
  val dbAge: SqlQuery<Int>
  val listSchemas: SqlQuery<List<IdNameCommentOwner>>
  val listExistentLanguages: SqlQuery<LongArray>
  val listLanguages: SqlQuery<List<OneLanguage>>
  val checkSchemaChanges: SqlQuery<Boolean>
  @JvmField
  val stateNumber: SqlQuery<Long>
  @JvmField
  val currentXid: SqlQuery<Long>
  val schemaAges: SqlQuery<SchemaAges>
  val retrieveExistentDataTypes: SqlQuery<LongArray>
  val retrieveDataTypes: SqlQuery<List<OneDataType>>
  val retrieveExistentTables: SqlQuery<LongArray>
  val retrieveTables: SqlQuery<List<OneTable>>
  val retrieveStructAttributes: SqlQuery<List<OneStructAttribute>>
  val retrieveColumns: SqlQuery<List<OneColumn>>
  val retrieveExistentConstraints: SqlQuery<LongArray>
  val retrieveConstraints: SqlQuery<List<OneConstraint>>
  val retrieveUsedArgumentTypes: SqlQuery<Map<Long, String>>
  val retrieveExistentRoutines: SqlQuery<LongArray>
  val retrieveRoutines: SqlQuery<List<OneRoutine>>
  val retrieveExistentAggregates: SqlQuery<LongArray>
  val retrieveAggregates: SqlQuery<List<OneAggregate>>
  val retrieveExistentOperators: SqlQuery<LongArray>
  val retrieveOperators: SqlQuery<List<OneOperator>>
  val retrieveViewSources: SqlQuery<List<OneViewSource>>
  val retrieveFunctionSources: SqlQuery<List<OneFunctionSource>>
  val listReferencingSchemas: SqlQuery<LongArray>
  val retrieveSchemaComments: SqlQuery<List<OneComment>>
  val retrieveStates: SqlQuery<List<OneState>>
  val retrieveTimeZones: SqlQuery<List<OneTimeZone>>
  val retrieveDateStyle: SqlQuery<String>
  val listExistentDatabaseComments: SqlQuery<LongArray>
  val retrieveDatabaseComments: SqlQuery<List<OneComment>>

  /**
   * Gives one way to read the owner of a schema, data type, table, routine, aggregate or operator
   * row, whichever class it is.
   */
  interface OwnerHolder {
    val ownerName: String?
  }

  /**
   * Row type of listSchemas; state_number keeps its underscore name, as do the fields of the other
   * row classes.
   */
  class IdNameCommentOwner : OwnerHolder {
    @JvmField var id: Long = 0L
    @JvmField var state_number: Long = 0L
    @JvmField var name: String? = null
    @JvmField var description: String? = null
    @JvmField var owner: String? = null

    /**
     * Returns the owner field as it is at the moment of the call, so it reflects whatever was
     * filled in later.
     */
    override val ownerName: String? get() = owner
  }


  /**
   * Long.MIN_VALUE as the default id, unlike the 0 defaults of most other rows, keeps an unfilled
   * id apart from a real 0. The string fields default to empty strings, not null.
   */
  class OneLanguage {
    @JvmField var id: Long = Long.MIN_VALUE
    @JvmField var state_number: Long = 0L
    @JvmField var name: String = ""
    @JvmField var trusted: Boolean = false
    @JvmField var handler: String = ""
    @JvmField var handlerSchema: String = ""
    @JvmField var inline: String = ""
    @JvmField var inlineSchema: String = ""
    @JvmField var validator: String = ""
    @JvmField var validatorSchema: String = ""
  }

  /**
   * Filled as a single row by schemaAges through Layouts.rowOf, not as a list.
   */
  class SchemaAges {
    @JvmField var schema_age: Int = 0
    @JvmField var sources_age: Int = 0
  }

  /**
   * Row type of retrieveDataTypes; class_id is the only nullable Long here, while type_id and
   * base_type_id fall back to Long.MIN_VALUE.
   */
  class OneDataType : OwnerHolder {
    @JvmField var type_id: Long = Long.MIN_VALUE
    @JvmField var type_state_number: Long = 0L
    @JvmField var type_name: String? = null
    @JvmField var type_sub_kind: Char = ' '
    @JvmField var type_category: Char = ' '
    @JvmField var class_id: Long? = null
    @JvmField var base_type_id: Long = Long.MIN_VALUE
    @JvmField var type_def: String? = null
    @JvmField var default_expression: String? = null
    @JvmField var mandatory: Boolean = false
    @JvmField var owner: String? = null

    override val ownerName: String? get() = owner
  }

  /**
   * Row type of retrieveTables. ownerName is declared before the owner field it reads, which is
   * fine because the getter runs only after construction.
   */
  class OneTable : OwnerHolder {
    override val ownerName: String? get() = owner

    @JvmField var table_kind: Char = ' '
    @JvmField var table_name: String? = null
    @JvmField var table_id: Long = 0
    @JvmField var table_state_number: Long = 0
    @JvmField var table_with_oids: Boolean = false
    @JvmField var tablespace_id: Long = Long.MIN_VALUE
    /**
     * Starts as an empty array, not null, so code that loops over options needs no null check.
     */
    @JvmField var options: Array<String> = arrayOf()
    @JvmField var ancestors: String? = null
    @JvmField var successors: String? = null
    @JvmField var dist_style: Int = 0
    /**
     * The only boolean in this class that defaults to true, so a row that never sets bckp reads as
     * true.
     */
    @JvmField var bckp: Boolean = true
    @JvmField var is_partition: Boolean = false
    @JvmField var partition_key: String? = null
    @JvmField var partition_expression: String? = null
    @JvmField var is_boundless_view: Boolean = false
    /**
     * Like tablespace_id, defaults to Long.MIN_VALUE rather than 0.
     */
    @JvmField var am_id: Long = Long.MIN_VALUE


    @JvmField var owner: String? = null

  }

  /**
   * Row type of retrieveStructAttributes; att_dropped is a separate flag, so dropped attributes
   * can still appear in the list.
   */
  class OneStructAttribute {
    @JvmField var type_id: Long = 0
    @JvmField var att_position: Short = 0
    @JvmField var att_name: String? = null
    @JvmField var att_type: String? = null
    @JvmField var att_dropped: Boolean = false
  }

  /**
   * Row type of retrieveColumns, linked to its table through table_id and ordered within it by
   * column_position.
   */
  class OneColumn {
    @JvmField var table_id: Long = 0
    @JvmField var column_position: Short = 0
    @JvmField var column_name: String? = null
    @JvmField var column_state_number: Long = 0
    @JvmField var type_mod: Int = 0
    @JvmField var dimensions_number: Short = 0
    @JvmField var type_spec: String? = null
    @JvmField var type_id: Long = 0
    @JvmField var mandatory: Boolean = false
    @JvmField var column_default_expression: String? = null
    @JvmField var column_is_inherited: Boolean = false
    @JvmField var column_is_dropped: Boolean = false
    @JvmField var encoding: String? = null
    @JvmField var sortkeyord: Int = 0
    @JvmField var options: Array<String> = arrayOf()
    @JvmField var distkey: Boolean = false
    /**
     * Nullable, unlike the Char fields of other rows, so an unset value is null and not a blank.
     */
    @JvmField var identity_kind: Char? = null
    /**
     * Defaults to an empty string, not null.
     */
    @JvmField var generated: String = ""
    @JvmField var is_hidden: Boolean = false
  }

  /**
   * Row type of retrieveConstraints; con_kind and table_kind default to a blank character.
   */
  class OneConstraint {
    @JvmField var table_id: Long = 0
    @JvmField var con_id: Long = 0
    @JvmField var con_state_id: Long = 0

    @JvmField var con_name: String? = null
    @JvmField var table_kind: Char = ' '
    @JvmField var con_kind: Char = ' '
    @JvmField var con_columns: String? = null
    @JvmField var index_id: Long = 0

    @JvmField var ref_table_id: Long = 0
    @JvmField var is_deferrable: Boolean = false
    @JvmField var is_init_deferred: Boolean = false
    @JvmField var ref_columns: String? = null
    @JvmField var on_update: Char = ' '
    @JvmField var on_delete: Char = ' '
    @JvmField var con_expression: String? = null
    /**
     * Both exclusion-operator arrays default to empty arrays, never null.
     */
    @JvmField var excl_operators: Array<Long> = arrayOf()
    @JvmField var excl_operators_str: Array<String> = arrayOf()
  }

  /**
   * A shared read-only view of a signature, implemented by OneRoutine and OneAggregate from their
   * own fields.
   */
  interface ArgumentHolder {
    val argNames: Array<String>?

    val argModes: Array<String>?

    val argTypes: LongArray?


    val returnType: Long

    val returnsSet: Boolean
  }


  class OneRoutine : ArgumentHolder, OwnerHolder {
    @JvmField var r_name: String? = null
    @JvmField var owner: String? = null
    @JvmField var r_id: Long = 0
    @JvmField var r_state_number: Long = 0
    @JvmField var lang: String? = null

    @JvmField var arg_names: Array<String>? = null

    @JvmField var arg_modes: Array<String>? = null

    // all argument types when present, otherwise only the input ones
    override val argTypes: LongArray?
      get() = all_arg_types?.takeIf { it.isNotEmpty() } ?: in_arg_types

    /**
     * Read only when all_arg_types is null or empty. For example, with all_arg_types = [] and
     * in_arg_types = [23], argTypes gives [23]; with all_arg_types = [23, 25] it gives [23, 25].
     */
    @JvmField var in_arg_types: LongArray? = null

    @JvmField var all_arg_types: LongArray? = null

    @JvmField var arg_defaults: String? = null
    @JvmField var arg_variadic_id: Long = 0

    /**
     * Passes ret_type_id through unchanged, and likewise returnsSet passes ret_set.
     */
    override val returnType: Long
      get() = ret_type_id

    @JvmField var ret_type_id: Long = 0

    override val returnsSet: Boolean
      get() = ret_set

    @JvmField var ret_set: Boolean = false
    override val ownerName: String? get() = owner

    /**
     * kind defaults to 'f' and concurrency_kind to 'u', not to a blank.
     */
    @JvmField var kind: Char = 'f'
    @JvmField var volatile_kind: Char = ' '
    @JvmField var concurrency_kind: Char = 'u'
    @JvmField var is_strict: Boolean = false
    @JvmField var is_security_definer: Boolean = false
    @JvmField var is_leakproof: Boolean = false
    @JvmField var configuration_parameters: Array<String>? = null
    @JvmField var cost: Float = 0f
    @JvmField var rows: Float = 0f

    override val argNames: Array<String>?
      get() = arg_names

    override val argModes: Array<String>?
      get() = arg_modes
  }


  /**
   * Row type of retrieveAggregates; its argTypes uses the same fallback as OneRoutine, and its
   * return type is computed rather than stored.
   */
  class OneAggregate : ArgumentHolder, OwnerHolder {
    @JvmField var aggregate_id: Long = 0
    @JvmField var state_number: Long = 0
    @JvmField var aggregate_name: String? = null

    @JvmField var arg_names: Array<String>? = null

    @JvmField var arg_modes: Array<String>? = null

    // all argument types when present, otherwise only the input ones
    override val argTypes: LongArray?
      get() = all_arg_types?.takeIf { it.isNotEmpty() } ?: in_arg_types

    /**
     * Same rule as in OneRoutine: used when all_arg_types is null or empty.
     */
    @JvmField var in_arg_types: LongArray? = null

    @JvmField var all_arg_types: LongArray? = null

    @JvmField var sort_operator_id: Long = 0
    @JvmField var sort_operator_name: String? = null

    @JvmField var transition_function_id: Long = 0
    @JvmField var transition_function_name: String? = null
    @JvmField var transition_type: Long = 0
    @JvmField var final_function_id: Long = 0
    @JvmField var final_function_name: String? = null
    @JvmField var initial_value: String? = null
    @JvmField var final_return_type: Long = 0

    @JvmField var owner: String? = null
    /**
     * A final_return_type of 0 counts as not set. For example, final_return_type = 0 with
     * transition_type = 20 gives 20, and final_return_type = 25 gives 25 whatever transition_type
     * is.
     */
    override val returnType: Long
      get() = if (final_return_type == 0L) transition_type else final_return_type

    override val ownerName: String? get() = owner

    @JvmField var final_extra: Boolean = false
    @JvmField var state_size: Long = 0

    // moving aggregate
    @JvmField var moving_transition_name: String? = null
    @JvmField var moving_transition_id: Long = 0
    @JvmField var inverse_transition_name: String? = null
    @JvmField var inverse_transition_id: Long = 0
    @JvmField var moving_state_type: Long = 0
    @JvmField var moving_state_size: Long = 0
    @JvmField var moving_final_name: String? = null
    @JvmField var moving_final_id: Long = 0
    @JvmField var moving_final_extra: Boolean = false
    @JvmField var moving_initial_value: String? = null

    /**
     * Defaults to 'n', and concurrency_kind below to 'u'.
     */
    @JvmField var aggregate_kind: Char = 'n'
    @JvmField var direct_args: Int = 0
    @JvmField var combine_function_id: Long = 0
    @JvmField var combine_function_name: String? = null
    @JvmField var serialization_function_id: Long = 0
    @JvmField var serialization_function_name: String? = null
    @JvmField var deserialization_function_id: Long = 0
    @JvmField var deserialization_function_name: String? = null
    @JvmField var concurrency_kind: Char = 'u'


    override val argNames: Array<String>?
      get() = arg_names

    override val argModes: Array<String>?
      get() = arg_modes

    /**
     * Always false for aggregates, whatever the query returned; there is no field behind it.
     */
    override val returnsSet: Boolean get() = false
  }


  /**
   * Row type of retrieveOperators; every related function or operator comes as an id plus a name
   * field.
   */
  class OneOperator : OwnerHolder {
    @JvmField var op_id: Long = 0
    @JvmField var state_number: Long = 0
    @JvmField var op_name: String? = null
    override val ownerName: String? get() = owner

    @JvmField var op_kind: Char = ' '
    @JvmField var arg_left_type_id: Long = 0
    @JvmField var arg_right_type_id: Long = 0
    @JvmField var arg_result_type_id: Long = 0
    @JvmField var main_id: Long = 0
    @JvmField var main_name: String? = null
    @JvmField var restrict_id: Long = 0
    @JvmField var restrict_name: String? = null
    @JvmField var join_id: Long = 0
    @JvmField var join_name: String? = null
    @JvmField var com_id: Long = 0
    @JvmField var com_name: String? = null
    @JvmField var neg_id: Long = 0
    @JvmField var neg_name: String? = null
    @JvmField var merges: Boolean = false
    @JvmField var hashes: Boolean = false

    @JvmField var owner: String? = null
  }

  /**
   * Row type of retrieveViewSources; view_kind is kept with each row along with the text.
   */
  class OneViewSource {
    @JvmField var view_kind: Char = ' '
    @JvmField var view_id: Long = 0
    @JvmField var source_text: String? = null
  }

  /**
   * Row type of retrieveFunctionSources; the argument and result definitions come as separate
   * strings next to the body.
   */
  class OneFunctionSource {
    @JvmField var id: Long = 0
    @JvmField var arguments_def: String? = null
    @JvmField var result_def: String? = null
    @JvmField var source_text: String? = null
  }

  /**
   * Shared by retrieveSchemaComments and retrieveDatabaseComments; kind is nullable, and sub_id
   * defaults to 0.
   */
  class OneComment {
    @JvmField var id: Long = 0
    @JvmField var kind: Char? = null
    @JvmField var sub_id: Short = 0
    @JvmField var description: String? = null
  }

  /**
   * Row type of retrieveStates: an oid and an xmin value for each row.
   */
  class OneState {
    @JvmField var oid: Long = 0
    @JvmField var xmin: Long = 0
  }

  class OneTimeZone {
    @JvmField var name: String = ""
    @JvmField var is_dst: Boolean = false
  }

  /**
   * Not used by any query in the init block; it reaches callers only through processObjectAcls.
   */
  class OneAcl {
    @JvmField var object_id: Long = 0
    @JvmField var acl: Array<String>? = null
  }

  /**
   * Like OneAcl, with attr_position added; it is passed to processColumnAcls.
   */
  class AttrAcl {
    @JvmField var object_id: Long = 0
    @JvmField var attr_position: Short = 0
    @JvmField var acl: Array<String>? = null
  }

  /**
   * Each name string must match a query known to the Scriptum, and each layout must produce the
   * type declared for its field. For example, Layouts.singleOf(Int::class.java) fits
   * SqlQuery<Int>.
   */
  init {
    dbAge = scriptum.query("DbAge", Layouts.singleOf(Int::class.java))
    listSchemas = scriptum.query("ListSchemas", Layouts.listOf(Layouts.structOf(IdNameCommentOwner::class.java)))
    // The "Existent" queries return a bare LongArray, each paired with a list query of full rows
    // for the same kind of object.
    listExistentLanguages = scriptum.query("ListExistentLanguages", Layouts.columnOfLongs(10000))
    listLanguages = scriptum.query("ListLanguages", Layouts.listOf(Layouts.structOf(OneLanguage::class.java)))
    checkSchemaChanges = scriptum.query("CheckSchemaChanges", Layouts.singleOf(Boolean::class.java))
    stateNumber = scriptum.query("StateNumber", Layouts.singleOf(Long::class.java))
    currentXid = scriptum.query("CurrentXid", Layouts.singleOf(Long::class.java))
    // rowOf reads one row into a struct, while the list queries use listOf over structOf.
    schemaAges = scriptum.query("SchemaAges", Layouts.rowOf(Layouts.structOf(SchemaAges::class.java)))
    retrieveExistentDataTypes = scriptum.query("RetrieveExistentDataTypes", Layouts.columnOfLongs(10000))
    retrieveDataTypes = scriptum.query("RetrieveDataTypes", Layouts.listOf(Layouts.structOf(OneDataType::class.java)))
    retrieveExistentTables = scriptum.query("RetrieveExistentTables", Layouts.columnOfLongs(10000))
    retrieveTables = scriptum.query("RetrieveTables", Layouts.listOf(Layouts.structOf(OneTable::class.java)))
    retrieveStructAttributes = scriptum.query("RetrieveStructAttributes", Layouts.listOf(Layouts.structOf(OneStructAttribute::class.java)))
    retrieveColumns = scriptum.query("RetrieveColumns", Layouts.listOf(Layouts.structOf(OneColumn::class.java)))
    retrieveExistentConstraints = scriptum.query("RetrieveExistentConstraints", Layouts.columnOfLongs(10000))
    retrieveConstraints = scriptum.query("RetrieveConstraints", Layouts.listOf(Layouts.structOf(OneConstraint::class.java)))
    // The result is a Map<Long, String>; keys and values come from the query.
    retrieveUsedArgumentTypes = scriptum.query("RetrieveUsedArgumentTypes", Layouts.hashMapOf(Long::class.java, String::class.java))
    retrieveExistentRoutines = scriptum.query("RetrieveExistentRoutines", Layouts.columnOfLongs(10000))
    retrieveRoutines = scriptum.query("RetrieveRoutines", Layouts.listOf(Layouts.structOf(OneRoutine::class.java)))
    retrieveExistentAggregates = scriptum.query("RetrieveExistentAggregates", Layouts.columnOfLongs(10000))
    retrieveAggregates = scriptum.query("RetrieveAggregates", Layouts.listOf(Layouts.structOf(OneAggregate::class.java)))
    retrieveExistentOperators = scriptum.query("RetrieveExistentOperators", Layouts.columnOfLongs(10000))
    retrieveOperators = scriptum.query("RetrieveOperators", Layouts.listOf(Layouts.structOf(OneOperator::class.java)))
    retrieveViewSources = scriptum.query("RetrieveViewSources", Layouts.listOf(Layouts.structOf(OneViewSource::class.java)))
    retrieveFunctionSources = scriptum.query("RetrieveFunctionSources", Layouts.listOf(Layouts.structOf(OneFunctionSource::class.java)))
    // Uses 10 where the other column queries use 10000 or 1000.
    listReferencingSchemas = scriptum.query("ListReferencingSchemas", Layouts.columnOfLongs(10))
    retrieveSchemaComments = scriptum.query("RetrieveSchemaComments", Layouts.listOf(Layouts.structOf(OneComment::class.java)))
    retrieveStates = scriptum.query("RetrieveStates", Layouts.listOf(Layouts.structOf(OneState::class.java)))
    retrieveTimeZones = scriptum.query("RetrieveTimeZones", Layouts.listOf(Layouts.structOf(OneTimeZone::class.java)))
    retrieveDateStyle = scriptum.query("RetrieveDateStyle", Layouts.singleOf(String::class.java))
    listExistentDatabaseComments = scriptum.query("ListExistentDatabaseComments", Layouts.columnOfLongs(1000))
    retrieveDatabaseComments = scriptum.query("RetrieveDatabaseComments", Layouts.listOf(Layouts.structOf(OneComment::class.java)))
  }

  /**
   * Subclasses supply this overload for a schema; the action receives OneAcl rows, and tx may be
   * null.
   */
  abstract fun processObjectAcls(transaction: DBTransaction, sc: PgBaseSchema, tx: Long?, action: (OneAcl) -> Unit)

  /**
   * Same callback contract as the schema overload, but for a whole database.
   */
  abstract fun processObjectAcls(transaction: DBTransaction, db: PgBaseDatabase, tx: Long?, action: (OneAcl) -> Unit)

  /**
   * Drops null arguments and keeps the order of the rest. For example, notNullArrayOf("a", null,
   * "b") gives ["a", "b"], and all-null arguments give an empty array. reified is needed so that
   * toTypedArray can build an Array<T>.
   */
  protected inline fun <reified T : Any> notNullArrayOf(vararg values: T?): Array<T> {
    return values.filterNotNull().toTypedArray()
  }

  /**
   * Column-level counterpart of processObjectAcls; the action receives AttrAcl rows, which add
   * attr_position.
   */
  abstract fun processColumnAcls(transaction: DBTransaction, sc: PgBaseSchema, tx: Long?, action: (AttrAcl) -> Unit)
}
