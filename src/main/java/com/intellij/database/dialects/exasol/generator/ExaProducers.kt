/*
 * Chooses the script producer for an Exasol model element from the element's runtime type.
 * Creation is offered for one kind, dropping for none, and alteration for three kinds, and every
 * other case returns null. The chosen producer receives the scripting context together with the
 * element or alteration as passed in.
 */
package com.intellij.database.dialects.exasol.generator

import com.intellij.database.dialects.base.generator.ProducerFactory
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.producers.AlterProducer
import com.intellij.database.dialects.base.generator.producers.ElementProducer
import com.intellij.database.dialects.exasol.generator.producers.ExaAlterSchema
import com.intellij.database.dialects.exasol.generator.producers.ExaAlterTableColumn
import com.intellij.database.dialects.exasol.generator.producers.ExaAlterUser
import com.intellij.database.dialects.exasol.generator.producers.ExaCreateSchema
import com.intellij.database.dialects.exasol.model.ExaSchema
import com.intellij.database.dialects.exasol.model.ExaTableColumn
import com.intellij.database.dialects.exasol.model.ExaUser
import com.intellij.database.model.ElementAlteration
import com.intellij.database.model.basic.BasicElement

/** The producers of Exasol: schemas are created; schemas, table columns and users are altered in place. */
@Suppress("UNCHECKED_CAST")
object ExaProducers : ProducerFactory {
  /**
   * The as? cast gives null for anything that is not an ExaSchema, so tables, columns and users
   * get no create producer here.
   */
  override fun createProducer(context: ScriptingContext, element: BasicElement): ElementProducer<*>? = (element as? ExaSchema)?.let { ExaCreateSchema(context, it) }

  /**
   * Returns null for every element, so this factory never yields a drop producer.
   */
  override fun dropProducer(context: ScriptingContext, element: BasicElement) = null

  /**
   * The branch is picked by the source element's type, and the unchecked cast, covered by the
   * file-wide suppression, assumes the alteration is typed to match that element.
   */
  override fun alterProducer(context: ScriptingContext, alteration: ElementAlteration<*>): AlterProducer<*>? = when (alteration.sourceElement) {
    is ExaSchema -> ExaAlterSchema(context, alteration as ElementAlteration<ExaSchema>)
    is ExaTableColumn -> ExaAlterTableColumn(context, alteration as ElementAlteration<ExaTableColumn>)
    is ExaUser -> ExaAlterUser(context, alteration as ElementAlteration<ExaUser>)
    else -> null
  }
}
