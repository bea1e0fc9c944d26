// Stand-in for the IDE platform's ConfigurationTypeUtil: only what this project calls.
package com.intellij.execution.configurations;

public final class ConfigurationTypeUtil {
  private ConfigurationTypeUtil() {
  }

  /** The registered type of the class; one is made and registered on first request, as the host does at start. */
  public static synchronized <T extends ConfigurationType> T findConfigurationType(Class<T> configurationTypeClass) {
    T type = ConfigurationType.CONFIGURATION_TYPE_EP.findExtension(configurationTypeClass);
    if (type == null) {
      try {
        type = configurationTypeClass.getDeclaredConstructor().newInstance();
      }
      catch (ReflectiveOperationException e) {
        throw new IllegalStateException("Cannot create " + configurationTypeClass.getName(), e);
      }
      ConfigurationType.CONFIGURATION_TYPE_EP.registerExtension(type);
    }
    return type;
  }
}
