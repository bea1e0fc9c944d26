/*
 * A drop producer's produce does nothing but call produceDrop, which each dialect subclass
 * implements to write the drop statement.
 */
package com.intellij.database.dialects.base.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.model.basic.BasicElement

/** Writes the statements that drop an element. */
abstract class DropProducer<E : BasicElement>(context: ScriptingContext, element: E) : ElementProducer<E>(context, element) {
  abstract fun produceDrop()

  override fun produce() = produceDrop()
}
