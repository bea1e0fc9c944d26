/*
 * Declares the Micronaut run configuration type, with its id, its localized name and description,
 * and an icon that is created on first use.
 */
package com.intellij.micronaut.run

import com.intellij.execution.configurations.RunConfiguration
import com.intellij.execution.configurations.SimpleConfigurationType
import com.intellij.icons.AllIcons
import com.intellij.micronaut.MicronautBundle
import com.intellij.openapi.util.NotNullLazyValue
import com.intellij.openapi.project.Project

/** The Micronaut application run configuration type; it is its own only factory. */
class MnRunConfigurationType : SimpleConfigurationType(
  "MicronautRunConfigurationType", MicronautBundle.message("micronaut.run.configuration.type.name"),
  MicronautBundle.message("micronaut.run.configuration.type.description"),
  NotNullLazyValue.createValue { AllIcons.RunConfigurations.Application }) {

  // The template that new configurations of this type start from; it is named with the type's
  // display name.
  override fun createTemplateConfiguration(project: Project): RunConfiguration =
    MnRunConfiguration(project, this, MicronautBundle.message("micronaut.run.configuration.type.name"))
}
