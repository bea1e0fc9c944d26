package com.intellij.database.dialects.base.generator.producers

import com.intellij.database.dialects.base.generator.SUPPORTED
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.sqlString
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.script.generator.ScriptingCapabilities.VersionedCapability

/** Writes the statements that create an element, then its comment. */
abstract class CreateProducer<E : BasicElement>(context: ScriptingContext, element: E) : ElementProducer<E>(context, element) {
  /**
   * Defaults to the code of the element's kind; this is the object type word after "comment on".
   */
  open fun getObjectType(): String = element.kind.code()

  /** Whether the dialect can give the new element a comment. */
  protected open fun canComment(): VersionedCapability<Boolean> = SUPPORTED

  abstract fun produceCreate()

  /** Writes the comment of the new element; [exists] tells whether the element had a comment before. */
  open fun produceComment(exists: Boolean, comment: String?) {
    commentStatement(getObjectType(), comment)
  }

  override fun produce() {
    produceCreate()
    val comment = element.comment
    // No comment statement for a null or empty comment, nor when the dialect lacks comments at the
    // context's version; exists is false because the element is new.
    if (!comment.isNullOrEmpty() && canComment().get(context.version)) produceComment(false, comment)
  }
}

/** Writes the statements that create a schema. */
abstract class CreateSchema<E : BasicElement>(context: ScriptingContext, element: E) : CreateProducer<E>(context, element)

/** The "if not exists" of a create statement. */
fun CreateProducer<*>.ifNotExists(): String = "if not exists"

/** The "if not exists" of the producer's create statement, written in its statement. */
fun ScriptingContext.NewCodingAdapter.ifNotExists(producer: CreateProducer<*>): String = producer.ifNotExists()

/** Comments on the new element; [more] writes what the statement needs after the name. */
fun CreateProducer<*>.commentStatement(objectType: String, comment: String?, more: ScriptingContext.NewCodingAdapter.() -> Unit = {}) {
  // A null comment writes nothing, but an empty one is still written here.
  if (comment == null) return
  // Example: a table t in schema s with comment "x" gives: comment on <type> s.t is 'x', with the
  // text quoted by sqlString.
  newCoding {
    +"comment on" + objectType + fqName()
    more()
    +"is" + comment.sqlString
  }
}
