package com.intellij.database.dialects.base.generator.producers

import com.intellij.database.Dbms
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

  /**
   * The name as an identifier: in double quotes when [force] is set, when the name is no plain identifier, or when
   * the database would fold it to another case unquoted (PostgreSQL-like engines to lower case, Oracle-like ones to
   * upper case).
   */
  fun quote(name: String?, force: Boolean): String? {
    if (name == null) return null
    val folded = when (context.dbms) {
      in LOWER_FOLDING -> name.lowercase()
      in UPPER_FOLDING -> name.uppercase()
      else -> name
    }
    // Example on PostgreSQL: Foo folds to foo, so it is written as "Foo"; foo stays bare; a"b
    // becomes "a""b", since quotes inside are doubled.
    return if (force || !PLAIN_NAME.matches(name) || folded != name) "\"" + name.replace("\"", "\"\"") + "\"" else name
  }

  fun name(scripted: String?): String? = scripted

  /** The "if exists" of a statement on an object that may be gone. */
  fun ifExists(): String = "if exists"

  /** A reference to another object: the name of the element it resolves to, else the name as given. */
  fun quoteRef(coding: ScriptingContext.NewCodingAdapter, name: String?, ref: BasicElement?): String {
    val text = quote(ref?.name ?: name, false)
    if (text == null) coding.error("No object is named for ${element.kind.code()} ${element.name}")
    // After the error, the text null is written so that the statement still forms.
    return text ?: "null"
  }

  /** The element's name qualified by the names of the objects it is in, below its database. */
  fun fqName(): String = qualifiedName(element)

  protected fun qualifiedName(e: BasicElement): String {
    val names = ArrayList<String>()
    var cur: BasicElement? = e
    // Walks up to, but not including, the database or root; a column c of table t in schema s
    // gives s.t.c.
    while (cur != null && cur !is BasicDatabase && cur !is BasicRoot) {
      // quote returns null only for a null name, so an unnamed element in the chain throws here.
      names += quote(cur.name, false)!!
      cur = cur.parent
    }
    return names.asReversed().joinToString(".")
  }

  fun script(dataType: DataType): String = dataType.specification

  /** The name of another object as written from this element's schema: bare when it is in that schema, else qualified. */
  fun currentScopeName(other: BasicElement): String =
    if (other.schema != null && other.schema == element.schema) quote(other.name, false)!! else qualifiedName(other)

  /** The value, or a marker in the script and an error in the context when there is none. */
  fun orError(value: String?): String {
    if (value != null) return value
    context.error("A value the script needs is missing for ${element.kind.code()} ${element.name}")
    // The script goes on with the marker; the error in the context tells that the script is
    // incomplete.
    return "<missing>"
  }

  companion object {
    private val PLAIN_NAME = Regex("[A-Za-z_][A-Za-z0-9_$]*")
    /**
     * A DBMS in neither set keeps names in the case given, so only odd characters or force make it
     * quote.
     */
    private val LOWER_FOLDING = setOf(Dbms.POSTGRES, Dbms.GREENPLUM, Dbms.REDSHIFT, Dbms.COCKROACH)
    private val UPPER_FOLDING = setOf(Dbms.ORACLE, Dbms.DB2, Dbms.EXASOL, Dbms.SNOWFLAKE, Dbms.H2)
  }
}
