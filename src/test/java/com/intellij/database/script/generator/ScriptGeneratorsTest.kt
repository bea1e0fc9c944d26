package com.intellij.database.script.generator

import com.intellij.database.dialects.postgres.model.PgSchema
import com.intellij.database.dialects.postgres.model.PgTestModels
import com.intellij.database.model.DataType
import com.intellij.database.model.ElementDelta
import com.intellij.database.model.basic.BasicElement
import com.intellij.sql.SqlTestFiles
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class ScriptGeneratorsTest {
  private fun schema(): PgSchema = PgTestModels.newModel().root.databases.createOrGet("db").schemas.createOrGet("app").also { s ->
    s.tables.createOrGet("orders").columns.createOrGet("id").apply { dataType = DataType("integer", DataType.NO_SIZE, DataType.NO_SCALE, ""); isNotNull = true }
  }

  private fun script(category: ScriptCategory, element: BasicElement): String {
    val builder = ScriptingSingleModelTaskBuilder(element.model!!, category).apply { elements += element }
    return ScriptGenerators.INSTANCE.byModel(element.model!!).makeScript(SqlTestFiles.PROJECT, builder.build()).script
  }

  @Test
  fun eachCategoryWritesItsOwnStatement() {
    val orders = schema().tables.single()
    assertEquals("drop table \"app\".\"orders\";\n", script(ScriptCategory.DROP_COMPLETE, orders))
    assertEquals("truncate table \"app\".\"orders\";\n", script(ScriptCategory.TRUNCATE, orders))
    assertEquals("create table \"app\".\"orders\" (\n    \"id\" integer not null\n);\n", script(ScriptCategory.CREATE_DEFINITION, orders))
  }

  @Test
  fun anAlterationCreatesAndDropsTables() {
    val source = schema()
    val target = schema()
    val orders = target.tables.single()
    val builder = ScriptingAlterTaskBuilder(source.model!!, target.model!!)
    builder.correspondence += listOf(ElementDelta.create(null, orders), ElementDelta.create(source.tables.single(), null))
    val result = ScriptGenerators.INSTANCE.byModel(source.model!!).makeScript(SqlTestFiles.PROJECT, builder.build())
    assertEquals(listOf("create table app.orders (id integer not null)", "drop table app.orders"), result.statements)
  }
}
