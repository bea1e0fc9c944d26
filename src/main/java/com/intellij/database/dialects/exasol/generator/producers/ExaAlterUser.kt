/*
 * Builds Exasol statements for altering a user. Password changes are flagged during construction
 * and routed through produceFlag to an "identified by" statement. Rename and comment use shared
 * helpers, and every other flag goes to the base producer.
 */
package com.intellij.database.dialects.exasol.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.commentStatement
import com.intellij.database.dialects.base.generator.producers.AlterProducer
import com.intellij.database.dialects.exasol.generator.simpleRename
import com.intellij.database.dialects.exasol.model.ExaUser
import com.intellij.database.model.ElementAlteration
import com.intellij.database.model.meta.BasicMetaPropertyId

internal class ExaAlterUser(context: ScriptingContext, elements: ElementAlteration<ExaUser>) : AlterProducer<ExaUser>(context, elements) {

  init {
    // This runs in init so the password flag exists before the base class iterates flags and calls
    // produceFlag.
    computePasswordFlag(ExaUser.PASSWORD)
  }

  override fun produceRename() = simpleRename("user")

  override fun produceAlterComment() {
    commentStatement("user")
  }

  override fun produceFlag(id: BasicMetaPropertyId<*>, produced: MutableSet<BasicMetaPropertyId<*>>) {

    when (id) {
      ExaUser.PASSWORD -> produceAlterPassword()
      else -> super.produceFlag(id, produced)
    }
  }

  private fun produceAlterPassword() {

    newCoding {
      +"alter user" + fqToName() + "identified by" + orError(getPasswordOrDummy(element)?.scr)
    }
  }

}
