package com.intellij.database.dialects.base.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.model.DataType
import com.intellij.database.model.basic.BasicDatabase
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicRoot
import com.intellij.database.script.generator.ScriptingOptions

/** Writes the statements for one element of a model into the context's script. */
abstract class ElementProducer<E : BasicElement>(val context: ScriptingContext, val element: E) {
  val options: ScriptingOptions get() = context.options

  /** Writes the element's statements. */
  abstract fun produce()

  fun newCoding(block: ScriptingContext.NewCodingAdapter.() -> Unit) = context.newCoding(block)

  /** The name as an identifier: in double quotes when [force] is set or the name is no plain identifier. */
  fun quote(name: String?, force: Boolean): String? {
    if (name == null) return null
    return if (force || !PLAIN_NAME.matches(name)) "\"" + name.replace("\"", "\"\"") + "\"" else name
  }

  fun name(scripted: String?): String? = scripted

  /** The "if exists" of a statement on an object that may be gone. */
  fun ifExists(): String = "if exists"

  /** A reference to another object: the name of the element it resolves to, else the name as given. */
  fun quoteRef(coding: ScriptingContext.NewCodingAdapter, name: String?, ref: BasicElement?): String {
    val text = quote(ref?.name ?: name, false)
    if (text == null) coding.error("No object is named for ${element.kind.code()} ${element.name}")
    return text ?: "null"
  }

  /** The element's name qualified by the names of the objects it is in, below its database. */
  fun fqName(): String = qualifiedName(element)

  protected fun qualifiedName(e: BasicElement): String {
    val names = ArrayList<String>()
    var cur: BasicElement? = e
    while (cur != null && cur !is BasicDatabase && cur !is BasicRoot) {
      names += quote(cur.name, false)!!
      cur = cur.parent
    }
    return names.asReversed().joinToString(".")
  }

  fun script(dataType: DataType): String = dataType.specification

  /** The value, or a marker in the script and an error in the context when there is none. */
  fun orError(value: String?): String {
    if (value != null) return value
    context.error("A value the script needs is missing for ${element.kind.code()} ${element.name}")
    return "<missing>"
  }

  companion object {
    private val PLAIN_NAME = Regex("[A-Za-z_][A-Za-z0-9_$]*")
  }
}
