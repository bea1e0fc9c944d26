// Stand-in for the IDE platform's RunConfiguration: only what this project calls.
package com.intellij.execution.configurations;

public interface RunConfiguration extends RunProfile {
  default com.intellij.openapi.project.Project getProject() {
    return null;
  }

  /**
   * A fixed name when not overridden; the platform's interface leaves getName to implementors.
   */
  default String getName() {
    return "run configuration";
  }

  default ConfigurationFactory getFactory() {
    return null;
  }

  default com.intellij.openapi.options.SettingsEditor<? extends RunConfiguration> getConfigurationEditor() {
    return null;
  }

  default void checkConfiguration() throws RuntimeConfigurationException {
  }

  default void onNewConfigurationCreated() {
  }

  default void readExternal(org.jdom.Element element) throws com.intellij.openapi.util.InvalidDataException {
  }

  default void writeExternal(org.jdom.Element element) {
  }
}
