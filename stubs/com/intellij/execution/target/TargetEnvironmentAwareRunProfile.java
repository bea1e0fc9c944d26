// Stand-in for the IDE platform's TargetEnvironmentAwareRunProfile: only what this project calls; no run targets are
// configured here, so a profile always runs on the local machine.
package com.intellij.execution.target;

import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.openapi.project.Project;

public interface TargetEnvironmentAwareRunProfile {
  boolean canRunOn(TargetEnvironmentConfiguration target);

  LanguageRuntimeType<?> getDefaultLanguageRuntimeType();

  String getDefaultTargetName();

  void setDefaultTargetName(String targetName);

  default void validateRunTarget(Project project) throws RuntimeConfigurationException {
  }
}
