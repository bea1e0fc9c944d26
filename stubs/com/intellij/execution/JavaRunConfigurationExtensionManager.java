// Stand-in for the IDE platform's JavaRunConfigurationExtensionManager: only what this project calls; no extensions
// are installed here.
package com.intellij.execution;

import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.configurations.RunConfigurationBase;
import com.intellij.openapi.options.SettingsEditorGroup;

import org.jdom.Element;

public class JavaRunConfigurationExtensionManager {
  public static JavaRunConfigurationExtensionManager getInstance() {
    // A new manager on each call in this stub; the platform returns one shared service.
    return new JavaRunConfigurationExtensionManager();
  }

  public <T extends RunConfigurationBase> void appendEditors(T configuration, SettingsEditorGroup<RunConfiguration> group) {
  }

  public void readExternal(RunConfigurationBase configuration, Element element) {
  }

  public void writeExternal(RunConfigurationBase configuration, Element element) {
  }

  public static void checkConfigurationIsValid(RunConfigurationBase configuration) {
  }
}
