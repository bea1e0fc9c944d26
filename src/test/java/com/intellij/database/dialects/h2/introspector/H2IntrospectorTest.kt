/*
 * Runs the H2 introspector against a named in-memory H2 database that setUp fills with tables,
 * keys, a foreign key, a check, an index, a view, a domain, a sequence, a constant, an alias and a
 * synonym. attached() builds the introspector through the factory and connects it through the
 * session manager to the same URL. introspect() loads namespaces before filling schema APP. Tests
 * compare the model with the created objects, and tearDown drops everything so the next setUp can
 * create the same names.
 */
package com.intellij.database.dialects.h2.introspector

import com.intellij.database.Dbms
import com.intellij.database.console.session.DatabaseSessionManager
import com.intellij.database.dataSource.LocalDataSourceManager
import com.intellij.database.dataSource.connection.DGDepartment
import com.intellij.database.introspection.DBIntrospectorFactory
import com.intellij.database.psi.DbDataSourceImpl
import com.intellij.database.view.DatabaseRefactoringHandler
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.database.dialects.h2.model.H2Root
import com.intellij.database.dialects.h2.model.H2Schema
import com.intellij.database.model.ModelFactory
import com.intellij.database.model.ModelTextStorage
import com.intellij.database.model.SequenceIdentity
import com.intellij.database.model.properties.CascadeRule
import com.intellij.sql.SqlTestFiles
import com.intellij.util.PairConsumer
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import java.sql.Connection
import java.sql.DriverManager

class H2IntrospectorTest {
  /**
   * Holding this connection open keeps the named in-memory database alive for the introspector,
   * since H2 discards such a database when its last connection closes.
   */
  private lateinit var jdbc: Connection

  @BeforeEach
  fun setUp() {
    jdbc = DriverManager.getConnection("jdbc:h2:mem:intro", "sa", "")
    jdbc.createStatement().use {
      it.execute("""
        create schema app;
        create domain app.money as decimal(10, 2) default 0;
        create table app.dept(id int primary key, name varchar(40) not null unique);
        create table app.emp(id int primary key, dept_id int, salary app.money,
                             constraint emp_dept foreign key (dept_id) references app.dept(id) on delete cascade,
                             constraint pos check (id > 0));
        comment on table app.emp is 'people';
        create index emp_salary on app.emp(salary desc, id);
        create view app.rich as select id from app.emp where salary > 1000;
        create sequence app.ids start with 10 increment by 5;
        create constant app.ten value 10;
        create alias app.root for 'java.lang.Math.sqrt';
        create synonym app.staff for app.emp;
        """)
    }
  }

  @AfterEach
  fun tearDown() {
    // drop all objects clears the database even if another connection still holds it open.
    jdbc.createStatement().use { it.execute("drop all objects") }
    jdbc.close()
  }

  private fun introspect(introspector: H2Introspector = attached()): H2Schema {
    // Namespaces come first, because the root has no database or schema to pick until they are
    // introspected; single throws unless there is exactly one database.
    introspector.introspectNamespaces()
    val schema = (introspector.model.root as H2Root).databases.single().schemas.single { it.name == "APP" }
    introspector.introspectAuto(schema)
    return schema
  }

  /**
   * Same URL and user as jdbc, so the data source reaches the database setUp filled.
   */
  private val source = LocalDataSource("h2").apply { dbms = Dbms.H2; url = "jdbc:h2:mem:intro"; userName = "sa" }

  /** An introspector as the factory gives it, on a connection of the data source as the session manager opens it. */
  private fun attached(): H2Introspector {
    val ref = DatabaseSessionManager.facade(SqlTestFiles.PROJECT, source, null, null, false, null, DGDepartment.INTROSPECTION).connect()
    return (DBIntrospectorFactory.createIntrospector(Dbms.H2, SqlTestFiles.PROJECT, ModelFactory(ModelTextStorage())) as H2Introspector).apply {
      // Any error the introspector reports is thrown as an AssertionError, so it fails the test
      // instead of passing unnoticed.
      errorSink = PairConsumer { message, e -> throw AssertionError(message, e) }
      init(null, source.uniqueId)
      attachToDB(ref.get())
    }
  }

  /** A script run on the data source reads its model anew through the factory's introspector. */
  @Test
  fun aRefactoringScriptRefreshesTheModel() {
    val dataSource = DbDataSourceImpl(SqlTestFiles.PROJECT, source, LocalDataSourceManager.getInstance(SqlTestFiles.PROJECT))
    // After the script runs, the data source's own model is expected to hold the new table with
    // its primary key on ID.
    DatabaseRefactoringHandler(SqlTestFiles.PROJECT, dataSource, null).run(listOf("create table app.extra(id int primary key)"))
    val app = (source.model!!.root as H2Root).databases.single().schemas.single { it.name == "APP" }
    assertEquals(listOf("ID"), app.tables.single { it.name == "EXTRA" }.keys.single().colNames)
  }

  @Test
  fun schemaObjectsComeIntoTheModel() {
    val schema = introspect()
    assertEquals(listOf("DEPT", "EMP"), schema.tables.map { it.name })
    assertEquals(listOf("RICH"), schema.views.map { it.name })
    assertTrue(schema.views.single().sourceText!!.content.contains("1000"))
    val emp = schema.tables.single { it.name == "EMP" }
    assertEquals("people", emp.comment)
    assertEquals(listOf("ID", "DEPT_ID", "SALARY"), emp.columns.map { it.name })
    // A column typed by the domain money, declared decimal(10, 2), is expected to report
    // NUMERIC(10,2).
    assertEquals("NUMERIC(10,2)", emp.columns.single { it.name == "SALARY" }.dataType.specification)
    assertTrue(emp.columns.single { it.name == "ID" }.isNotNull)

    assertEquals(listOf(listOf("ID")), emp.keys.filter { it.isPrimary }.map { it.colNames })
    val fk = emp.foreignKeys.single()
    assertEquals(listOf("EMP_DEPT", "DEPT", "APP", listOf("DEPT_ID"), listOf("ID"), CascadeRule.cascade),
                 listOf(fk.name, fk.refTableName, fk.refSchemaName, fk.colNames, fk.refColNames, fk.onDelete))
    assertTrue(emp.checks.single().predicate!!.contains("> 0"))

    val index = emp.indices.single { it.name == "EMP_SALARY" }
    assertEquals(listOf("SALARY", "ID"), index.colNames)
    // The desc column shows up in reverseColNames.
    assertEquals(setOf("SALARY"), index.reverseColNames)
    assertFalse(index.isUnique || index.isAutoCreated)
    // Every other index on the table is expected to be auto-created with a surrogate name.
    assertTrue(emp.indices.filter { it.name != "EMP_SALARY" }.all { it.isAutoCreated && it.isNameSurrogate })

    val domain = schema.domains.single()
    assertEquals(listOf("MONEY", "NUMERIC(10,2)", "0"), listOf(domain.name, domain.dataType.specification, domain.defaultExpression))
    val sequence = schema.sequences.single()
    // start with 10 increment by 5 gives SequenceIdentity(10, 5, null), and no min value is read.
    assertEquals(SequenceIdentity(10, 5, null), sequence.sequenceIdentity)
    assertNull(sequence.minValue)
    assertEquals(listOf("TEN", "INTEGER", "10"), schema.constants.map { it.name } + schema.constants.map { it.dataType.specification } +
                                                 schema.constants.map { it.valueExpression })
    val routine = schema.routines.single()
    // The alias on Math.sqrt is expected to return DOUBLE PRECISION and take one argument.
    assertEquals(listOf("ROOT", "DOUBLE PRECISION", "1"), listOf(routine.name, routine.returnType?.specification, "${routine.arguments.count()}"))
    assertEquals(listOf("STAFF", "APP", "EMP"), schema.synonyms.flatMap { listOf(it.name, it.targetSchemaName, it.targetObjectName) })
  }

  @Test
  fun aDroppedObjectLeavesTheModelOnTheNextIntrospection() {
    val introspector = attached()
    // The same introspector runs twice, so the second introspectAuto updates the schema objects
    // the first one filled.
    val schema = introspect(introspector)
    jdbc.createStatement().use { it.execute("drop view app.rich; drop index app.emp_salary; alter table app.emp drop constraint pos") }
    introspector.introspectAuto(schema)
    val emp = schema.tables.single { it.name == "EMP" }
    assertEquals(emptyList<String>(), schema.views.map { it.name })
    assertFalse(emp.indices.any { it.name == "EMP_SALARY" })
    assertTrue(emp.checks.none())
    assertEquals(listOf("DEPT", "EMP"), schema.tables.map { it.name })
  }
}
