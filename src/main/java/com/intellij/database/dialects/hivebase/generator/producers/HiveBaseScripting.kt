package com.intellij.database.dialects.hivebase.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.producers.AlterProducer
import com.intellij.database.dialects.base.generator.producers.DropProducer
import com.intellij.database.model.basic.BasicTableColumn

/** The string as a Hive literal: in single quotes, with backslashes and single quotes escaped by a backslash. */
val String.hiveSqlString: String get() = "'" + replace("\\", "\\\\").replace("'", "\\'") + "'"

/** Writes the properties as Hive does after "set" or "with": the keyword, then ('name' = 'value', ...). */
fun ScriptingContext.NewCodingAdapter.properties(properties: Map<String, String>, keyword: String) {
  +keyword
  -(" (" + properties.entries.joinToString(", ") { it.key.hiveSqlString + " = " + it.value.hiveSqlString } + ")")
}

/** Hive keeps comments as the "comment" property: sets the target's comment in its [propertiesKeyword] properties. */
fun hiveCommentStatement(producer: AlterProducer<*>, objectType: String, propertiesKeyword: String) {
  // Example, with objectType "table" and keyword "tblproperties": alter table t set tblproperties
  // ('comment' = 'x').
  producer.newCoding {
    +"alter" + objectType + producer.name(producer.toNameScr()) + "set"
    // A null comment still produces the statement, with an empty value.
    properties(mapOf("comment" to (producer.to.comment ?: "")), propertiesKeyword)
  }
}

/** Drops a column of a Hive table. Hive cannot drop one: the table's columns are replaced by all the others. */
class HiveBaseDropTableColumn(context: ScriptingContext, element: BasicTableColumn) : DropProducer<BasicTableColumn>(context, element) {
  /** "alter table" and the column's table. */
  fun alterTable(coding: ScriptingContext.NewCodingAdapter): ScriptingContext.NewCodingAdapter =
    coding.word("alter table").word(element.parent?.let { qualifiedName(it) })

  /**
   * The drop is written as one replace-columns statement, never as a column drop.
   */
  override fun produceDrop() = newCoding(HiveBaseDropTableColumnReplaceColumns(this))
}

/** A column of the replacing column list: its name and type. */
class HiveBaseDropTableColumnReplaceTransform(
  private val column: HiveBaseDropTableColumn,
  private val coding: ScriptingContext.NewCodingAdapter,
) : (BasicTableColumn) -> CharSequence {
  override fun invoke(c: BasicTableColumn): CharSequence {
    val name = column.quote(c.name, false)
    // A null or empty quoted name is reported through the coding, naming the column's table.
    if (name.isNullOrEmpty()) coding.error("A column of ${column.element.parent?.name} has no name")
    // Example: a column id of type int gives "id int", with the name quoted as the producer quotes
    // it.
    return "$name ${column.script(c.dataType)}"
  }
}
