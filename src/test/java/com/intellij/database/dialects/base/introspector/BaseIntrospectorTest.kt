/*
 * Runs BaseIntrospector against a live PostgreSQL database through a minimal subclass.
 * TablesIntrospector records the IntrospectionMode each schema retriever sees, lists tables
 * through information_schema and sends database errors to its own error list. setUp creates schema
 * intro_t with table items and view cheap, tearDown drops it, and attached() wraps the shared JDBC
 * connection for attachToDB. The tests check a full pass on an empty schema, an incremental pass
 * on a schema with content and a timestamp, and error handling while listing namespaces.
 */
package com.intellij.database.dialects.base.introspector

import com.intellij.database.Dbms
import com.intellij.database.dataSource.DatabaseConnectionCore
import com.intellij.database.dataSource.DatabaseConnectionPoint
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.database.dialects.postgres.model.PgDatabase
import com.intellij.database.dialects.postgres.model.PgRoot
import com.intellij.database.dialects.postgres.model.PgSchema
import com.intellij.database.introspection.IntrospectionMode
import com.intellij.database.layoutedQueries.DBTransaction
import com.intellij.database.model.ModelFactory
import com.intellij.database.model.ModelTextStorage
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicNamespace
import com.intellij.database.remote.jdba.core.Layouts
import com.intellij.database.remote.jdba.core.RowLayout
import com.intellij.database.remote.jdba.sql.SqlQuery
import com.intellij.database.remote.jdbc.helpers.JdbcHelperImpl
import com.intellij.database.remote.jdbc.impl.RemoteConnectionImpl
import com.intellij.database.util.DbImplUtilCore
import com.intellij.database.util.Version
import com.intellij.sql.SqlTestFiles
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import java.sql.Connection
import java.sql.DriverManager

class BaseIntrospectorTest {
  /** Reads the tables of the schemas asked for; fails on the namespaces it is asked to list. */
  private class TablesIntrospector : BaseIntrospector<PgRoot, PgDatabase, PgSchema>(Dbms.POSTGRES, SqlTestFiles.PROJECT, ModelFactory(ModelTextStorage())) {
    /**
     * The test expects this number to be stamped on the schema as its introspection version.
     */
    override val introspectorVersion = 7
    val modes = ArrayList<IntrospectionMode>()
    val errors = ArrayList<String?>()

    init {
      // Only the message is kept; the second argument of the pair is ignored.
      errorSink = com.intellij.util.PairConsumer { message, _ -> errors.add(message) }
    }

    /**
     * :FULL sits in the WHERE clause, so the query returns rows only when it is bound to true.
     */
    private val listTables = SqlQuery("listTables",
      "select table_name from information_schema.tables where table_schema = :SCHEMA_NAME and :FULL order by 1",
      Layouts.listOf(RowLayout { it.getString(1) }))

    override fun introspectAutoInTran(tran: DBTransaction, namespaces: Collection<BasicNamespace>?) {
      // Each namespace is cast to PgSchema and gets its own retriever.
      for (ns in namespaces!!) createSchemaRetriever(tran, ns as PgSchema).process()
    }

    override fun introspectNamespacesInTran(tran: DBTransaction) {
      // The query reads a table that does not exist, so it always fails; handleErrors passes the
      // error to the sink with the label "listing namespaces".
      handleErrors("listing namespaces") { performQuery(tran, SqlQuery("bad", "select * from no_such_table", Layouts.singleOf(String::class.java))) }
    }

    override fun introspectNativeDefinitions(elements: Iterable<BasicElement>, withNestedElements: Boolean,
                                             result: MutableMap<BasicElement, Array<String?>?>) {}

    override fun createDatabaseRetriever(transaction: DBTransaction, database: PgDatabase) =
      object : AbstractDatabaseRetriever<PgDatabase>(transaction, database) {
        override fun process() {}
      }

    override fun createSchemaRetriever(transaction: DBTransaction, schema: PgSchema) =
      object : AbstractSchemaRetriever<PgSchema>(transaction, schema) {
        // Both hooks record the current mode; the tests expect exactly one recorded entry per
        // introspection.
        override fun analyzeCurrentContent() {
          modes.add(mode)
        }

        override fun retrieveMajorNames() {
          modes.add(mode)
          val names = performQueryForList(listTables)
          // Every listed name becomes a table in the model schema; createOrGet keeps names that
          // already exist from being duplicated.
          inSchema { s -> names.forEach { s.tables.createOrGet(it) } }
        }
      }
  }

  private lateinit var jdbc: Connection

  @BeforeEach
  fun setUp() {
    jdbc = DriverManager.getConnection("jdbc:postgresql://localhost/test", "test", "test")
    // The view is there so a full pass shows it too: information_schema.tables lists views
    // alongside tables.
    jdbc.createStatement().use { it.execute("create schema intro_t; create table intro_t.items(id int); create view intro_t.cheap as select 1 x") }
  }

  @AfterEach
  fun tearDown() {
    // Cascade drops the table and the view together with the schema.
    jdbc.createStatement().use { it.execute("drop schema intro_t cascade") }
    jdbc.close()
  }

  private fun attached(): TablesIntrospector {
    val source = LocalDataSource("test").apply { dbms = Dbms.POSTGRES }
    val connection = object : DatabaseConnectionCore {
      override fun getConnectionPoint() = object : DatabaseConnectionPoint {
        override fun getDataSource() = source
        override fun getUrl() = "jdbc:postgresql://localhost/test"
        override fun getDatabaseDriver() = null
        override fun getAdditionalProperties() = emptyMap<String, String>()
      }
      // Wrapping the shared JDBC connection lets the introspector's queries see the schema made in
      // setUp.
      override fun getRemoteConnection() = RemoteConnectionImpl(jdbc, DbImplUtilCore.getJdbcHelper(Dbms.POSTGRES) as JdbcHelperImpl)
      // The version is parsed from the server's product version string.
      override fun getVersion() = Version.of(jdbc.metaData.databaseProductVersion)
    }
    return TablesIntrospector().apply {
      init(null, source.uniqueId)
      attachToDB(connection)
    }
  }

  @Test
  fun newSchemaIsIntrospectedFullyIntoTheModel() {
    val introspector = attached()
    val root = introspector.model.root as PgRoot
    val schema = root.databases.createOrGet("test").schemas.createOrGet("intro_t")
    introspector.introspectAuto(schema)
    // The schema has no content yet, and a single FULL pass is expected.
    assertEquals(listOf(IntrospectionMode.FULL), introspector.modes)
    // The names come back sorted by the query, with the view cheap listed next to items.
    assertEquals(listOf("cheap", "items"), schema.tables.map { it.name })
    assertEquals(7, schema.introspectionVersion)
    assertEquals(Dbms.POSTGRES, root.dbms)
    assertEquals("test", introspector.getCurrentDatabase())
  }

  @Test
  fun schemaWithContentAndTimestampIsIntrospectedIncrementally() {
    val introspector = attached()
    val schema = (introspector.model.root as PgRoot).databases.createOrGet("test").schemas.createOrGet("intro_t")
    schema.tables.createOrGet("items")
    // Content plus a timestamp is what turns the next pass into INCREMENT.
    schema.introspectionTimestamp = java.util.Date(1000)
    introspector.introspectAuto(schema)
    assertEquals(listOf(IntrospectionMode.INCREMENT), introspector.modes)
    // cheap is not added in this pass; only the table created by hand is there.
    assertEquals(listOf("items"), schema.tables.map { it.name })
  }

  @Test
  fun databaseErrorGoesToTheErrorSinkAndIntrospectionGoesOn() {
    val introspector = attached()
    introspector.introspectNamespaces()
    // The failed query leaves one message, and the call still returns without throwing.
    assertEquals(1, introspector.errors.size)
    assertTrue(introspector.errors[0]!!.startsWith("Error encountered when performing listing namespaces:\nERROR: relation \"no_such_table\"")) { introspector.errors[0] }
    introspector.detachFromDB()
    // After detachFromDB the server version reads as Version.ZERO.
    assertEquals(Version.ZERO, introspector.serverVersion)
  }
}
