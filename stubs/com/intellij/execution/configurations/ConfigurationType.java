// Stand-in for the IDE platform's ConfigurationType: only what this project calls.
package com.intellij.execution.configurations;

import com.intellij.openapi.extensions.ExtensionPointName;

import javax.swing.Icon;

public interface ConfigurationType {
  ExtensionPointName<ConfigurationType> CONFIGURATION_TYPE_EP = ExtensionPointName.create("com.intellij.configurationType");

  String getDisplayName();

  String getConfigurationTypeDescription();

  Icon getIcon();

  String getId();

  ConfigurationFactory[] getConfigurationFactories();
}
