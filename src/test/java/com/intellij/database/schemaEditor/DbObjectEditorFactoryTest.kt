/*
 * Checks grant and property editors made by DbObjectEditorFactory, and its pull of elements into
 * another PostgreSQL model. The model helper builds roles alice and bob and one database db with a
 * schema public carrying the grants it is given. Grant editors are reset from an element, then
 * edited as rows that each pair grantee text with a map from StateKey to grant state, and applied
 * with apply(from, to). The server test shows that apply writes the rows into its second argument.
 * That test needs a PostgreSQL server and creates and drops roles there.
 */
package com.intellij.database.schemaEditor

import com.intellij.database.Dbms
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.database.dialects.postgres.model.PgModel
import com.intellij.database.dialects.postgres.model.PgSchema
import com.intellij.database.dialects.postgres.model.PgTestModels
import com.intellij.database.dialects.postgresbase.model.PgBaseRole
import com.intellij.database.dialects.postgresbase.model.properties.PgObjectGrant
import com.intellij.database.dialects.postgresbase.model.properties.PgObjectGrantController
import com.intellij.database.model.ElementDelta
import com.intellij.database.model.basic.BasicModModel
import com.intellij.database.script.generator.ScriptGenerators
import com.intellij.database.script.generator.ScriptingAlterTaskBuilder
import com.intellij.database.model.properties.Grants.State.GRANT
import com.intellij.database.model.properties.Grants.State.GRANT_WITH_GRANT_OPTION
import com.intellij.database.model.properties.Grants.State.REVOKE
import com.intellij.openapi.project.Project
import com.intellij.sql.psi.SqlPsiFacade
import gnu.trove.TIntObjectHashMap
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicNamedElement
import com.intellij.database.model.meta.BasicMetaObject
import java.sql.DriverManager
import javax.swing.JTable
import javax.swing.JTextField

class DbObjectEditorFactoryTest {
  companion object {
    @JvmStatic
    @BeforeAll
    fun headless() {
      // Set before any test so that the Swing editors can be built without a display.
      System.setProperty("java.awt.headless", "true")
    }
  }

  private val project = object : Project {
    // Builds a new SqlPsiFacade on each lookup and returns null for every other service.
    override fun <T> getService(serviceClass: Class<T>): T? = if (serviceClass == SqlPsiFacade::class.java) serviceClass.cast(SqlPsiFacade(this)) else null
  }

  /**
   * The grants go onto db.public in the order given; the roles are created whatever grants are
   * passed.
   */
  private fun model(vararg grants: PgObjectGrant): PgModel {
    val model = PgTestModels.newModel()
    listOf("alice", "bob").forEach { model.root.roles.createOrGet(it) }
    model.root.databases.createOrGet("db").schemas.createOrGet("public").grants = PgObjectGrantController.INSTANCE.of(grants.toList())
    return model
  }

  /**
   * model() creates one database with one schema, so for its models this is db.public.
   */
  private fun schema(model: PgModel): PgSchema = model.root.databases.first().schemas.first()
  /**
   * first throws NoSuchElementException if no role has that name.
   */
  private fun role(model: PgModel, name: String): PgBaseRole = model.root.roles.first { it.name == name }

  @Test
  fun roleEditorShowsAndChangesTheGrantsOfTheRole() {
    val model = model(PgObjectGrant("alice", "USAGE", GRANT), PgObjectGrant("bob", "CREATE", GRANT))
    val alice = role(model, "alice")
    val editor = DbObjectEditorFactory.DEFAULT.createObjectEditor(project, alice.metaObject)
    editor.reset(alice)
    // For a role, the grants editor lists one row for each object on which that role holds grants.
    val grantsEditor = DbObjectEditorFactory.createAnyGrantsEditor(project, alice.metaObject) as DbUserGrantsEditor<*, *>
    grantsEditor.reset(alice)
    // Only alice's USAGE on db.public names her, so there is exactly one row, and its object text
    // qualifies the schema by its database.
    val row = grantsEditor.grants.single()
    assertEquals("db.public", row.objText)
    assertEquals(mapOf(StateKey("USAGE", null) to GRANT), row.grants)

    // Replaces USAGE with CREATE WITH GRANT OPTION; after apply, alice's grants on the schema
    // change while bob's CREATE row stays.
    row.grants.clear()
    row.grants[StateKey("CREATE", null)] = GRANT_WITH_GRANT_OPTION
    grantsEditor.apply(alice, alice)
    assertEquals(setOf(PgObjectGrant("alice", "CREATE", GRANT_WITH_GRANT_OPTION), PgObjectGrant("bob", "CREATE", GRANT)),
                 schema(model).grants.grants.toSet())
  }

  @Test
  fun schemaEditorEditsOneRowAGrantee() {
    val model = model(PgObjectGrant("alice", "USAGE", GRANT), PgObjectGrant("bob", "CREATE", GRANT))
    val schema = schema(model)
    // For a schema, the editor has one row for each grantee, in the order of the schema's grants.
    val editor = DbObjectEditorFactory.createAnyGrantsEditor(project, schema.metaObject) as DbObjectGrantsEditor<*, *>
    editor.reset(schema)
    assertEquals(listOf("alice", "bob"), editor.grants.map { it.userText })
    // Renaming bob's row to alice and adding a USAGE REVOKE does not merge the rows; the result
    // lists alice USAGE GRANT, then alice CREATE GRANT, then alice USAGE REVOKE.
    editor.grants[1].userText = "alice"
    editor.grants[1].grants[StateKey("USAGE", null)] = REVOKE
    editor.apply(schema, schema)
    assertEquals(listOf(PgObjectGrant("alice", "USAGE", GRANT), PgObjectGrant("alice", "CREATE", GRANT), PgObjectGrant("alice", "USAGE", REVOKE)),
                 schema.grants.grants.toList())
  }

  @Test
  fun pullCopiesTheGranteeWithTheObjectsItHoldsGrantsOn() {
    val source = model(PgObjectGrant("bob", "USAGE", GRANT))
    val target = PgTestModels.newModel()
    val bob = role(source, "bob")
    // Pulling bob into an empty model returns the role now held by the target, and the schema he
    // holds USAGE on comes along with that grant.
    val pulled = DbObjectEditorFactory.DEFAULT.pull(target as BasicModModel, bob, bob.metaObject)
    assertSame(role(target, "bob"), pulled)
    assertEquals(listOf(PgObjectGrant("bob", "USAGE", GRANT)), schema(target).grants.grants.toList())
  }

  @Test
  fun tableGrantsEditorEditsTheGrantsOnTheTable() {
    // A model with no schema grants, and a new table t that gets a single SELECT grant to alice.
    val table = schema(model()).tables.createOrGet("t")
    table.grants = PgObjectGrantController.INSTANCE.of(listOf(PgObjectGrant("alice", "SELECT", GRANT)))
    val editor = DbObjectEditorFactory.createAnyGrantsEditor(project, table.metaObject) as DbObjectGrantsEditor<*, *>
    editor.reset(table)
    // Renaming the only row moves the SELECT grant from alice to bob.
    editor.grants.single().userText = "bob"
    editor.apply(table, table)
    assertEquals(listOf(PgObjectGrant("bob", "SELECT", GRANT)), table.grants.grants.toList())
  }

  /** A schema pulled into another model brings the roles along, so a grant row may name one of them. */
  @Test
  fun pulledSchemaTakesGrantsToRolesOfItsModel() {
    val source = model(PgObjectGrant("bob", "USAGE", GRANT))
    val target = PgTestModels.newModel()
    val schema = DbObjectEditorFactory.DEFAULT.pull(target as BasicModModel, schema(source), schema(source).metaObject) as PgSchema
    val editor = DbObjectEditorFactory.createAnyGrantsEditor(project, schema.metaObject) as DbObjectGrantsEditor<*, *>
    editor.reset(schema)
    // The source schema's grants never name alice; renaming bob's row to her still yields a single
    // USAGE grant.
    editor.grants.single().userText = "alice"
    editor.apply(schema, schema)
    assertEquals(listOf(PgObjectGrant("alice", "USAGE", GRANT)), schema.grants.grants.toList())
  }

  /**
   * A schema read from PostgreSQL shows the grants the server holds, and so does a column of its table; a row given to
   * another role of the server is kept, and the script writes only the change.
   */
  @Test
  fun grantsReadFromTheServerAreEditedAndScripted() {
    val url = "jdbc:postgresql://127.0.0.1:5432/test"
    // Opens a new connection for each call and closes it afterwards; several statements separated
    // by semicolons go through one execute.
    fun sql(text: String) = DriverManager.getConnection(url, "test", "test").use { c -> c.createStatement().use { it.execute(text) } }
    // The drops come first to clear leftovers from an earlier failed run; the last grant is
    // column-level, on name only.
    sql("""drop schema if exists grants35 cascade; drop role if exists dbtools_reader; drop role if exists dbtools_writer;
           create role dbtools_reader; create role dbtools_writer; create schema grants35; grant usage on schema grants35 to dbtools_reader;
           create table grants35.t(name text); grant update (name) on grants35.t to dbtools_reader""")
    val source = LocalDataSource("pg").apply { dbms = Dbms.POSTGRES; this.url = url; userName = "test"; password = "test" }
    val schema = PgTestModels.readSchema(project, source, "grants35")
    // The !! fails the test with a NullPointerException if the read model lacks the table or the
    // column.
    val column = schema.tables.get("t")!!.columns.get("name")!!
    val columnEditor = DbObjectEditorFactory.createAnyGrantsEditor(project, column.metaObject) as DbObjectGrantsEditor<*, *>
    columnEditor.reset(column)
    // The column-level UPDATE shows on the column's editor as a whole-object key,
    // StateKey("UPDATE", null).
    assertEquals(listOf("dbtools_reader" to mapOf(StateKey("UPDATE", null) to GRANT)), columnEditor.grants.map { it.userText to it.grants })
    // The copy is pulled into a new model before editing; it is the target of apply, while the
    // schema stays as read.
    val copy = DbObjectEditorFactory.DEFAULT.pull(PgTestModels.newModel() as BasicModModel, schema, schema.metaObject) as PgSchema
    val editor = DbObjectEditorFactory.createAnyGrantsEditor(project, schema.metaObject) as DbObjectGrantsEditor<*, *>
    editor.reset(schema)
    // single with a predicate tolerates other rows, but fails if none or more than one names the
    // reader.
    val reader = editor.grants.single { it.userText == "dbtools_reader" }
    assertEquals(mapOf(StateKey("USAGE", null) to GRANT), reader.grants)
    reader.userText = "dbtools_writer"
    // The builder compares the model as read with the copy, and the correspondence pairs the read
    // database and schema with their copies; the script then holds only the revoke from the reader
    // and the grant to the writer.
    editor.apply(schema, copy)
    val builder = ScriptingAlterTaskBuilder(schema.model!!, copy.model!!)
    builder.correspondence += listOf(ElementDelta.create(schema.database!!, copy.database!!), ElementDelta.create(schema, copy))
    assertEquals(listOf("revoke USAGE on schema grants35 from dbtools_reader", "grant USAGE on schema grants35 to dbtools_writer"),
                 ScriptGenerators.INSTANCE.byModel(schema.model!!).makeScript(project, builder.build()).statements)
    // Skipped if an assertion fails first; the drops at the start of the test clear what is left.
    sql("drop schema grants35 cascade; drop role dbtools_reader; drop role dbtools_writer")
  }

  @Test
  fun nameAndCommentLeadAndTextPropertiesAreEditedThroughTheirConverters() {
    val schema = schema(model())
    @Suppress("UNCHECKED_CAST")
    val meta = schema.metaObject as BasicMetaObject<BasicElement>
    val props = meta.properties.toMutableList()
    // moveTo puts COMMENT and then NAME at index 0 in that order, as the first two ids show.
    DbObjectEditorFactory.moveTo(props, 0, BasicNamedElement.COMMENT, BasicNamedElement.NAME)
    assertEquals(listOf(BasicNamedElement.COMMENT, BasicNamedElement.NAME), props.take(2).map { it.id })

    schema.comment = "old"
    val comment = meta.getProperty(BasicNamedElement.COMMENT)!!
    // The comment property gets a text field: reset shows "old", and apply writes the edited text
    // back to the schema.
    val editor = DbObjectEditorFactory.DEFAULT.createPropertyEditor(project, meta, comment, mutableListOf())!!
    editor.reset(schema)
    val field = editor.component as JTextField
    assertEquals("old", field.text)
    field.text = "new"
    editor.apply(schema, schema)
    assertEquals("new", schema.comment)
  }

  @Test
  fun grantsCellKeepsUnknownPrivilegesAndNamesColumns() {
    val info = GrantsColumnInfo(PgObjectGrantController.INSTANCE)
    // Column numbers map to names; 1 is a and 2 is b, and 3 is left out.
    val names = TIntObjectHashMap<String>().apply { put(2, "b"); put(1, "a") }
    info.myEditor.updateStructure(null, names)
    // Covers a whole-object SELECT, a SELECT on column 1, and an ALTER with grant option.
    val value = GrantData().apply {
      grants[StateKey("SELECT", null)] = GRANT
      grants[StateKey("SELECT", 1)] = GRANT
      grants[StateKey("ALTER", null)] = GRANT_WITH_GRANT_OPTION
    }
    // Loading the value into the cell editor and reading it back gives an equal GrantData, so no
    // key is lost on the way.
    info.myEditor.updateValues(value)
    assertEquals(value, info.myEditor.cellEditorValue)
    val cell = info.getRenderer(value).getTableCellRendererComponent(JTable(), value, false, false, 0, 0) as javax.swing.JComponent
    val lines = cell.components.filter { it.isVisible }.map { (it as javax.swing.JLabel).text }
    // The renderer shows one visible line: "+" marks ALTER's grant option, and column 1 appears as
    // (a) through the names map.
    assertEquals(listOf("Grant ALTER+, SELECT(a)"), lines)
    // Column 3 was never named, so it has no name.
    assertNull(info.getColName(3))
  }
}
