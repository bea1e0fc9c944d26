/*
 * Reads PostgreSQL system catalogs into the model in two passes: introspectNamespacesInTran fills
 * the server's roles and the current database's schemas, and introspectAutoInTran fills each
 * schema's contents through SchemaRetriever. Each retriever first runs all its queries from Q, and
 * only then writes the model inside an inModel, inDatabase or inSchema block. Every family is
 * updated through sync, which marks the existing children pending, renews those a row names, then
 * drops the unmet ones and sorts. Rows reach their parent through groupBy maps keyed by table
 * name, a table-tab-column string or routine oid.
 */
package com.intellij.database.dialects.postgres.introspector

import com.intellij.database.Dbms
import com.intellij.database.dialects.base.introspector.BaseIntrospector
import com.intellij.database.dialects.base.introspector.IntrospectionQueryContext
import com.intellij.database.dialects.postgres.model.PgDatabase
import com.intellij.database.dialects.postgres.model.PgRoot
import com.intellij.database.dialects.postgres.model.PgSchema
import com.intellij.database.dialects.postgres.model.properties.PgIdentityKind
import com.intellij.database.dialects.postgresbase.model.properties.PgObjectGrant
import com.intellij.database.dialects.postgresbase.model.properties.PgObjectGrantController
import com.intellij.database.layoutedQueries.DBTransaction
import com.intellij.database.model.ArgumentDirection
import com.intellij.database.model.DasRoutine
import com.intellij.database.model.ModelFactory
import com.intellij.database.model.SequenceIdentity
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicNamespace
import com.intellij.database.model.families.ModFamily
import com.intellij.database.model.properties.CascadeRule
import com.intellij.database.model.properties.DataTypeFactory
import com.intellij.database.model.properties.Grants
import com.intellij.database.remote.jdba.core.Layouts
import com.intellij.database.remote.jdba.sql.SqlQuery
import com.intellij.database.script.CompositeText
import com.intellij.openapi.project.Project

/** Reads a PostgreSQL database's catalog (pg_catalog) into its model; the schema is bound by its oid as `:SCHEMA_ID`. */
class PgIntrospector(project: Project, modelFactory: ModelFactory) :
  BaseIntrospector<PgRoot, PgDatabase, PgSchema>(Dbms.POSTGRES, project, modelFactory) {

  /** Introspects the given schemas, or every schema of the current database when none are given; a failing schema is reported and skipped. */
  override fun introspectAutoInTran(tran: DBTransaction, namespaces: Collection<BasicNamespace>?) {
    val current = getCurrentDatabase()
    // A null or empty collection means every schema of the databases named like the current one;
    // otherwise only the PgSchema instances given are taken, and other namespace kinds are
    // ignored.
    val schemas = if (namespaces.isNullOrEmpty()) root.databases.filter { it.name == current }.flatMap { it.schemas } else namespaces.filterIsInstance<PgSchema>()
    for (schema in schemas) {
      handleErrors("introspecting schema ${schema.name}") { createSchemaRetriever(tran, schema).process() }
    }
  }

  /** Lists the roles of the server and the schemas of the current database with their owners and grants. */
  override fun introspectNamespacesInTran(tran: DBTransaction) {
    // Without a current database name nothing is read.
    val name = getCurrentDatabase() ?: return
    var database: PgDatabase? = null
    // createOrGet makes sure a model node exists for the name before the retriever fills it; the
    // !! below relies on inModel having run this block before it returns.
    inModel { database = it.databases.createOrGet(name) }
    createDatabaseRetriever(tran, database!!).process()
  }

  /**
   * Empty body: no native definitions are added to result for any element.
   */
  override fun introspectNativeDefinitions(elements: Iterable<BasicElement>, withNestedElements: Boolean,
                                           result: MutableMap<BasicElement, Array<String?>?>) {
  }

  /**
   * Roles belong to the root and schemas to the database, so the two are written in separate
   * blocks.
   */
  override fun createDatabaseRetriever(transaction: DBTransaction, database: PgDatabase): AbstractDatabaseRetriever<out PgDatabase> =
    object : AbstractDatabaseRetriever<PgDatabase>(transaction, database) {
      override fun process() {
        // These three queries have no :SCHEMA_ID, so no parameters are bound.
        val rows = Q.performQuery(transaction, Q.schemas, null)
        val roles = Q.performQuery(transaction, Q.roles, null)
        // Grouped by schema name for the lookup below; a schema with no grant rows gets
        // grantsOf(null), which gives empty grants.
        val schemaGrants = Q.performQuery(transaction, Q.schemaGrants, null).groupBy { it.object_name }
        inModel { root -> sync(root.roles) { roles.forEach { root.roles.renew(it.id, it.name) } } }
        inDatabase { db ->
          sync(db.schemas) {
            // renew keys each schema by its oid and name, and schemas missing from the rows are
            // dropped by the enclosing sync.
            rows.forEach { db.schemas.renew(it.id, it.name).apply { comment = it.description; owner = it.owner; grants = grantsOf(schemaGrants[it.name]) } }
          }
        }
      }
    }

  override fun createSchemaRetriever(transaction: DBTransaction, schema: PgSchema): AbstractSchemaRetriever<out PgSchema> =
    SchemaRetriever(transaction, schema)

  /** Reads a schema's tables with their grants, views, columns (a table's with their grants), constraints, indexes, sequences and routines with their arguments and source (tables, views, sequences and routines with their owners), dropping what the server no longer has. */
  inner class SchemaRetriever(transaction: DBTransaction, schema: PgSchema) : AbstractSchemaRetriever<PgSchema>(transaction, schema) {
    // Always true for PostgreSQL schemas.
    override fun isPossibleToIntrospectSchemaIncrementally(tran: DBTransaction, schema: PgSchema) = true

    // Binds the schema's objectId as SCHEMA_ID, for the schema-scoped queries of Q.
    private fun <X> list(query: SqlQuery<List<X>>): List<X> = Q.performQuery(transaction, query, mapOf("SCHEMA_ID" to schema.objectId))

    // All nine queries run before inSchema, so the model is changed only once every row is in
    // hand.
    override fun retrieveMainContent() {
      val relations = list(Q.relations)
      // The columns query covers tables and views alike, so this one map feeds both branches of
      // the loop.
      val columns = list(Q.columns).groupBy { it.table_name }
      val constraints = list(Q.constraints).groupBy { it.table_name }
      val indexes = list(Q.indexes).groupBy { it.table_name }
      val sequences = list(Q.sequences)
      val routines = list(Q.routines)
      val routineArguments = list(Q.arguments).groupBy { it.routine_id }
      val tableGrants = list(Q.tableGrants).groupBy { it.object_name }
      // Keys are table name, tab, column name (for example "orders\tid"), the same string the
      // columnGrants query builds.
      val columnGrants = list(Q.columnGrants).groupBy { it.object_name }
      inSchema { s ->
        sync(s.tables) {
          // Tables and views are synced together because one relation query feeds both; both are
          // marked pending before the loop and cleaned after it.
          sync(s.views) {
            for (r in relations) {
              // The relations query gives 'v' only for views and 't' for both plain and
              // partitioned tables; views take only comment, owner, source and columns, and
              // continue skips the table path.
              if (r.kind == "v") {
                val view = s.views.renew(r.id, r.name)
                view.comment = r.description
                view.owner = r.owner
                // source is null for anything but a view, giving no source text.
                view.sourceText = r.source?.let { CompositeText(it.trim(), CompositeText.Kind.ORIGINAL_TEXT) }
                sync(view.columns) {
                  columns[r.name].orEmpty().forEach { c -> view.columns.createOrGet(c.name).apply { position = c.position; dataType = DataTypeFactory.of(c.type) } }
                }
                continue
              }
              // Keyed by oid, so a table that was renamed is renewed rather than dropped and
              // re-created.
              val table = s.tables.renew(r.id, r.name)
              table.comment = r.description
              table.owner = r.owner
              table.grants = grantsOf(tableGrants[r.name])
              sync(table.columns) {
                // Columns are matched by name alone, as the column rows carry no oid.
                for (c in columns[r.name].orEmpty()) table.columns.createOrGet(c.name).apply {
                  position = c.position
                  dataType = DataTypeFactory.of(c.type)
                  isNotNull = c.not_null
                  defaultExpression = c.default_expression
                  comment = c.description
                  // attidentity 'a' gives ALWAYS and 'd' gives BY_DEFAULT; the empty value of a
                  // non-identity column gives null.
                  identityKind = when (c.identity) { "a" -> PgIdentityKind.ALWAYS; "d" -> PgIdentityKind.BY_DEFAULT; else -> null }
                  // No grant rows for a column gives empty grants.
                  grants = grantsOf(columnGrants["${r.name}\t${c.name}"])
                }
              }
              val own = constraints[r.name].orEmpty()
              // The three families are synced together because the type of each row picks which
              // one it goes into.
              sync(table.keys) { sync(table.foreignKeys) { sync(table.checks) {
                for (c in own) {
                  // Drops empty pieces so a constraint with no key columns gets an empty list:
                  // "a,b" gives [a, b], "" gives [] rather than [""].
                  val cols = c.columns.split(',').filter { it.isNotEmpty() }
                  // 'p' and 'u' both become keys, told apart by isPrimary; 'f' a foreign key; any
                  // other type, which the query limits to 'c', a check.
                  val constraint = when (c.type) {
                    "p", "u" -> table.keys.renew(c.id, c.name).apply { isPrimary = c.type == "p"; colNames = cols }
                    "f" -> table.foreignKeys.renew(c.id, c.name).apply {
                      colNames = cols
                      refSchemaName = c.ref_schema
                      refTableName = c.ref_table
                      refColNames = c.ref_columns.split(',')
                      onUpdate = rule(c.on_update)
                      onDelete = rule(c.on_delete)
                    }
                    else -> table.checks.renew(c.id, c.name).apply { predicate = c.predicate }
                  }
                  // Set after the when so every kind of constraint gets its comment.
                  constraint.comment = c.description
                }
              } } }
              sync(table.indices) {
                for (i in indexes[r.name].orEmpty()) table.indices.renew(i.id, i.name).apply {
                  // Each piece is the pg_get_indexdef text of one key column, taken up to
                  // indnkeyatts, so INCLUDE columns are left out and an expression index lists its
                  // expression.
                  colNames = i.columns.split(',')
                  isUnique = i.is_unique
                  // True when some constraint uses this index through conindid, as primary keys
                  // and unique constraints do.
                  isAutoCreated = i.is_constraint
                  comment = i.description
                }
              }
            }
          }
        }
        sync(s.sequences) {
          for (q in sequences) s.sequences.renew(q.id, q.name).apply {
            // Only start and increment come from the catalog; the third part is left null.
            sequenceIdentity = SequenceIdentity(q.start_value, q.increment, null)
            isCycled = q.cycled
            owner = q.owner
            comment = q.description
          }
        }
        sync(s.routines) {
          for (p in routines) s.routines.renew(p.id, p.name).apply {
            // The query keeps only prokind 'f' and 'p', so anything that is not 'p' is a function.
            routineKind = if (p.kind == "p") DasRoutine.Kind.PROCEDURE else DasRoutine.Kind.FUNCTION
            argumentsDefinition = p.arguments
            resultsDefinition = p.result
            sourceText = p.source?.let { CompositeText(it.trim(), CompositeText.Kind.ORIGINAL_TEXT) }
            owner = p.owner
            comment = p.description
            // Arguments are synced per routine, inside the routine's own apply block.
            sync(arguments) {
              // Grouped by routine oid rather than name, so overloads of one name keep separate
              // argument lists.
              for (a in routineArguments[p.id].orEmpty()) arguments.createOrGet(a.name).apply {
                position = a.position
                dataType = DataTypeFactory.of(a.type)
                // 'o' and 't' give OUT, 'b' gives INOUT; 'i', 'v' and anything else give IN, with
                // a variadic one also flagged below.
                argumentDirection = when (a.mode) { "o", "t" -> ArgumentDirection.OUT; "b" -> ArgumentDirection.INOUT; else -> ArgumentDirection.IN }
                isVariadic = a.mode == "v"
              }
            }
          }
        }
      }
    }
  }

  private companion object {
    /** Runs the reading of a family: what it does not meet again goes, the rest is put in order. */
    inline fun sync(family: ModFamily<*>, read: () -> Unit) {
      // Marking must come before read so children met again lose their mark; removal and sorting
      // come after so only unmet children go and new ones take their place in order.
      family.markChildrenAsSyncPending()
      read()
      family.removeSyncPendingChildren()
      family.sort()
    }

    /**
     * A null list gives empty grants; a grantable row becomes GRANT_WITH_GRANT_OPTION, any other
     * GRANT.
     */
    fun grantsOf(rows: List<Q.Grant>?): Grants<PgObjectGrant> = PgObjectGrantController.INSTANCE.of(
      rows.orEmpty().map { PgObjectGrant(it.grantee, it.privilege, if (it.grantable) Grants.State.GRANT_WITH_GRANT_OPTION else Grants.State.GRANT) })

    /**
     * Maps confupdtype/confdeltype codes; 'a' and null both fall to no_action.
     */
    fun rule(code: String?): CascadeRule = when (code) {
      "c" -> CascadeRule.cascade
      "r" -> CascadeRule.restrict
      "n" -> CascadeRule.set_null
      "d" -> CascadeRule.set_default
      else -> CascadeRule.no_action
    }
  }

  /** The catalog queries, one row class a query; fields are named after the columns. */
  private object Q : IntrospectionQueryContext(null) {
    /**
     * Shared by the schemas and roles queries; roles select only id and name, so owner and
     * description stay null for them.
     */
    class Named {
      @JvmField var id: Long = 0
      @JvmField var name: String = ""
      @JvmField var owner: String? = null
      @JvmField var description: String? = null
    }

    /**
     * kind is 'v' for a view and 't' for any table.
     */
    class Relation {
      @JvmField var id: Long = 0
      @JvmField var name: String = ""
      @JvmField var kind: String = ""
      @JvmField var source: String? = null
      @JvmField var owner: String? = null
      @JvmField var description: String? = null
    }

    /**
     * position is the attribute number, which starts at 1 for user columns.
     */
    class Column {
      @JvmField var table_name: String = ""
      @JvmField var name: String = ""
      @JvmField var position: Short = 0
      @JvmField var type: String = ""
      @JvmField var not_null: Boolean = false
      @JvmField var default_expression: String? = null
      @JvmField var identity: String? = null
      @JvmField var description: String? = null
    }

    /** A constraint: type p (primary key), u (unique), f (foreign key) or c (check); columns are joined by commas. */
    class Constraint {
      @JvmField var id: Long = 0
      @JvmField var table_name: String = ""
      @JvmField var name: String = ""
      @JvmField var type: String = ""
      @JvmField var columns: String = ""
      @JvmField var ref_schema: String? = null
      @JvmField var ref_table: String? = null
      /**
       * An empty string when confkey is null, which is the case for every constraint but a foreign
       * key.
       */
      @JvmField var ref_columns: String = ""
      @JvmField var on_update: String? = null
      @JvmField var on_delete: String? = null
      @JvmField var predicate: String? = null
      @JvmField var description: String? = null
    }

    class Index {
      /**
       * The oid of the index itself, used as its key in renew.
       */
      @JvmField var id: Long = 0
      @JvmField var table_name: String = ""
      @JvmField var name: String = ""
      @JvmField var columns: String = ""
      @JvmField var is_unique: Boolean = false
      @JvmField var is_constraint: Boolean = false
      @JvmField var description: String? = null
    }

    class Sequence {
      @JvmField var id: Long = 0
      @JvmField var name: String = ""
      /**
       * The defaults of 1 apply only when the row leaves the column out.
       */
      @JvmField var start_value: Long = 1
      @JvmField var increment: Long = 1
      @JvmField var cycled: Boolean = false
      @JvmField var owner: String? = null
      @JvmField var description: String? = null
    }

    class Routine {
      @JvmField var id: Long = 0
      @JvmField var name: String = ""
      /**
       * 'f' or 'p', the only prokind values the query selects.
       */
      @JvmField var kind: String = ""
      @JvmField var arguments: String? = null
      @JvmField var result: String? = null
      @JvmField var source: String? = null
      @JvmField var owner: String? = null
      @JvmField var description: String? = null
    }

    /** A privilege on an object given to a grantee (`public` for all), as the object's access list holds it. */
    class Grant {
      /**
       * A schema or relation name, or for column grants the table-tab-column string.
       */
      @JvmField var object_name: String = ""
      @JvmField var grantee: String = ""
      @JvmField var privilege: String = ""
      @JvmField var grantable: Boolean = false
    }

    /** An argument of a routine: mode i (in), o (out), b (inout), v (variadic) or t (a column of the table returned). */
    class Argument {
      /**
       * The oid of the owning routine, the key that routineArguments is grouped by.
       */
      @JvmField var routine_id: Long = 0
      @JvmField var name: String = ""
      @JvmField var position: Short = 0
      @JvmField var type: String = ""
      @JvmField var mode: String = ""
    }

    /**
     * trimIndent strips the common indentation of the raw string, and the layout reads each row
     * into an R by its column aliases.
     */
    private inline fun <reified R> query(name: String, text: String): SqlQuery<List<R>> =
      SqlQuery(name, text.trimIndent(), Layouts.listOf(Layouts.structOf(R::class.java)))

    /** The names of the columns of a constraint's key array, in key order. */
    private fun names(rel: String, keys: String) =
      "array_to_string(array(select a.attname from unnest($keys) with ordinality k(n, i) " +
      "join pg_attribute a on a.attrelid = $rel and a.attnum = k.n order by k.i), ',')"

    /**
     * The backslash escapes the underscore in LIKE, so only names starting with the literal "pg_"
     * are excluded, along with information_schema.
     */
    val schemas = query<Named>("PgSchemas", """
      select oid as id, nspname as name, pg_get_userbyid(nspowner) as owner, obj_description(oid, 'pg_namespace') as description from pg_namespace
      where nspname not like 'pg\_%' and nspname <> 'information_schema' order by nspname""")

    /**
     * Every role of the server, whatever the database.
     */
    val roles = query<Named>("PgRoles", "select oid as id, rolname as name from pg_roles order by rolname")

    private fun grants(name: String, objects: String) = query<Grant>(name, """
      select o.name as object_name, case when a.grantee = 0 then 'public' else pg_get_userbyid(a.grantee) end as grantee,
             a.privilege_type as privilege, a.is_grantable as grantable
      from ($objects) o, aclexplode(o.acl) a order by o.name, grantee, privilege""")

    /**
     * Not scoped by :SCHEMA_ID, so it covers every schema at once; aclexplode yields no rows for a
     * null ACL, so a schema with default privileges gets no grants.
     */
    val schemaGrants = grants("PgSchemaGrants", "select nspname as name, nspacl as acl from pg_namespace")

    /**
     * Plain ('r') and partitioned ('p') tables only, the same kinds that receive table grants in
     * the loop.
     */
    val tableGrants = grants("PgTableGrants", "select relname as name, relacl as acl from pg_class where relnamespace = :SCHEMA_ID and relkind in ('r', 'p')")

    /** The grants on each column of the tables, the column named after its table and a tab. */
    val columnGrants = grants("PgColumnGrants", """
      select c.relname || E'\t' || a.attname as name, a.attacl as acl from pg_attribute a join pg_class c on c.oid = a.attrelid
      where c.relnamespace = :SCHEMA_ID and c.relkind in ('r', 'p') and a.attnum > 0 and not a.attisdropped""")

    /**
     * relkind is folded to 'v' or 't' so the loop needs to test just one value.
     */
    val relations = query<Relation>("PgRelations", """
      select c.oid as id, c.relname as name, case when c.relkind = 'v' then 'v' else 't' end as kind,
             case when c.relkind = 'v' then pg_get_viewdef(c.oid) end as source, pg_get_userbyid(c.relowner) as owner,
             obj_description(c.oid, 'pg_class') as description
      from pg_class c where c.relnamespace = :SCHEMA_ID and c.relkind in ('r', 'p', 'v') order by c.relname""")

    /**
     * attnum > 0 skips system columns and attisdropped skips dropped ones; the left join keeps
     * columns without a default, giving a null default_expression.
     */
    val columns = query<Column>("PgColumns", """
      select c.relname as table_name, a.attname as name, a.attnum as position, format_type(a.atttypid, a.atttypmod) as type,
             a.attnotnull as not_null, pg_get_expr(d.adbin, d.adrelid) as default_expression, a.attidentity::text as identity,
             col_description(c.oid, a.attnum) as description
      from pg_attribute a join pg_class c on c.oid = a.attrelid
      left join pg_attrdef d on d.adrelid = a.attrelid and d.adnum = a.attnum
      where c.relnamespace = :SCHEMA_ID and c.relkind in ('r', 'p', 'v') and a.attnum > 0 and not a.attisdropped
      order by c.relname, a.attnum""")

    /**
     * Only p, u, f and c constraints are read; the left joins give null ref_schema and ref_table
     * for anything but a foreign key.
     */
    val constraints = query<Constraint>("PgConstraints", """
      select co.oid as id, c.relname as table_name, co.conname as name, co.contype::text as type,
             ${names("co.conrelid", "co.conkey")} as columns, rn.nspname as ref_schema, rc.relname as ref_table,
             ${names("co.confrelid", "co.confkey")} as ref_columns, co.confupdtype::text as on_update, co.confdeltype::text as on_delete,
             case when co.contype = 'c' then pg_get_expr(co.conbin, co.conrelid) end as predicate,
             obj_description(co.oid, 'pg_constraint') as description
      from pg_constraint co join pg_class c on c.oid = co.conrelid
      left join pg_class rc on rc.oid = co.confrelid left join pg_namespace rn on rn.oid = rc.relnamespace
      where co.connamespace = :SCHEMA_ID and co.contype in ('p', 'u', 'f', 'c') order by c.relname, co.conname""")

    /**
     * Reads indexes of every relation in the schema, but the loop looks them up only for tables.
     */
    val indexes = query<Index>("PgIndexes", """
      select i.indexrelid as id, c.relname as table_name, ic.relname as name,
             array_to_string(array(select pg_get_indexdef(i.indexrelid, k, true) from generate_series(1, i.indnkeyatts) k order by k), ',') as columns,
             i.indisunique as is_unique, exists(select 1 from pg_constraint co where co.conindid = i.indexrelid) as is_constraint,
             obj_description(i.indexrelid, 'pg_class') as description
      from pg_index i join pg_class ic on ic.oid = i.indexrelid join pg_class c on c.oid = i.indrelid
      where c.relnamespace = :SCHEMA_ID order by c.relname, ic.relname""")

    /**
     * Joins pg_sequence to pg_class for the name, owner and comment.
     */
    val sequences = query<Sequence>("PgSequences", """
      select c.oid as id, c.relname as name, s.seqstart as start_value, s.seqincrement as increment, s.seqcycle as cycled,
             pg_get_userbyid(c.relowner) as owner, obj_description(c.oid, 'pg_class') as description
      from pg_sequence s join pg_class c on c.oid = s.seqrelid where c.relnamespace = :SCHEMA_ID order by c.relname""")

    /**
     * prokind 'f' and 'p' keep functions and procedures only; ordering by name then oid keeps
     * overloads in a stable order.
     */
    val routines = query<Routine>("PgRoutines", """
      select p.oid as id, p.proname as name, p.prokind::text as kind, pg_get_function_arguments(p.oid) as arguments,
             pg_get_function_result(p.oid) as result, pg_get_functiondef(p.oid) as source, pg_get_userbyid(p.proowner) as owner, obj_description(p.oid, 'pg_proc') as description
      from pg_proc p where p.pronamespace = :SCHEMA_ID and p.prokind in ('f', 'p') order by p.proname, p.oid""")

    /** Each argument of the routines in order; an unnamed one is named by its position, as `${'$'}1`. */
    val arguments = query<Argument>("PgRoutineArguments", """
      select p.oid as routine_id, coalesce(nullif(p.proargnames[k.n::int], ''), '${'$'}' || k.n) as name, k.n::smallint as position,
             format_type(k.t, null) as type, coalesce(p.proargmodes[k.n::int], 'i')::text as mode
      from pg_proc p, unnest(coalesce(p.proallargtypes, p.proargtypes::oid[])) with ordinality k(t, n)
      where p.pronamespace = :SCHEMA_ID and p.prokind in ('f', 'p') order by p.oid, k.n""")
  }
}
