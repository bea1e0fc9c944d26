package com.intellij.database.dialects.base.generator

import com.intellij.database.Dbms
import com.intellij.database.dialects.base.generator.producers.AlterProducer
import com.intellij.database.model.ElementAlteration
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.script.generator.ScriptingOptions
import com.intellij.database.util.Version

/**
 * What one script generation works with and makes: its options, and the statements the producers write, one
 * [newCoding] block a statement.
 */
class ScriptingContext @JvmOverloads constructor(val dbms: Dbms, val options: ScriptingOptions = ScriptingOptions(), val version: Version = Version.INFINITY) {
  /** The dialect's producers, for alterations that drop an element and create it anew. */
  var producers: ProducerFactory? = null

  /** The alterations planned so far, by their source element. */
  val bySource: MutableMap<BasicElement, ElementAlteration<*>> = HashMap()

  /**
   * Shared by every producer of this generation, in the order they write.
   */
  private val myStatements = ArrayList<String>()
  private val myErrors = ArrayList<String>()

  val statements: List<String> get() = myStatements

  /** Problems met while producing, such as a value the script needs and the model lacks. */
  val errors: List<String> get() = myErrors

  fun error(message: String) {
    myErrors += message
  }

  /** Writes one statement; an empty block writes none. */
  fun newCoding(block: NewCodingAdapter.() -> Unit) {
    // A fresh adapter per call, so statements never share text.
    val coding = NewCodingAdapter(this)
    coding.block()
    val text = coding.text()
    // Text that is blank after trimming writes no statement.
    if (text.isNotBlank()) myStatements += text
  }

  /** The statements, each ended by a semicolon and a line break. */
  fun script(): String = myStatements.joinToString("") { "$it;\n" }

  /**
   * Builds the text of one statement: `+"word"` and `coding + "word"` add a word after a space, `-"text"` adds text
   * as it is.
   */
  class NewCodingAdapter(val context: ScriptingContext) {
    private val myText = StringBuilder()
    private var myIndent = ""

    fun word(text: String?): NewCodingAdapter {
      // Null or empty text adds nothing, not even a space.
      if (text.isNullOrEmpty()) return this
      val last = myText.lastOrNull()
      // No space at the start, after whitespace or after "(". E.g. "f(" then "x" gives "f(x", and
      // "comment on" then "table" gives "comment on table".
      if (last != null && !last.isWhitespace() && last != '(') myText.append(' ')
      myText.append(text)
      return this
    }

    operator fun String?.unaryPlus(): NewCodingAdapter = word(this)

    operator fun String?.unaryMinus(): NewCodingAdapter {
      // Null adds nothing; no space is inserted before the text.
      if (this != null) myText.append(this)
      return this@NewCodingAdapter
    }

    operator fun plus(text: String?): NewCodingAdapter = word(text)

    /** Runs a block of coding in this statement: `+{ ... }`. */
    operator fun (() -> Unit).unaryPlus(): NewCodingAdapter {
      this()
      return this@NewCodingAdapter
    }

    /** Runs a coding step, such as a list writer, in this statement. */
    operator fun (NewCodingAdapter.() -> Unit).unaryPlus(): NewCodingAdapter {
      this@NewCodingAdapter.this()
      return this@NewCodingAdapter
    }

    /** `coding + { ... }`: runs the block in this statement. */
    operator fun plus(block: NewCodingAdapter.() -> Unit): NewCodingAdapter {
      block()
      return this
    }

    /** Adds the text as it is, right after what stands before. */
    fun appendRaw(text: String) {
      myText.append(text)
    }

    /** Runs the block; its items are written one a line when [newLines] is set. */
    fun withNewLines(newLines: Boolean, block: NewCodingAdapter.() -> Unit) {
      // A leading line break at the start of the statement is trimmed away by text().
      if (newLines) newLine()
      block()
    }

    /** Adds the text as it is, after a space. */
    fun appendSimple(text: String) {
      word(text)
    }

    fun newLine() {
      myText.append('\n').append(myIndent)
    }

    fun indenting(block: NewCodingAdapter.() -> Unit) {
      // The outer indent is restored after the block, so nested blocks indent two more spaces
      // each.
      val outer = myIndent
      myIndent += "  "
      block()
      myIndent = outer
    }

    fun error(message: String) {
      context.error(message)
    }

    /**
     * Trimmed, so leading or trailing breaks and spaces never reach the script.
     */
    fun text(): String = myText.toString().trim()
  }
}

/** The string as an SQL literal: in single quotes, with single quotes doubled. */
val String.sqlString: String get() = "'" + replace("'", "''") + "'"

/** Comments on the target of an alteration with its new comment, or removes the comment. */
fun AlterProducer<*>.commentStatement(objectType: String) {
  // A target without a comment writes "is null", which removes the comment.
  val comment = to.comment
  newCoding {
    +"comment on" + objectType + fqToName() + "is" + (comment?.sqlString ?: "null")
  }
}
