/*
 * Alters an Oracle object type by replacing its definition. A differing source text sets the
 * definition flag, which produceFlag turns into a create-or-replace of the type. Renames are
 * reported as supported but are carried out by dropping and creating the type. Child producers are
 * registered with OraAlterObjectTypeRegisterBodyOnly under the operation returned by the base
 * registration.
 */
package com.intellij.database.dialects.oracle.generator.producers

import com.intellij.database.dialects.base.generator.BaseAlterGenerator
import com.intellij.database.dialects.base.generator.Operation
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.SUPPORTED
import com.intellij.database.dialects.base.generator.UNSUPPORTED
import com.intellij.database.dialects.base.generator.producers.AlterProducer
import com.intellij.database.dialects.base.generator.producers.DEFINITION_FLAG_ID
import com.intellij.database.dialects.base.generator.producers.equalOrMissingContent
import com.intellij.database.dialects.oracle.model.OraObjectType
import com.intellij.database.model.ElementAlteration
import com.intellij.database.model.meta.BasicMetaPropertyId
import com.intellij.database.script.generator.ScriptingCapabilities.VersionedCapability

class OraAlterObjectType(context: ScriptingContext, elements: ElementAlteration<out OraObjectType>) :
  AlterProducer<OraObjectType>(context, elements) {

  override fun register(generator: BaseAlterGenerator, root: Operation): Operation? =
    super.register(generator, root)?.also { registerChildren(generator, it, OraAlterObjectTypeRegisterBodyOnly) }

  override fun canRename(): VersionedCapability<Boolean> = SUPPORTED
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
    // The flag stays off during any rename, because produceRename already drops and creates the
    // type. Without a rename, it is set only when equalOrMissingContent returns false.
    flags.add(DEFINITION_FLAG_ID, !isAnyRename() && !equalOrMissingContent(element.sourceText, to.sourceText))
  }
}
