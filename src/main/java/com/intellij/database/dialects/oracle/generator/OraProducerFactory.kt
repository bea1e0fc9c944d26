/*
 * Chooses the Oracle alter producer for an alteration by the runtime type of its source element.
 * Six kinds each get their own producer, and any other type gets null. The create and drop methods
 * return null for every element, so this factory supplies only alter scripts.
 */
package com.intellij.database.dialects.oracle.generator

import com.intellij.database.dialects.base.generator.ProducerFactory
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.producers.AlterProducer
import com.intellij.database.dialects.base.generator.producers.ElementProducer
import com.intellij.database.dialects.oracle.generator.producers.OraAlterBody
import com.intellij.database.dialects.oracle.generator.producers.OraAlterDbLinkProducer
import com.intellij.database.dialects.oracle.generator.producers.OraAlterMatView
import com.intellij.database.dialects.oracle.generator.producers.OraAlterObjectType
import com.intellij.database.dialects.oracle.generator.producers.OraAlterPackage
import com.intellij.database.dialects.oracle.generator.producers.OraAlterSequence
import com.intellij.database.dialects.oracle.model.OraBody
import com.intellij.database.dialects.oracle.model.OraDbLink
import com.intellij.database.dialects.oracle.model.OraMatView
import com.intellij.database.dialects.oracle.model.OraObjectType
import com.intellij.database.dialects.oracle.model.OraPackage
import com.intellij.database.dialects.oracle.model.OraSequence
import com.intellij.database.model.ElementAlteration
import com.intellij.database.model.basic.BasicElement

/** The producers of Oracle: packages, object types, their bodies, materialized views, sequences and database links are altered. */
@Suppress("UNCHECKED_CAST")
object OraProducerFactory : ProducerFactory {
  /**
   * Returns null whatever the element is, so no Oracle-specific create script comes from here.
   */
  override fun createProducer(context: ScriptingContext, element: BasicElement): ElementProducer<*>? = null

  override fun dropProducer(context: ScriptingContext, element: BasicElement): ElementProducer<*>? = null

  /**
   * The branches are tested in order and the first match wins. The unchecked casts, covered by the
   * object-level suppression, rest on this source element test alone, since the alteration's type
   * argument is erased. Bodies of packages and of object types both reach OraAlterBody, because
   * one OraBody interface serves both parents.
   */
  override fun alterProducer(context: ScriptingContext, alteration: ElementAlteration<*>): AlterProducer<*>? = when (alteration.sourceElement) {
    is OraPackage -> OraAlterPackage(context, alteration as ElementAlteration<OraPackage>)
    is OraObjectType -> OraAlterObjectType(context, alteration as ElementAlteration<OraObjectType>)
    is OraBody -> OraAlterBody(context, alteration as ElementAlteration<OraBody>)
    is OraMatView -> OraAlterMatView(context, alteration as ElementAlteration<OraMatView>)
    is OraSequence -> OraAlterSequence(context, alteration as ElementAlteration<OraSequence>)
    is OraDbLink -> OraAlterDbLinkProducer(context, alteration as ElementAlteration<OraDbLink>)
    else -> null
  }
}
