// Stand-in for the IDE platform's ConfigurationTypeUtil: only what this project calls.
package com.intellij.execution.configurations;

public final class ConfigurationTypeUtil {
  private ConfigurationTypeUtil() {
  }

  /** The registered type of the class. */
  public static <T extends ConfigurationType> T findConfigurationType(Class<T> configurationTypeClass) {
    T type = ConfigurationType.CONFIGURATION_TYPE_EP.findExtension(configurationTypeClass);
    if (type == null) throw new IllegalStateException(configurationTypeClass.getName() + " is not registered");
    return type;
  }
}
