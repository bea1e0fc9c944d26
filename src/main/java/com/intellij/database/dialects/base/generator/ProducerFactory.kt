package com.intellij.database.dialects.base.generator

import com.intellij.database.dialects.base.generator.producers.AlterProducer
import com.intellij.database.dialects.base.generator.producers.ElementProducer
import com.intellij.database.model.ElementAlteration
import com.intellij.database.model.basic.BasicElement

/** Makes the producers a dialect has for creating and dropping its elements; null when it has none for the element. */
interface ProducerFactory {
  /**
   * A null producer makes the generator record an error for the element.
   */
  fun createProducer(context: ScriptingContext, element: BasicElement): ElementProducer<*>?

  fun dropProducer(context: ScriptingContext, element: BasicElement): ElementProducer<*>?

  fun alterProducer(context: ScriptingContext, alteration: ElementAlteration<*>): AlterProducer<*>? = null

  /** The dialect's way of scripting grants; null when the dialect scripts none. */
  fun grantsHelper(): GrantsHelper<*, *>? = null
}
