package com.intellij.javaee.supportProvider;

import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.javaee.appServerIntegrations.ApplicationServer;
import com.intellij.javaee.appServers.utils.ApplicationServerPanel;
import com.intellij.javaee.run.configuration.CommonModel;
import com.intellij.openapi.roots.ModifiableRootModel;

/**
 * Application server support of a module: a run configuration of the server.
 */
public final class AppServerSupportConfigurable {
  private AppServerSupportConfigurable() {
  }

  /**
   * Adds to the module's project a local run configuration of the server, made by the local factory of the server's
   * integration; null when the integration has no local factory.
   */
  public static RunnerAndConfigurationSettings addSupport(ModifiableRootModel model, ApplicationServer server) {
    // The integration's local factory decides the run configuration type; servers without one get
    // no configuration.
    ConfigurationFactory factory = ApplicationServerPanel.findLocalConfigurationFactory(server.getSourceIntegration());
    if (factory == null) return null;
    // Built from the factory's template, so it starts with the project's default settings.
    RunConfiguration configuration = factory.createTemplateConfiguration(model.getProject());
    // Only configurations that are CommonModel get the server; any other type is added without it.
    if (configuration instanceof CommonModel commonModel) commonModel.setApplicationServer(server);
    // The configuration is registered with the project before the settings wrapper is returned.
    RunManager.getInstance(model.getProject()).addConfiguration(configuration);
    // The wrapper exposes only the name and the configuration.
    return new RunnerAndConfigurationSettings() {
      @Override
      public String getName() {
        return configuration.getName();
      }

      @Override
      public RunConfiguration getConfiguration() {
        return configuration;
      }
    };
  }
}
