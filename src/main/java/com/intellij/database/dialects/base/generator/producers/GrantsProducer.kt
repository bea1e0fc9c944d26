package com.intellij.database.dialects.base.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.properties.Grants

/**
 * Writes the grant and revoke statements of [grants], all of one [grantee] or all on one [target]. The producer's
 * element is the target, or the grantee when the target is not known.
 */
abstract class GrantsProducer<G : Grants.Grant, U : BasicElement>(context: ScriptingContext,
                                                                  val target: BasicElement?,
                                                                  val grantee: U?,
                                                                  val grants: Collection<G>)
  : ElementProducer<BasicElement>(context, target ?: grantee ?: error("A grants producer needs a target or a grantee"))
