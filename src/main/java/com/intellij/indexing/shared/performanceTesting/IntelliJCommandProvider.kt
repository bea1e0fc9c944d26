/*
 * Registers the %checkSharedIndices script command, which builds a CheckSharedIndices from the
 * command's name and value.
 */
package com.intellij.indexing.shared.performanceTesting

import com.jetbrains.performancePlugin.CommandProvider
import com.jetbrains.performancePlugin.CreateCommand

class IntelliJCommandProvider : CommandProvider {
  override fun getCommands(): Map<String, CreateCommand> {
    return mapOf(
      "%checkSharedIndices" to CreateCommand { name, value -> CheckSharedIndices(name, value) }
    )
  }
}
