package com.intellij.database.dialects.oracle.generator.producers

import com.intellij.database.dialects.base.generator.producers.AlterProducer
import com.intellij.database.dialects.oracle.model.OraMatView
import com.intellij.database.model.ObjectKind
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

/**
 * Which children of an object type are planned apart from it: only its body. Attributes and methods are part of the
 * type's specification, which "create or replace" writes whole.
 */
object OraAlterObjectTypeRegisterClosure1x1 : (BasicElement) -> Boolean {
  override fun invoke(child: BasicElement): Boolean = child.kind == ObjectKind.BODY
}

/**
 * Which children of a package are planned apart from it: only its body. The routines, variables and exceptions the
 * specification declares are written with it.
 */
object OraAlterPackageRegisterClosure2x1 : (BasicElement) -> Boolean {
  override fun invoke(child: BasicElement): Boolean = child.kind == ObjectKind.BODY
}
