/*
 * Alters an Oracle package. With a rename, registration takes a drop and create path and also
 * creates the target's first body, if there is one. Without a rename, the base registration is
 * used, and child producers are registered with OraAlterPackageRegisterBodyOnly. A changed source
 * text is written as a create-or-replace of the package.
 */
package com.intellij.database.dialects.oracle.generator.producers

import com.intellij.database.dialects.base.generator.BaseAlterGenerator
import com.intellij.database.dialects.base.generator.Operation
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.UNSUPPORTED
import com.intellij.database.dialects.base.generator.producers.AlterProducer
import com.intellij.database.dialects.base.generator.producers.DEFINITION_FLAG_ID
import com.intellij.database.dialects.base.generator.producers.equalOrMissingContent
import com.intellij.database.dialects.oracle.model.OraPackage
import com.intellij.database.model.ElementAlteration
import com.intellij.database.model.meta.BasicMetaPropertyId
import com.intellij.database.script.generator.ScriptingCapabilities.VersionedCapability

class OraAlterPackage(context: ScriptingContext, elements: ElementAlteration<out OraPackage>) :
  AlterProducer<OraPackage>(context, elements) {

  override fun register(generator: BaseAlterGenerator, root: Operation): Operation? =
    when {
      isAnyRename() -> registerDropCreate(generator, root).also {
        // Only the first entry of to.bodies gets a create operation; when the list is empty,
        // nothing extra is registered.
        to.bodies.firstOrNull()?.let {
          generator.makeCreateOperation(it, root)
        }
      }
      else -> super.register(generator, root)?.also { registerChildren(generator, it, OraAlterPackageRegisterBodyOnly) }
    }

  override fun canAlterComment(): VersionedCapability<Boolean> = UNSUPPORTED

  override fun produceFlag(id: BasicMetaPropertyId<*>, produced: MutableSet<BasicMetaPropertyId<*>>) {
    when (id) {
      DEFINITION_FLAG_ID -> produceAlterDefinition()
      else -> super.produceFlag(id, produced)
    }
  }

  fun produceAlterDefinition() {
    produceCreateOrReplace(true)
  }

  override fun produceRename() {
    produceDropCreate()
  }

  init {
    // The flag is skipped on rename, because register then uses the drop and create path instead.
    flags.add(DEFINITION_FLAG_ID, !isAnyRename() && !equalOrMissingContent(element.sourceText, to.sourceText))
  }
}
