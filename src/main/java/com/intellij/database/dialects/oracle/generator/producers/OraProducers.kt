package com.intellij.database.dialects.oracle.generator.producers

import com.intellij.database.dialects.base.generator.producers.AlterProducer
import com.intellij.database.dialects.base.generator.producers.ElementProducer
import com.intellij.database.dialects.base.generator.sqlString
import com.intellij.database.dialects.oracle.model.OraDbLink
import com.intellij.database.dialects.oracle.model.OraMatView
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.basic.BasicElement

/** The qualified name of the target, for statements on objects of type [T]. */
@Suppress("unused")
fun <T : BasicElement> AlterProducer<*>.fqToName(): String = fqToName()

/** The refresh clause of a materialized view: "refresh <method> on <mode>", each part only when known. */
fun getRefreshSpecification(view: OraMatView): String {
  // Method and mode names are lowercased. With neither known, the clause is just "refresh".
  val method = view.refreshMethod
  // NEVER stands alone: the refresh mode is not written with it.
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
object OraAlterObjectTypeRegisterBodyOnly : (BasicElement) -> Boolean {
  /**
   * The kind alone decides, so any BODY child counts, whatever its name.
   */
  override fun invoke(child: BasicElement): Boolean = child.kind == ObjectKind.BODY
}

/**
 * Which children of a package are planned apart from it: only its body. The routines, variables and exceptions the
 * specification declares are written with it.
 */
object OraAlterPackageRegisterBodyOnly : (BasicElement) -> Boolean {
  override fun invoke(child: BasicElement): Boolean = child.kind == ObjectKind.BODY
}

/**
 * Writes a database link's statement: "create" with the remote database when [create] is set, else "alter", which
 * changes how the link connects. Passwords are not kept in models, so placeholders stand for them.
 */
fun produceCode(producer: ElementProducer<*>, link: OraDbLink, create: Boolean) {
  // takeIf gives null for an unset flag, so "shared" and "public" appear only when set.
  producer.newCoding {
    +(if (create) "create" else "alter") + ("shared".takeIf { link.isShared }) + ("public".takeIf { link.isPublic })
    +"database link" + producer.quote(link.name, false)
    // With no connect user, no connect clause is written.
    link.connectUserName?.let { +"connect to" + producer.quote(it, false) + "identified by" + AlterProducer.DUMMY_PASSWORD }
    if (link.isShared) {
      val auth = link.authUserName
      // A shared link without an authentication user gets an error instead of the clause.
      if (auth == null) error("A shared database link needs the user it authenticates as")
      else +"authenticated by" + producer.quote(auth, false) + "identified by" + AlterProducer.DUMMY_PASSWORD
    }
    // The remote database is written only on create; an alter statement never changes it.
    if (create) link.host?.let { +"using" + it.sqlString }
  }
}
