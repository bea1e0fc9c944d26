/*
 * Alters an Oracle database link when its shared setting, connect user name or auth user name
 * differ between the current element and the target. The init block sets one flag per property.
 * produceFlag handles any of these flags by generating the link's code again from the target
 * element. Renames and comment changes are reported as unsupported.
 */
package com.intellij.database.dialects.oracle.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.UNSUPPORTED
import com.intellij.database.dialects.base.generator.producers.AlterProducer
import com.intellij.database.dialects.oracle.model.OraDbLink
import com.intellij.database.model.ElementAlteration
import com.intellij.database.model.meta.BasicMetaPropertyId
import com.intellij.database.script.generator.ScriptingCapabilities.VersionedCapability

class OraAlterDbLinkProducer(
  context: ScriptingContext,
  val elements: ElementAlteration<out OraDbLink>,
) : AlterProducer<OraDbLink>(context, elements) {

  override fun canRename(): VersionedCapability<Boolean> = UNSUPPORTED
  override fun canAlterComment(): VersionedCapability<Boolean> = UNSUPPORTED

  override fun canAlter(prop: BasicMetaPropertyId<*>): VersionedCapability<Boolean> {
    return super.canAlter(prop)
  }

  override fun produceFlag(id: BasicMetaPropertyId<*>, produced: MutableSet<BasicMetaPropertyId<*>>) {
    when (id) {
      // One code generation from the target covers all three properties. All three ids are added
      // to produced, whichever of them reached this branch.
      OraDbLink.SHARED, OraDbLink.CONNECT_USER_NAME, OraDbLink.AUTH_USER_NAME -> {
        produceCode(this, elements.targetElement, false)
        produced.addAll(arrayOf(OraDbLink.SHARED, OraDbLink.CONNECT_USER_NAME, OraDbLink.AUTH_USER_NAME))
      }
      else -> super.produceFlag(id, produced)
    }
  }

  init {
    flags.add(OraDbLink.SHARED, element.isShared != to.isShared)
    flags.add(OraDbLink.CONNECT_USER_NAME, element.connectUserName != to.connectUserName)
    flags.add(OraDbLink.AUTH_USER_NAME, element.authUserName != to.authUserName)
  }
}
