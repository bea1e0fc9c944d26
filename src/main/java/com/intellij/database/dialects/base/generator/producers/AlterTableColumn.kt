package com.intellij.database.dialects.base.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.model.ElementAlteration
import com.intellij.database.model.basic.BasicTableColumn
import com.intellij.database.model.meta.BasicMetaPropertyId

/** Writes the statements that alter a table column: its type, nullability, default and identity. */
abstract class AlterTableColumn<E : BasicTableColumn>(context: ScriptingContext, alteration: ElementAlteration<out E>)
  : AlterProducer<E>(context, alteration) {
  /**
   * Each flag records whether that property differs between the element and its target, compared
   * with equals, so a null on one side and a value on the other counts as a change.
   */
  init {
    flags.add(BasicTableColumn.DATA_TYPE, element.dataType != to.dataType)
    flags.add(BasicTableColumn.NOT_NULL, element.isNotNull != to.isNotNull)
    flags.add(BasicTableColumn.DEFAULT_EXPRESSION, element.defaultExpression != to.defaultExpression)
    flags.add(BasicTableColumn.AUTO_INC, element.isAutoInc != to.isAutoInc)
  }

  /** "alter table" and the table of the target column. */
  fun ScriptingContext.NewCodingAdapter.alterTable(): ScriptingContext.NewCodingAdapter =
    word("alter table").word(to.parent?.let { qualifiedName(it) })

  /** "alter table", the table and "alter column" with the target column. */
  fun ScriptingContext.NewCodingAdapter.alterColumn(): ScriptingContext.NewCodingAdapter =
    alterTable().word("alter column").word(toNameScr())

  /**
   * Dialects write the default change here; it is reached only through produceFlag for
   * DEFAULT_EXPRESSION.
   */
  abstract fun produceAlterDefault()

  abstract fun produceAlterAutoInc()

  /**
   * Default and identity changes go to the dialect's own writers; data type, nullability and every
   * other flag are left to the base producer.
   */
  override fun produceFlag(id: BasicMetaPropertyId<*>, produced: MutableSet<BasicMetaPropertyId<*>>) {
    when (id) {
      BasicTableColumn.DEFAULT_EXPRESSION -> produceAlterDefault()
      BasicTableColumn.AUTO_INC -> produceAlterAutoInc()
      else -> super.produceFlag(id, produced)
    }
  }
}
