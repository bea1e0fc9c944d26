/*
 * Tests the layouts of PgBaseIntroQueries against a live PostgreSQL server. The queries object is
 * built from a Scriptum script whose sections are headed "---- Name", and each named query reads
 * its rows into typed fields. Queries overrides the three ACL processors with no-ops. names lists
 * the sections the script holds; catalog gives real SQL for the queries the test runs, and script
 * fills every other section with "select 1". The second test shows that leaving out a section
 * makes construction fail with a message naming it.
 */
package com.intellij.database.dialects.postgresbase.introspector

import com.intellij.database.dialects.postgresbase.model.PgBaseDatabase
import com.intellij.database.dialects.postgresbase.model.PgBaseSchema
import com.intellij.database.layoutedQueries.DBTransaction
import com.intellij.database.remote.jdba.sql.Scriptum
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.sql.DriverManager

class PgBaseIntroQueriesTest {
  /**
   * ACL hooks that do nothing, so the test exercises only the catalog queries and their layouts.
   */
  private class Queries(scriptum: Scriptum) : PgBaseIntroQueries(scriptum) {
    override fun processObjectAcls(transaction: DBTransaction, sc: PgBaseSchema, tx: Long?, action: (OneAcl) -> Unit) {}
    override fun processObjectAcls(transaction: DBTransaction, db: PgBaseDatabase, tx: Long?, action: (OneAcl) -> Unit) {}
    override fun processColumnAcls(transaction: DBTransaction, sc: PgBaseSchema, tx: Long?, action: (AttrAcl) -> Unit) {}
  }

  private val names = listOf(
    "DbAge", "ListSchemas", "ListExistentLanguages", "ListLanguages", "CheckSchemaChanges", "StateNumber", "CurrentXid",
    "SchemaAges", "RetrieveExistentDataTypes", "RetrieveDataTypes", "RetrieveExistentTables", "RetrieveTables",
    "RetrieveStructAttributes", "RetrieveColumns", "RetrieveExistentConstraints", "RetrieveConstraints",
    "RetrieveUsedArgumentTypes", "RetrieveExistentRoutines", "RetrieveRoutines", "RetrieveExistentAggregates",
    "RetrieveAggregates", "RetrieveExistentOperators", "RetrieveOperators", "RetrieveViewSources", "RetrieveFunctionSources",
    "ListReferencingSchemas", "RetrieveSchemaComments", "RetrieveStates", "RetrieveTimeZones", "RetrieveDateStyle",
    "ListExistentDatabaseComments", "RetrieveDatabaseComments")

  /**
   * The column aliases match the fields the test reads, such as table_name, table_kind, options
   * and state_number. The ::bigint casts let the ? parameter bind a long id.
   */
  private val catalog = mapOf(
    "DbAge" to "select age(datfrozenxid) from pg_database where datname = current_database()",
    "ListSchemas" to """
      select n.oid as id, n.xmin::text::bigint as state_number, n.nspname as name,
             obj_description(n.oid, 'pg_namespace') as description, pg_get_userbyid(n.nspowner) as owner
      from pg_namespace n order by n.nspname""",
    "ListExistentLanguages" to "select oid from pg_language",
    "CheckSchemaChanges" to "select exists(select 1 from pg_class where relnamespace::bigint = ?)",
    "SchemaAges" to "select age(n.xmin) as schema_age, 0 as sources_age from pg_namespace n where n.oid::bigint = ?",
    "RetrieveTables" to """
      select c.oid as table_id, c.xmin::text::bigint as table_state_number, c.relname as table_name, c.relkind as table_kind,
             c.reloptions as options, pg_get_userbyid(c.relowner) as owner
      from pg_class c where c.relnamespace::bigint = ? and c.relkind in ('r', 'v', 'm', 'p', 'f') order by c.relname""",
    "RetrieveUsedArgumentTypes" to "select t.oid, format_type(t.oid, null) from pg_type t where t.oid::bigint = ?")

  /**
   * Sections named in left are left out of the script; each kept section is headed "---- Name",
   * followed by its catalog SQL or "select 1".
   */
  private fun script(vararg left: String) =
    names.filter { it !in left }.joinToString("\n") { "---- $it\n${catalog[it] ?: "select 1"}\n" }

  @Test
  fun catalogQueriesReadTheirRowsByTheirLayouts() {
    // Uses a plain JDBC connection rather than the session manager; the same connection serves
    // both setup and the queries.
    DriverManager.getConnection("jdbc:postgresql://localhost:5432/test", "test", "test").use { c ->
      c.createStatement().use {
        // Dropping first lets the test run again after an earlier run left intro_q behind.
        it.execute("drop schema if exists intro_q cascade")
        it.execute("create schema intro_q")
        it.execute("comment on schema intro_q is 'for introspection'")
        // The fillfactor option is expected back from reloptions as the single string
        // fillfactor=70.
        it.execute("create table intro_q.t1 (id int primary key, name text) with (fillfactor = 70)")
      }
      val q = Queries(Scriptum.of(script()))
      // The transaction hands out the connection opened above.
      val tx = DBTransaction { c }

      // listSchemas returns every namespace ordered by name; the test picks intro_q and expects
      // owner, comment and a positive state number from the xmin cast.
      val schema = tx.query(q.listSchemas).single { it.name == "intro_q" }
      assertEquals("test", schema.ownerName)
      assertEquals("for introspection", schema.description)
      assertTrue(schema.state_number > 0)

      // Bound to the schema id, the query returns the one table t1, whose kind 'r' marks an
      // ordinary table.
      val table = tx.query(q.retrieveTables, schema.id).single()
      assertEquals("t1", table.table_name)
      assertEquals('r', table.table_kind)
      assertEquals(listOf("fillfactor=70"), table.options.toList())
      // The SQL selects no access method column, and the test expects am_id to read as
      // Long.MIN_VALUE.
      assertEquals(Long.MIN_VALUE, table.am_id)

      // true, because pg_class holds rows in intro_q: the table and its primary key index.
      assertTrue(tx.query(q.checkSchemaChanges, schema.id))
      assertTrue(tx.query(q.dbAge) >= 0)
      assertTrue(tx.query(q.listExistentLanguages).isNotEmpty())
      // The SQL hard-codes sources_age to 0, so this checks only that the field is read.
      assertEquals(0, tx.query(q.schemaAges, schema.id).sources_age)
      // The type id bound here maps to its formatted type name, giving a map with one entry.
      assertEquals(mapOf(23L to "integer"), tx.query(q.retrieveUsedArgumentTypes, 23L))
      c.createStatement().use { it.execute("drop schema intro_q cascade") }
    }
  }

  @Test
  fun aScriptWithoutOneOfTheQueriesIsRefused() {
    // Leaves the RetrieveColumns section out of the script, and construction must then throw.
    val e = assertThrows(IllegalArgumentException::class.java) { Queries(Scriptum.of(script("RetrieveColumns"))) }
    assertTrue(e.message!!.contains("RetrieveColumns"))
  }
}
