/*
 * Supplies the scripting producers. Create and drop always answer null. Alter answers a
 * user-altering producer only when the alteration's source element is a user, and null otherwise.
 */
package com.intellij.database.dialects.snowflake.generator

import com.intellij.database.dialects.base.generator.ProducerFactory
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.snowflake.generator.producers.SFlakeAlterUser
import com.intellij.database.dialects.snowflake.model.SFlakeUser
import com.intellij.database.model.ElementAlteration
import com.intellij.database.model.basic.BasicElement

/** The producers of Snowflake: users are altered in place; nothing is created or dropped. */
object SFlakeProducers : ProducerFactory {
  override fun createProducer(context: ScriptingContext, element: BasicElement) = null

  override fun dropProducer(context: ScriptingContext, element: BasicElement) = null

  /**
   * The cast is unchecked because the wildcard alteration is narrowed after only its source
   * element has been tested.
   */
  @Suppress("UNCHECKED_CAST")
  override fun alterProducer(context: ScriptingContext, alteration: ElementAlteration<*>) =
    if (alteration.sourceElement is SFlakeUser) SFlakeAlterUser(context, alteration as ElementAlteration<SFlakeUser>) else null
}
