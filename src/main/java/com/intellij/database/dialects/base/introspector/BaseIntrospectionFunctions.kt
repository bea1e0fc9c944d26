package com.intellij.database.dialects.base.introspector

import com.intellij.database.introspection.DBIntrospectionOptions
import com.intellij.database.introspection.IntrospectionMode
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicSchema
import com.intellij.database.script.CompositeText
import com.intellij.database.util.TreePattern
import java.sql.Timestamp

/**
 * Functions shared by the introspectors.
 */
object BaseIntrospectionFunctions {
  /** No sources, no scope, no further options. */
  @JvmField
  val DEFAULT_OPTIONS = DBIntrospectionOptions(DBIntrospectionOptions.SourceLoading.NO_SOURCES, TreePattern(), emptyMap())

  /** A time before any object was made: introspecting changes since then takes everything. */
  @JvmField
  val AGES_AGO: Timestamp = Timestamp.valueOf("1970-01-02 00:00:00")

  /** "true", "yes", "on" and "1" (any case) are true; anything else, and null, is false. */
  @JvmStatic
  fun stringToBoolean(s: String?): Boolean = s != null && s.trim().lowercase() in setOf("true", "yes", "on", "1")

  /** Sets the FULL, INCREMENT and FRAGMENT query parameters: the one of the mode is true, the others false. */
  @JvmStatic
  fun setupModeParameters(mode: IntrospectionMode, parameters: MutableMap<String, Any?>) {
    // Every mode gets a key, so a query may test any of them without a missing parameter;
    // INCREMENT gives FULL=false, INCREMENT=true, FRAGMENT=false.
    for (m in IntrospectionMode.entries) parameters[m.name] = m == mode
  }

  /** The source text of an object as the model keeps it. */
  @JvmStatic
  fun toCompositeText(text: String, kind: CompositeText.Kind): CompositeText = CompositeText(text, kind)

  /** The dereferencing phase: resolves the references of every element of the schema against the model. */
  @JvmStatic
  fun derefAll(schema: BasicSchema) {
    derefTree(schema)
  }

  private fun derefTree(element: BasicElement) {
    // An element without a meta object keeps its references unresolved, but its children are still
    // walked.
    val meta = element.getMetaObject()
    if (meta != null) {
      @Suppress("UNCHECKED_CAST")
      for (reference in meta.references as List<com.intellij.database.model.meta.BasicMetaReference<BasicElement, *>>) {
        reference.resolve(element)
      }
    }
    // A parent's references are resolved before its children's, and the recursion is as deep as
    // the tree.
    for (child in element.children) derefTree(child)
  }
}
