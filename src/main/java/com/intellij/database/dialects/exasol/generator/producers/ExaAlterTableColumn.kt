/*
 * Builds Exasol statements for altering a table column. A change to the data type or nullability
 * becomes one "modify" statement that can also carry the default. That path marks the covered
 * flags as produced so the base class does not emit them again. Default, identity, rename and
 * comment changes each get their own statement.
 */
package com.intellij.database.dialects.exasol.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.commentStatement
import com.intellij.database.dialects.base.generator.producers.AlterTableColumn
import com.intellij.database.dialects.exasol.generator.alterTableRename
import com.intellij.database.dialects.exasol.model.ExaTableColumn
import com.intellij.database.model.ElementAlteration
import com.intellij.database.model.meta.BasicMetaPropertyId

internal class ExaAlterTableColumn(context: ScriptingContext, elements: ElementAlteration<ExaTableColumn>) : AlterTableColumn<ExaTableColumn>(context, elements) {

  override fun produceFlag(id: BasicMetaPropertyId<*>, produced: MutableSet<BasicMetaPropertyId<*>>) {

    when (id) {
      // Both flags are marked produced so a change to both still yields only one modify statement.
      ExaTableColumn.DATA_TYPE, ExaTableColumn.NOT_NULL -> {
        produceAlterNDT()
        produced += ExaTableColumn.DATA_TYPE
        produced += ExaTableColumn.NOT_NULL
        // The default is marked produced only when the target has one, because modify can set a
        // default but not remove it. A removed default is left to produceAlterDefault, which emits
        // "drop default".
        if (to.defaultExpression != null) {
          produced += ExaTableColumn.DEFAULT_EXPRESSION
        }
      }
      else -> super.produceFlag(id, produced)
    }
  }

  private fun produceAlterNDT() {

    newCoding {
      alterTable() + "modify" + name(toNameScr())
      +script(to.dataType)
      // The default is repeated only when it changed and is present. For example, a new default of
      // 0 appends "default 0".
      if (flags[ExaTableColumn.DEFAULT_EXPRESSION] && to.defaultExpression != null) {
        +"default" + to.defaultExpression
      }
      // The nullability clause is written only when it changed, so a pure type change leaves the
      // column's null setting unstated.
      if (flags[ExaTableColumn.NOT_NULL]) {
        if (to.isNotNull) +"not null" else +"null"
      }
    }


  }

  override fun produceAlterDefault() {

    newCoding {
      alterColumn()
      if (to.defaultExpression != null) {
        +"set default" + to.defaultExpression
      } else {
        +"drop default"
      }

    }

  }

  override fun produceAlterAutoInc() {

    newCoding {

      alterColumn()
      // With a sequence whose next value is 100 this emits "set identity(100)". Without a sequence
      // or next value it emits a bare "set identity".
      if (to.isAutoInc) {

        val s = to.sequenceIdentity
        +"set identity${s?.next?.let { "($it)" } ?: ""}"

      } else {
        +"drop identity"
      }

    }
  }

  override fun produceRename() {
    alterTableRename("column")
  }

  override fun produceAlterComment() {
    commentStatement("column")
  }

}
