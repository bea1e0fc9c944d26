/*
 * Picks the Hive script producer for a model element or an alteration. Each method tests the
 * runtime type of what it gets and wraps it in the matching Hive producer. Any other type gives
 * null.
 */
package com.intellij.database.dialects.hivebase.generator

import com.intellij.database.dialects.base.generator.ProducerFactory
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.producers.AlterProducer
import com.intellij.database.dialects.base.generator.producers.ElementProducer
import com.intellij.database.dialects.hivebase.generator.producers.HiveBaseAlterView
import com.intellij.database.dialects.hivebase.generator.producers.HiveBaseCreateSchema
import com.intellij.database.dialects.hivebase.generator.producers.HiveBaseDropTableColumn
import com.intellij.database.dialects.hivebase.model.HiveBaseSchema
import com.intellij.database.dialects.hivebase.model.HiveBaseView
import com.intellij.database.model.ElementAlteration
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicTableColumn

/** The producers of Hive: schemas are created, table columns dropped and views altered in place. */
object HiveBaseProducers : ProducerFactory {
  /**
   * Only a HiveBaseSchema gets a Hive create producer. A table, a view or any other element gives
   * null.
   */
  override fun createProducer(context: ScriptingContext, element: BasicElement): ElementProducer<*>? =
    (element as? HiveBaseSchema)?.let { HiveBaseCreateSchema(context, it) }

  /**
   * Any BasicTableColumn gets the Hive drop producer, whatever its concrete class; every other
   * element gives null.
   */
  override fun dropProducer(context: ScriptingContext, element: BasicElement): ElementProducer<*>? =
    (element as? BasicTableColumn)?.let { HiveBaseDropTableColumn(context, it) }

  /**
   * The generic argument of the alteration is erased, so only its source element is tested. The
   * cast to an alteration of HiveBaseView is unchecked and relies on that test. An alteration
   * whose source is not a view gives null.
   */
  @Suppress("UNCHECKED_CAST")
  override fun alterProducer(context: ScriptingContext, alteration: ElementAlteration<*>): AlterProducer<*>? =
    if (alteration.sourceElement is HiveBaseView) HiveBaseAlterView(context, alteration as ElementAlteration<HiveBaseView>) else null
}
