package com.intellij.database.dialects.postgresbase.generator.producers

import com.intellij.database.dialects.base.generator.producers.ElementProducer
import com.intellij.database.script.generator.ScriptingOptionStatic

/** A producer of an object that has an owner, which is given to it by a statement of its own. */
interface PgBaseOwnerAwareProducer {
  /** Writes the statement that gives the object its owner. */
  fun produceOwner()

  /** The owner as the script names it. */
  fun ownerName(): String? {
    // Only an ElementProducer may implement this interface; any other implementer makes this cast
    // throw.
    val producer = this as ElementProducer<*>
    // The owner is read through a public no-argument getOwner; an element without one, or whose
    // getter returns a non-String, gives null.
    val owner = producer.element.javaClass.methods.firstOrNull { it.name == "getOwner" && it.parameterCount == 0 }
      ?.also { it.trySetAccessible() }?.invoke(producer.element) as? String
    return producer.quote(owner, false)
  }

  /** Writes the owner statement when the object has an owner and owners are not ignored. */
  fun produceOwnerIfAny() {
    val producer = this as ElementProducer<*>
    // The option is checked first, so the reflective lookup is skipped when owners are ignored.
    if (!producer.options[ScriptingOptionStatic.IGNORE_OWNER] && ownerName() != null) produceOwner()
  }
}
