package com.intellij.database.dialects.base.generator

import com.intellij.database.dialects.base.generator.producers.ElementProducer
import com.intellij.database.model.ElementAlteration
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.properties.Grants
import java.util.Collections
import java.util.IdentityHashMap

/** One step of an alteration script: a producer, and the steps that come after it because they depend on it. */
class Operation(val producer: ElementProducer<*>?) {
  /**
   * Children are kept in the order they are added, and that is the order they are written.
   */
  private val myChildren = ArrayList<Operation>()

  val children: List<Operation> get() = myChildren

  fun add(child: Operation): Operation = child.also { myChildren += it }
}

/**
 * Plans an alteration script as a tree of [Operation]s, with the dialect's producers from the context, then writes
 * it: each operation before the ones under it.
 */
open class BaseAlterGenerator(val context: ScriptingContext) {
  /**
   * Has no producer of its own; it only holds the top-level operations.
   */
  val root = Operation(null)

  /** The grants scripted so far: each grant is scripted once, whichever element leads to it. */
  private val myGranted: MutableSet<Grants.Grant> = Collections.newSetFromMap(IdentityHashMap())

  /** Adds the producer's operation under [parent]. */
  fun add(producer: ElementProducer<*>, parent: Operation): Operation = parent.add(Operation(producer))

  /**
   * Grants go under the create operation, so they are written after the create. With no producer,
   * the error is recorded and null is returned.
   */
  fun makeCreateOperation(element: BasicElement, parent: Operation): Operation? =
    context.producers?.createProducer(context, element)?.let { add(it, parent) }?.also { makeGrantsOperations(element, it) }
    ?: missing("create", element)

  fun makeDropOperation(element: BasicElement, parent: Operation): Operation? =
    context.producers?.dropProducer(context, element)?.let { add(it, parent) } ?: missing("drop", element)

  /** Lets the alteration's producer plan itself (and its children) under [parent]. */
  fun makeAlterOperation(alteration: ElementAlteration<*>, parent: Operation): Operation? {
    // Recorded before the producer is made, and even when there is none, so grant matching can map
    // the source to its target.
    context.bySource[alteration.sourceElement] = alteration
    return context.producers?.alterProducer(context, alteration)?.register(this, parent)?.also { makeGrantsOperations(alteration, it) }
           ?: missing("alter", alteration.sourceElement)
  }

  /** Plans the grants of a new element under its operation. */
  fun makeGrantsOperations(element: BasicElement, op: Operation) {
    context.producers?.grantsHelper()?.createGrantsProducers(context, element, myGranted)?.forEach { add(it, op) }
  }

  /** Plans the changes of the grants of an altered element under its operation. */
  fun makeGrantsOperations(alteration: ElementAlteration<*>, op: Operation) {
    context.producers?.grantsHelper()?.createGrantsProducers(context, alteration, myGranted)?.forEach { add(it, op) }
  }

  private fun missing(what: String, element: BasicElement): Operation? {
    context.error("Cannot $what ${element.kind.code()} ${element.name}")
    return null
  }

  /** Writes the planned script. */
  fun produce() {
    // Depth first: a producer runs before those under it, and siblings run in the order they were
    // added.
    fun walk(op: Operation) {
      op.producer?.produce()
      op.children.forEach(::walk)
    }
    walk(root)
  }
}
