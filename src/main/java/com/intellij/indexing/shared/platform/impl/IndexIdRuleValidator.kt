/*
 * Validates the "index_id" field of statistics events by finding the plugin that owns the named
 * index. doValidate resolves the name to a registered ID. It takes the plugin from the ID itself
 * or, when running from sources, from the file-based or stub index extension with that name.
 * validatePlugin then turns that plugin info into accepted, third-party or rejected.
 */
package com.intellij.indexing.shared.platform.impl

import com.intellij.ide.plugins.PluginManagerCore
import com.intellij.internal.statistic.eventLog.validator.ValidationResultType
import com.intellij.internal.statistic.eventLog.validator.rules.EventContext
import com.intellij.internal.statistic.eventLog.validator.rules.impl.CustomValidationRule
import com.intellij.internal.statistic.utils.PluginInfo
import com.intellij.internal.statistic.utils.PluginType
import com.intellij.internal.statistic.utils.getPluginInfo
import com.intellij.internal.statistic.utils.getPluginInfoById
import com.intellij.openapi.extensions.PluginId
import com.intellij.psi.stubs.StubIndexExtension
import com.intellij.util.indexing.FileBasedIndexExtension
import com.intellij.util.indexing.ID

class IndexIdRuleValidator : CustomValidationRule() {
  override fun acceptRuleId(ruleId: String?): Boolean = "index_id" == ruleId

  override fun doValidate(data: String, context: EventContext): ValidationResultType {
    // Values the base rule treats as third-party are accepted at once, before any index lookup.
    if (isThirdPartyValue(data)) return ValidationResultType.ACCEPTED
    // A name matching no registered index ID falls to the else branch below and is rejected.
    val id = ID.findByName<Any, Any>(data)
    if (id != null) {
      val pluginId = id.pluginId
      if (pluginId != null) {
        return validatePlugin(getPluginInfoById(pluginId))
      }
      else {
        // Indexes from sources have no plugin id, so look up the owning extension instead
        if (PluginManagerCore.isRunningFromSources()) {
          // File-based extensions are tried before stub extensions, so a name matching both kinds
          // resolves to the file-based one.
          val fileIndex = FileBasedIndexExtension.EXTENSION_POINT_NAME.findFirstSafe { ex -> ex.getName().name == data }
          if (fileIndex != null) {
            return validatePlugin(getPluginInfo(fileIndex.javaClass))
          }
          val stubIndex = StubIndexExtension.EP_NAME.findFirstSafe { ex -> ex.getKey().name == data }
          if (stubIndex != null) {
            return validatePlugin(getPluginInfo(stubIndex.javaClass))
          }
        }
      }
      // Reached when the ID has no plugin id and either the IDE is not running from sources or no
      // extension carries that name.
      return ValidationResultType.REJECTED
    }
    else {
      return ValidationResultType.REJECTED
    }
  }

  private fun validatePlugin(info: PluginInfo): ValidationResultType {
    // An unknown plugin is rejected; any other plugin gives ACCEPTED when developed by JetBrains
    // and THIRD_PARTY otherwise.
    if (info.type == PluginType.UNKNOWN) return ValidationResultType.REJECTED
    return if (info.isDevelopedByJetBrains()) ValidationResultType.ACCEPTED else ValidationResultType.THIRD_PARTY
  }
}
