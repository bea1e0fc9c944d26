/*
 * Checks the PostgreSQL introspector against a live server. setUp rebuilds schema intro21 before
 * each test with two tables, a foreign key, a check, an index, a view, a sequence and a function,
 * and tearDown drops it. Each test opens an introspection connection through the session manager
 * and creates an introspector over an in-memory model. It then calls init, attachToDB and
 * introspectNamespaces in that order before introspectAuto, because the schema element to read
 * comes from the namespace listing. The first test reads the schema, drops four objects over a
 * plain JDBC connection and reads it again; the second checks which database auto-introspection
 * touches.
 */
package com.intellij.database.dialects.postgres.introspector

import com.intellij.database.Dbms
import com.intellij.database.console.session.DatabaseSessionManager
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.database.dataSource.connection.DGDepartment
import com.intellij.database.dialects.postgres.model.PgRoot
import com.intellij.database.introspection.DBIntrospectorFactory
import com.intellij.database.model.MemoryTextStorage
import com.intellij.database.model.ModelFactory
import com.intellij.database.model.SequenceIdentity
import com.intellij.database.model.properties.CascadeRule
import com.intellij.sql.SqlTestFiles
import com.intellij.util.PairConsumer
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import java.sql.DriverManager

/** Runs against the PostgreSQL that .ci/postgres starts on loopback. */
class PgIntrospectorTest {
  /**
   * Shared by the plain JDBC helper and both data sources, so setup and introspection reach the
   * same database.
   */
  private val url = "jdbc:postgresql://127.0.0.1:5432/test"

  /**
   * Opens a fresh connection for every call and closes both statement and connection through use.
   * The whole text goes to a single execute call, which is how setUp and the drop step of the
   * first test send several semicolon-separated statements at once.
   */
  private fun sql(text: String) { DriverManager.getConnection(url, "test", "test").use { c -> c.createStatement().use { it.execute(text) } } }

  /**
   * The leading drop if exists lets setup run even when an earlier run left intro21 behind. Each
   * object here is a fixture for the assertions: the identity column, the default 1 on dept_id,
   * the cascading foreign key, the check and the table comment.
   */
  @BeforeEach
  fun setUp() = sql("""
    drop schema if exists intro21 cascade;
    create schema intro21;
    create table intro21.dept(id int primary key, name varchar(40) not null unique);
    create table intro21.emp(id int generated always as identity primary key, dept_id int default 1,
                             constraint emp_dept foreign key (dept_id) references intro21.dept(id) on delete cascade,
                             constraint pos check (id > 0));
    comment on table intro21.emp is 'people';
    create index emp_dept_ix on intro21.emp(dept_id);
    create view intro21.big as select id from intro21.emp where id > 1000;
    create sequence intro21.ids start with 10 increment by 5;
    create function intro21.twice(x int) returns int language sql as 'select 2 * x';
    """)

  @AfterEach
  fun tearDown() = sql("drop schema intro21 cascade")

  @Test
  fun aSchemaIsReadInFullAndAgainAfterADrop() {
    // Inside apply a bare url would name the data source's own property, so the test's address is
    // taken through this@PgIntrospectorTest.
    val source = LocalDataSource("pg").apply { dbms = Dbms.POSTGRES; this.url = this@PgIntrospectorTest.url; userName = "test"; password = "test" }
    // connect returns a guarded reference, and use closes it when the block ends, so the
    // introspector's connection lives only inside this block.
    DatabaseSessionManager.facade(SqlTestFiles.PROJECT, source, null, null, false, null, DGDepartment.INTROSPECTION).connect().use { ref ->
      val introspector = DBIntrospectorFactory.createIntrospector(Dbms.POSTGRES, SqlTestFiles.PROJECT, ModelFactory(MemoryTextStorage()))!!
      // An error reported by the introspector is thrown as an AssertionError, so a failed catalog
      // query fails the test instead of leaving a partly filled model.
      introspector.errorSink = PairConsumer { message, e -> throw AssertionError(message, e) }
      introspector.init(null, source.uniqueId)
      introspector.attachToDB(ref.get())
      introspector.introspectNamespaces()
      // Expects exactly one database in the model after the namespace listing and picks the test
      // schema from it by name.
      val schema = (introspector.model.root as PgRoot).databases.single().schemas.single { it.name == "intro21" }
      // Fills the existing schema element in place; the assertions below read objects from that
      // same element.
      introspector.introspectAuto(schema)

      assertEquals(listOf("dept", "emp"), schema.tables.map { it.name })
      val emp = schema.tables.single { it.name == "emp" }
      assertEquals("people", emp.comment)
      assertEquals(listOf("id", "dept_id"), emp.columns.map { it.name })
      // The last column is dept_id: int comes back as the type specification integer, and its
      // default expression is the text 1.
      assertEquals(listOf("integer", "1"), emp.columns.last().let { listOf(it.dataType.specification, it.defaultExpression) })
      // generated always as identity is expected to show as auto-increment and as not null,
      // although the column declares no not null of its own.
      assertTrue(emp.columns.first().isAutoInc && emp.columns.first().isNotNull)
      assertEquals(listOf(listOf("id")), emp.keys.filter { it.isPrimary }.map { it.colNames })
      val fk = emp.foreignKeys.single()
      // Compares all foreign key facets in one list so that a failure shows every value; on delete
      // cascade maps to CascadeRule.cascade.
      assertEquals(listOf("emp_dept", "intro21", "dept", listOf("dept_id"), listOf("id"), CascadeRule.cascade),
                   listOf(fk.name, fk.refSchemaName, fk.refTableName, fk.colNames, fk.refColNames, fk.onDelete))
      // Matches only a fragment, so the test does not depend on how the server words the stored
      // check expression.
      assertTrue(emp.checks.single().predicate!!.contains("> 0"))
      assertEquals(listOf("dept_id"), emp.indices.single { it.name == "emp_dept_ix" }.colNames)
      assertTrue(schema.views.single().sourceText!!.content.contains("1000"))
      // Expects start 10 and increment 5 from the create sequence statement, with the third part
      // left null.
      assertEquals(SequenceIdentity(10, 5, null), schema.sequences.single { it.name == "ids" }.sequenceIdentity)
      assertEquals(listOf("twice", "x integer", "integer"), schema.routines.single().let { listOf(it.name, it.argumentsDefinition, it.resultsDefinition) })

      // Drops the view, the index, the check and the function over a separate connection while
      // both tables stay.
      sql("drop view intro21.big; drop index intro21.emp_dept_ix; alter table intro21.emp drop constraint pos; drop function intro21.twice")
      // Reads the same schema element a second time; the dropped objects must vanish from the
      // model while the surviving tables remain.
      introspector.introspectAuto(schema)
      assertEquals(emptyList<String>(), schema.views.map { it.name })
      // emp is the element fetched before the second read, so this line passes only if the table
      // element is updated in place rather than replaced.
      assertTrue(emp.indices.none { it.name == "emp_dept_ix" } && emp.checks.none() && schema.routines.none())
      assertEquals(listOf("dept", "emp"), schema.tables.map { it.name })
    }
  }

  /** With no schema named, only the schemas of the connected database are read; a schema of another database in the model is left as it is. */
  @Test
  fun autoIntrospectionReadsOnlyTheConnectedDatabase() {
    val source = LocalDataSource("pg").apply { dbms = Dbms.POSTGRES; this.url = this@PgIntrospectorTest.url; userName = "test"; password = "test" }
    DatabaseSessionManager.facade(SqlTestFiles.PROJECT, source, null, null, false, null, DGDepartment.INTROSPECTION).connect().use { ref ->
      val introspector = DBIntrospectorFactory.createIntrospector(Dbms.POSTGRES, SqlTestFiles.PROJECT, ModelFactory(MemoryTextStorage()))!!
      // Errors are ignored here, unlike the first test, because this test looks only at which
      // schemas get filled.
      introspector.errorSink = PairConsumer { _, _ -> }
      introspector.init(null, source.uniqueId)
      introspector.attachToDB(ref.get())
      introspector.introspectNamespaces()
      val root = introspector.model.root as PgRoot
      val schema = root.databases.single().schemas.single { it.name == "intro21" }
      // Adds to the model a second database that is absent on the server, holding a schema with
      // the same name.
      val other = root.databases.createOrGet("other").schemas.createOrGet("intro21")
      // Giving both schemas the same object id means the two can't be told apart by id alone; only
      // their database separates them.
      other.objectId = schema.objectId
      // Called with no schema, so the introspector itself chooses what to read.
      introspector.introspectAuto()

      assertEquals(listOf("dept", "emp"), schema.tables.map { it.name })
      // The schema under the other database must stay empty, although its name and id match the
      // schema that was read.
      assertEquals(emptyList<String>(), other.tables.map { it.name })
    }
  }
}
