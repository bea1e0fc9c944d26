package com.intellij.database.dialects.oracle.generator.producers

import com.intellij.database.dialects.base.generator.producers.AlterProducer
import com.intellij.database.dialects.oracle.model.OraMatView
import com.intellij.database.model.basic.BasicElement

/** The qualified name of the target, for statements on objects of type [T]. */
@Suppress("unused")
fun <T : BasicElement> AlterProducer<*>.fqToName(): String = fqToName()

/** The refresh clause of a materialized view: "refresh <method> on <mode>", each part only when known. */
fun getRefreshSpecification(view: OraMatView): String {
  val method = view.refreshMethod
  if (method == com.intellij.database.dialects.oracle.model.properties.OraMatViewRefreshMethod.NEVER) return "never refresh"
  val sb = StringBuilder("refresh")
  if (method != null) sb.append(' ').append(method.name.lowercase())
  view.refreshMode?.let { sb.append(" on ").append(it.name.lowercase()) }
  return sb.toString()
}
