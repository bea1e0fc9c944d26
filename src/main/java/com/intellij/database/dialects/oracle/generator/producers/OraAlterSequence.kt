/*
 * Adds Oracle's ordered setting and a plain rename to the generic sequence alter producer. The
 * init block flags a change in isOrdered. produceFlag turns that flag into an alter sequence
 * statement and passes other flags to the base class. Comment changes are reported as unsupported.
 */
package com.intellij.database.dialects.oracle.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.UNSUPPORTED
import com.intellij.database.dialects.base.generator.producers.AlterSequence
import com.intellij.database.dialects.oracle.generator.simpleRename
import com.intellij.database.dialects.oracle.model.OraSequence
import com.intellij.database.dialects.oracle.model.OraSequence.ORDERED
import com.intellij.database.model.ElementAlteration
import com.intellij.database.model.meta.BasicMetaPropertyId
import com.intellij.database.script.generator.ScriptingCapabilities.VersionedCapability

class OraAlterSequence(
  context: ScriptingContext,
  elements: ElementAlteration<out OraSequence>,
) : AlterSequence<OraSequence>(context, elements) {

  init {
    flags.add(ORDERED, element.isOrdered != to.isOrdered)
  }

  override fun produceRename() {
    simpleRename()
  }

  override fun canAlterComment(): VersionedCapability<Boolean> = UNSUPPORTED

  override fun produceFlag(id: BasicMetaPropertyId<*>, produced: MutableSet<BasicMetaPropertyId<*>>) {
    when (id) {
      ORDERED -> produceAlterOrdered()
      else -> super.produceFlag(id, produced)
    }
  }

  private fun produceAlterOrdered() {
    // The keyword follows the target. For example, isOrdered true gives alter sequence plus the
    // name plus order, and false ends the statement with noorder.
    newCoding {
      +"alter sequence" + fqToName<OraSequence>() + if (to.isOrdered) "order" else "noorder"
    }
  }
}
