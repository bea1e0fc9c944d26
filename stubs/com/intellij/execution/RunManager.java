// Stand-in for the IDE platform's RunManager: only what this project calls.
package com.intellij.execution;

import java.util.Collection;

public abstract class RunManager {
  public static String suggestUniqueName(String str, Collection<String> currentNames) {
    if (!currentNames.contains(str)) return str;
    for (int i = 1; ; i++) {
      String candidate = str + " (" + i + ")";
      if (!currentNames.contains(candidate)) return candidate;
    }
  }

  private static final java.util.Map<com.intellij.openapi.project.Project, RunManager> ourInstances = new java.util.WeakHashMap<>();
  private final java.util.Map<com.intellij.execution.configurations.ConfigurationFactory, RunnerAndConfigurationSettings> myTemplates =
    new java.util.concurrent.ConcurrentHashMap<>();
  private com.intellij.openapi.project.Project myProject;

  /**
   * Keeps one manager per project in a weak map, made on first call; the platform gets RunManager
   * as a project service.
   */
  public static RunManager getInstance(com.intellij.openapi.project.Project project) {
    synchronized (ourInstances) {
      return ourInstances.computeIfAbsent(project, p -> {
        RunManager manager = new RunManager() {};
        manager.myProject = p;
        return manager;
      });
    }
  }

  /** The factory's template configuration of the project, made once by the factory. */
  public RunnerAndConfigurationSettings getConfigurationTemplate(com.intellij.execution.configurations.ConfigurationFactory factory) {
    return myTemplates.computeIfAbsent(factory, f -> {
      com.intellij.execution.configurations.RunConfiguration configuration = f.createTemplateConfiguration(myProject);
      return new RunnerAndConfigurationSettings() {
        @Override
        public String getName() {
          return configuration.getName();
        }

        @Override
        public com.intellij.execution.configurations.RunConfiguration getConfiguration() {
          return configuration;
        }
      };
    });
  }

  /** Whether the configuration is a factory's template here. */
  public boolean isTemplate(com.intellij.execution.configurations.RunConfiguration configuration) {
    for (RunnerAndConfigurationSettings settings : myTemplates.values()) {
      if (settings.getConfiguration() == configuration) return true;
    }
    return false;
  }

  private final java.util.List<com.intellij.execution.configurations.RunConfiguration> myConfigurations =
    new java.util.concurrent.CopyOnWriteArrayList<>();

  /**
   * Takes a bare configuration and only appends it to a list; the platform's addConfiguration
   * takes RunnerAndConfigurationSettings.
   */
  public void addConfiguration(com.intellij.execution.configurations.RunConfiguration configuration) {
    myConfigurations.add(configuration);
  }

  public java.util.List<com.intellij.execution.configurations.RunConfiguration> getAllConfigurationsList() {
    return myConfigurations;
  }
}
