/*
 * Produces the alter script for an Oracle body by replacing its whole definition. The init block
 * sets the definition flag when the source text differs between the current element and the
 * target. produceFlag sends that flag to produceAlterDefinition, which emits a create-or-replace
 * of the body. All other flags go to the base producer. Comments and renames are reported as
 * unsupported, while other alterations are reported as supported.
 */
package com.intellij.database.dialects.oracle.generator.producers

import com.intellij.database.dialects.base.generator.BaseAlterGenerator
import com.intellij.database.dialects.base.generator.Operation
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.UNSUPPORTED
import com.intellij.database.dialects.base.generator.SUPPORTED
import com.intellij.database.dialects.base.generator.producers.AlterProducer
import com.intellij.database.dialects.base.generator.producers.DEFINITION_FLAG_ID
import com.intellij.database.dialects.base.generator.producers.equalOrMissingContent
import com.intellij.database.dialects.oracle.model.OraBody
import com.intellij.database.model.ElementAlteration
import com.intellij.database.model.meta.BasicMetaPropertyId
import com.intellij.database.script.generator.ScriptingCapabilities.VersionedCapability

class OraAlterBody(context: ScriptingContext, elements: ElementAlteration<out OraBody>) :
  AlterProducer<OraBody>(context, elements) {

  /**
   * Child producers are registered only under a non-null operation from the base registration; a
   * null result skips them and is returned unchanged.
   */
  override fun register(generator: BaseAlterGenerator, root: Operation): Operation? =
    super.register(generator, root)?.also { registerChildren(generator, it) }

  override fun canAlterComment(): VersionedCapability<Boolean> = UNSUPPORTED
  override fun canRename(): VersionedCapability<Boolean> = UNSUPPORTED
  override fun canAlterAnything(): VersionedCapability<Boolean> = SUPPORTED

  override fun produceFlag(id: BasicMetaPropertyId<*>, produced: MutableSet<BasicMetaPropertyId<*>>) {
    when (id) {
      DEFINITION_FLAG_ID -> produceAlterDefinition()
      else -> super.produceFlag(id, produced)
    }
  }

  fun produceAlterDefinition() {
    produceCreateOrReplace(true)
  }

  init {
    // The negation means the flag is set only when equalOrMissingContent returns false for the
    // current and target source texts.
    flags.add(DEFINITION_FLAG_ID, !equalOrMissingContent(element.sourceText, to.sourceText))
  }
}
