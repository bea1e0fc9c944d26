/*
 * Holds the TypeScript compiler and language-service options as persistable BaseState delegated
 * properties, each declared with the default it starts from, while the enum's type is declared in
 * TypeScriptCompilerSettings.
 */
package com.intellij.lang.typescript.compiler

import com.intellij.openapi.components.BaseState
import com.intellij.psi.search.ProjectScope
import com.intellij.util.PlatformUtils

class TypeScriptCompilerSettingsState : BaseState() {
  @Deprecated("Old settings, keep it for backward compatibility")
  var isCompilerEnabled: Boolean by property(false)

  @Deprecated("Old settings, keep it for backward compatibility")
  var trackFileSystemChanges: Boolean by property(true)

  @Deprecated("Old settings, keep it for backward compatibility")
  var useConfig: Boolean by property(false)

  var enableServiceForProjectsWithoutConfig by property(true)
  var recompileOnChanges by property(false)
  var useDeprecatedSettings: Boolean by property(false)

  var typeScriptServiceDirectory: String? by string()
  var typeScriptCompilerParams: String? by string()
  var nodeInterpreterTextField: String? by string()
  /**
   * The default scope name is read from ProjectScope each time a state object is created.
   */
  var scopeName by string(ProjectScope.getProjectFilesScopeName())
  var generateSourceMap: Boolean by property(true)
  var hasOutDirectory by property(false)
  /**
   * The backslashes only escape Kotlin string templates, so the stored default is the literal text
   * $FileDir$.
   */
  var outDirectory by string("\$FileDir\$")
  var mainFilePath: String? by string()
  var useMainFile: Boolean by property(false)
  /**
   * The default depends on the platform: false when running in Rider, true everywhere else.
   */
  var showAllErrors by property(!PlatformUtils.isRider())

  var useSingleInferredProject by property(false)

  var useService by property(true)
  var useServiceCompletion by property(true)
  var useServiceQuickNavigate by property(true)
  var useServiceParameterInfo by property(true)

  var versionType by enum(TypeScriptCompilerSettings.TypeScriptCompilerVersionType.EMBEDDED_OR_DETECTED)
}
