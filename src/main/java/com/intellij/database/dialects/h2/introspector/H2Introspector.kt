/*
 * Loads H2 metadata into the model at two levels. Namespace introspection makes or finds the
 * current database and syncs its schema list from INFORMATION_SCHEMA.SCHEMATA. Auto introspection
 * runs one schema retriever per chosen schema. Each retriever closure receives this introspector,
 * and its readers reach getDataType through it.
 */
package com.intellij.database.dialects.h2.introspector

import com.intellij.database.Dbms
import com.intellij.database.dialects.base.introspector.BaseIntrospector
import com.intellij.database.dialects.h2.model.H2Database
import com.intellij.database.dialects.h2.model.H2Root
import com.intellij.database.dialects.h2.model.H2Schema
import com.intellij.database.layoutedQueries.DBTransaction
import com.intellij.database.model.DataType
import com.intellij.database.model.ModelFactory
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicNamespace
import com.intellij.database.remote.jdba.core.Layouts
import com.intellij.database.remote.jdba.core.RowLayout
import com.intellij.database.remote.jdba.sql.SqlQuery
import com.intellij.openapi.project.Project
import java.util.Locale

/** Reads an H2 database's INFORMATION_SCHEMA into its model. */
class H2Introspector(project: Project, modelFactory: ModelFactory) :
  BaseIntrospector<H2Root, H2Database, H2Schema>(Dbms.H2, project, modelFactory) {

  /** Introspects the given schemas, or every schema of the current database when none are given; a failing schema is reported and skipped. */
  override fun introspectAutoInTran(tran: DBTransaction, namespaces: Collection<BasicNamespace>?) {
    val current = getCurrentDatabase()
    // With null or empty namespaces, the schemas come from the databases whose name equals the
    // current database. Otherwise only the given namespaces that are H2Schema are kept, and any
    // other kind is dropped without notice.
    val schemas = if (namespaces.isNullOrEmpty()) root.databases.filter { it.name == current }.flatMap { it.schemas } else namespaces.filterIsInstance<H2Schema>()
    for (schema in schemas) {
      handleErrors("introspecting schema ${schema.name}") { createSchemaRetriever(tran, schema).process() }
    }
  }

  /** Lists the schemas of the current database. */
  override fun introspectNamespacesInTran(tran: DBTransaction) {
    // Without a current database, nothing is created or read.
    val name = getCurrentDatabase() ?: return
    var database: H2Database? = null
    inModel { database = it.databases.createOrGet(name) }
    // The assertion holds only when inModel runs its block before returning, since that block is
    // the only assignment.
    createDatabaseRetriever(tran, database!!).process()
  }

  override fun introspectNativeDefinitions(elements: Iterable<BasicElement>, withNestedElements: Boolean,
                                           result: MutableMap<BasicElement, Array<String?>?>) {
  }

  override fun createDatabaseRetriever(transaction: DBTransaction, database: H2Database): AbstractDatabaseRetriever<out H2Database> =
    DatabaseRetriever(transaction, database)

  override fun createSchemaRetriever(transaction: DBTransaction, schema: H2Schema): AbstractSchemaRetriever<out H2Schema> =
    H2IntrospectorCreateSchemaRetrieverClosure(this, transaction, schema, transaction, schema)

  /**
   * The type of the name with its size: character and binary types take the length, exact numeric types the
   * precision and scale; other types take none.
   */
  fun getDataType(name: String?, precision: Int, scale: Int): DataType {
    if (name == null) return DataType.UNKNOWN
    // Upper-casing with Locale.ROOT lets a name such as decimal match the upper-case set entries
    // under any default locale. The DataType still keeps the name as given.
    val upper = name.uppercase(Locale.ROOT)
    return when {
      // A zero or negative precision falls through to the size-less case. For example, (decimal,
      // 10, 2) gives decimal with size 10 and scale 2, (VARCHAR, 255, 0) gives VARCHAR with size
      // 255 and no scale, and (VARCHAR, 0, 0) gives VARCHAR with no size.
      upper in SCALED_TYPES && precision > 0 -> DataType(name, precision, scale, "")
      upper in SIZED_TYPES && precision > 0 -> DataType(name, precision, DataType.NO_SCALE, "")
      else -> DataType(name, DataType.NO_SIZE, DataType.NO_SCALE, "")
    }
  }

  /** Keeps the model's schemas of the database in step with the server's. */
  inner class DatabaseRetriever(transaction: DBTransaction, database: H2Database) : AbstractDatabaseRetriever<H2Database>(transaction, database) {
    override fun process() {
      retrieveSchemas()
    }

    override fun retrieveSchemas() {
      // The query runs before the model is entered, so the model block only applies the fetched
      // names.
      val names = performQuery(LIST_SCHEMAS)
      inDatabase { db ->
        db.schemas.markChildrenAsSyncPending()
        names.forEach { db.schemas.createOrGet(it) }
        db.schemas.removeSyncPendingChildren()
        db.schemas.sort()
      }
    }
  }

  private companion object {
    /**
     * Entries must be upper case, since getDataType compares the upper-cased name against them.
     */
    val SCALED_TYPES = setOf("NUMERIC", "DECIMAL", "DEC")
    val SIZED_TYPES = setOf("CHARACTER", "CHAR", "CHARACTER VARYING", "VARCHAR", "VARCHAR_IGNORECASE", "BINARY", "BINARY VARYING",
                            "VARBINARY", "CHARACTER LARGE OBJECT", "BINARY LARGE OBJECT", "DECFLOAT")
    val LIST_SCHEMAS = SqlQuery("H2Schemas", "select schema_name from information_schema.schemata order by schema_name",
                                Layouts.listOf(RowLayout { it.getString(1) }))
  }
}
