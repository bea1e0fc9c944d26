package com.intellij.database.dialects.postgresgreenplumbase.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.producers.ElementProducer
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseOperatorClass
import com.intellij.database.dialects.postgresgreenplumbase.model.properties.PgAmOp
import com.intellij.database.dialects.postgresgreenplumbase.model.properties.PgAmProc
import com.intellij.database.model.basic.BasicDatabase

/** The "using <index method>" clause of an operator class. */
fun ScriptingContext.NewCodingAdapter.using(operatorClass: PgGPlumBaseOperatorClass) {
  val method = operatorClass.accessMethodName
  // error throws IllegalStateException, so an operator class without a known index method ends
  // scripting here.
  if (method == null) error("The index method of operator class ${operatorClass.name} is not known")
  +"using" + (method ?: "<missing>")
}

/**
 * Writes the operators and support functions of an operator class, one item a line, [separator] after each but the
 * last: "operator 1 <(int4, int4)", "operator 15 <->(point, point) for order by float_ops", "function 1 btint4cmp(int4, int4)".
 */
class PgGPlumBaseCreateOperatorClassProduceCreateItemList(
  private val coding: ScriptingContext.NewCodingAdapter,
  private val items: List<Any>,
  private val separator: String,
  private val producer: ElementProducer<*>,
  private val target: ScriptingContext.NewCodingAdapter,
  private val database: BasicDatabase?,
) : (ScriptingContext.NewCodingAdapter) -> Unit {
  override fun invoke(adapter: ScriptingContext.NewCodingAdapter) {
    // The separator goes before every item but the first, followed by a new line. With "," and two
    // items, the first line ends with the comma.
    items.forEachIndexed { i, item ->
      if (i > 0) {
        target.appendRaw(separator)
        target.newLine()
      }
      // Errors go to coding while the text goes to target. An item that is neither PgAmOp nor
      // PgAmProc writes no text.
      when (item) {
        is PgAmOp -> {
          target.word("operator").word(item.strategy.toString()).word("${item.operator}(${item.leftType}, ${item.rightType})")
          // The "for order by" clause is written only when the operator has a sort family.
          item.sortFamily?.let { target.word("for order by").word(it) }
        }
        is PgAmProc -> target.word("function").word(item.support.toString())
          .word("${item.function}(${item.argumentTypes.joinToString(", ")})")
        else -> coding.error("Operator class ${producer.element.name} in ${database?.name} has an item that is neither operator nor function")
      }
    }
  }
}
