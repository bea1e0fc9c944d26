package com.intellij.javaee.starter

import com.intellij.ide.fileTemplates.FileTemplate
import com.intellij.util.Function

/**
 * The name of a file template, for the set of registered Java EE template names.
 */
object JavaeeModuleBuilderGetAssetsAllTemplatesClosure : Function<FileTemplate, String> {
  /**
   * The method name is back-quoted because fun is a Kotlin keyword.
   */
  override fun `fun`(template: FileTemplate): String = template.name
}
