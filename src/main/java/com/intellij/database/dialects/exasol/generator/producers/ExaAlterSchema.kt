/*
 * Builds the Exasol statements that turn one schema state into another. Rename and comment go to
 * shared helpers. An owner change is flagged in init, and when the base class dispatches that
 * flag, produceFlag sends it to produceAlterOwner.
 */
package com.intellij.database.dialects.exasol.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.commentStatement
import com.intellij.database.dialects.base.generator.producers.AlterSchema
import com.intellij.database.dialects.exasol.generator.simpleRename
import com.intellij.database.dialects.exasol.model.ExaSchema
import com.intellij.database.model.ElementAlteration
import com.intellij.database.model.meta.BasicMetaPropertyId

internal class ExaAlterSchema(context: ScriptingContext, elements: ElementAlteration<ExaSchema>) : AlterSchema<ExaSchema>(context, elements) {

  init {
    // The owner flag is set only when the target owner is non-null and differs from the current
    // one. For example, A to B emits a change, but A to null emits nothing.
    flags.add(ExaSchema.OWNER, to.owner != null && element.owner != to.owner);
  }

  override fun produceRename() = simpleRename("schema")

  override fun produceAlterComment() = commentStatement("schema")

  override fun produceFlag(id: BasicMetaPropertyId<*>, produced: MutableSet<BasicMetaPropertyId<*>>) {

    when (id) {
      // Every other property flag falls back to the generic schema alteration logic.
      ExaSchema.OWNER -> produceAlterOwner()
      else -> super.produceFlag(id, produced)
    }
  }

  private fun produceAlterOwner() {
    // The owner is written as a separate "change owner" statement using the target owner.
    newCoding {
      +"alter schema" + fqToName() + "change owner" + quote(to.owner, false)
    }
  }

}
