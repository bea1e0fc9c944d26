package com.intellij.database.dialects.base.generator

import com.intellij.database.dialects.base.generator.producers.ElementProducer
import com.intellij.database.model.ElementAlteration
import com.intellij.database.model.basic.BasicElement

/** One step of an alteration script: a producer, and the steps that come after it because they depend on it. */
class Operation(val producer: ElementProducer<*>?) {
  private val myChildren = ArrayList<Operation>()

  val children: List<Operation> get() = myChildren

  fun add(child: Operation): Operation = child.also { myChildren += it }
}

/**
 * Plans an alteration script as a tree of [Operation]s, with the dialect's producers from the context, then writes
 * it: each operation before the ones under it.
 */
open class BaseAlterGenerator(val context: ScriptingContext) {
  val root = Operation(null)

  /** Adds the producer's operation under [parent]. */
  fun add(producer: ElementProducer<*>, parent: Operation): Operation = parent.add(Operation(producer))

  fun makeCreateOperation(element: BasicElement, parent: Operation): Operation? =
    context.producers?.createProducer(context, element)?.let { add(it, parent) } ?: missing("create", element)

  fun makeDropOperation(element: BasicElement, parent: Operation): Operation? =
    context.producers?.dropProducer(context, element)?.let { add(it, parent) } ?: missing("drop", element)

  /** Lets the alteration's producer plan itself (and its children) under [parent]. */
  fun makeAlterOperation(alteration: ElementAlteration<*>, parent: Operation): Operation? =
    context.producers?.alterProducer(context, alteration)?.register(this, parent) ?: missing("alter", alteration.sourceElement)

  private fun missing(what: String, element: BasicElement): Operation? {
    context.error("Cannot $what ${element.kind.code()} ${element.name}")
    return null
  }

  /** Writes the planned script. */
  fun produce() {
    fun walk(op: Operation) {
      op.producer?.produce()
      op.children.forEach(::walk)
    }
    walk(root)
  }
}
