package com.intellij.database.dialects.base.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.model.ElementAlteration
import com.intellij.database.model.basic.BasicView
import com.intellij.database.script.CompositeText

/** Writes the statements that alter a view; a changed query is written after the other changes. */
abstract class AlterView<E : BasicView>(context: ScriptingContext, alteration: ElementAlteration<out E>)
  : AlterProducer<E>(context, alteration) {

  /** Whether the query changed. */
  open fun checkQuery(): Boolean = !equalOrMissingContent(element.sourceText, to.sourceText)

  protected abstract fun produceAlterQuery()

  /**
   * The other changes are written first; the query change is skipped when the view is recreated,
   * and when either source text is unknown.
   */
  override fun produce() {
    super.produce()
    if (!recreated && checkQuery()) produceAlterQuery()
  }
}

/** Whether two source texts are the same, or one of them is not known, so nothing can be said to change. */
fun equalOrMissingContent(a: CompositeText?, b: CompositeText?): Boolean =
  a == null || b == null || a.content == b.content
