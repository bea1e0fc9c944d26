/*
 * Makes the application server a project template parameter, stored by server name under the
 * "IJ_APPLICATION_SERVER" id. In the wizard the parameter is edited with an
 * ApplicationServerPanel. For an existing project its value is read from the first run
 * configuration that names a server. When a template is applied, the named server gets app-server
 * support on the module, and the first unpacked Java EE artifact is attached to the new run
 * configuration's deployment.
 */
package com.intellij.javaee.appServers.utils;

import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.ide.util.frameworkSupport.FrameworkSupportModel;
import com.intellij.ide.util.frameworkSupport.FrameworkSupportModelImpl;
import com.intellij.ide.util.projectWizard.ProjectTemplateParameterFactory;
import com.intellij.ide.util.projectWizard.WizardInputField;
import com.intellij.javaee.appServerIntegrations.ApplicationServer;
import com.intellij.javaee.appServers.AppServersIntegrationBundle;
import com.intellij.javaee.deployment.DeploymentSettings;
import com.intellij.javaee.facet.JavaeeFrameworkSupportCommunicator;
import com.intellij.javaee.facet.JavaeeFrameworkSupportInfoCollector;
import com.intellij.javaee.run.configuration.CommonModel;
import com.intellij.javaee.serverInstances.ApplicationServersManager;
import com.intellij.javaee.supportProvider.AppServerSupportConfigurable;
import com.intellij.javaee.ui.packaging.JavaeeArtifactTypeBase;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.ui.configuration.projectRoot.LibrariesContainerFactory;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.packaging.artifacts.ArtifactManager;
import com.intellij.packaging.artifacts.ArtifactType;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;

import javax.swing.JComponent;

import org.jetbrains.annotations.Nullable;

public class ApplicationServerParameterFactory extends ProjectTemplateParameterFactory {
  private static final Logger LOG = Logger.getInstance(ApplicationServerParameterFactory.class);

  @Override
  public String getParameterId() {
    return "IJ_APPLICATION_SERVER";
  }

  @Override
  @Nullable
  public WizardInputField createField(final String defaultValue) {
    return new WizardInputField("IJ_APPLICATION_SERVER", defaultValue) {
      // The panel's own label is hidden because the wizard shows the label text from getLabel next
      // to the component.
      private final ApplicationServerPanel myPanel = new ApplicationServerPanel().initialize();

      {
        myPanel.getLabel().setVisible(false);
      }

      public String getLabel() {
        return AppServersIntegrationBundle.message("ApplicationServerParameterFactory.label.application.server");
      }

      @Override
      public JComponent getComponent() {
        return myPanel.getPanel();
      }

      // Serializes the choice as the server name, or an empty string when nothing is selected;
      // applyResult resolves the name through the servers manager.
      @Override
      public String getValue() {
        final ApplicationServer value = myPanel.getSelectedServer();
        return value != null ? value.getName() : "";
      }
    };
  }

  /**
   * Returns the server name of the first run configuration that implements CommonModel and has a
   * server set, or null when none does.
   */
  @Override
  @Nullable
  public String detectParameterValue(Project project) {
    final List<RunConfiguration> configurations = RunManager.getInstance(project).getAllConfigurationsList();
    for (RunConfiguration configuration : configurations) {
      if (configuration instanceof CommonModel) {
        final ApplicationServer appServer = ((CommonModel)configuration).getApplicationServer();
        if (appServer != null) {
          return appServer.getName();
        }
      }
    }
    return null;
  }

  @Override
  public void applyResult(String appserver, ModifiableRootModel model) {
    final ApplicationServer server = ApplicationServersManager.getInstance().findByName(appserver);
    // An unknown name, including the empty value from an empty selection, leaves the module
    // untouched.
    if (server == null) return;
    final RunnerAndConfigurationSettings settings = AppServerSupportConfigurable.addSupport(model, server);
    final Project project = model.getProject();
    final Artifact[] artifacts = ArtifactManager.getInstance(project).getArtifacts();
    // Picks the first Java EE artifact that is not an archive, in the order the artifact manager
    // returns them.
    final Artifact artifact =
      ContainerUtil.find(artifacts, artifact1 -> {
        final ArtifactType type = artifact1.getArtifactType();
        return type instanceof JavaeeArtifactTypeBase && !((JavaeeArtifactTypeBase)type).isArchive();
      });
    if (artifact != null) {
      // The cast relies on addSupport returning settings that hold a CommonModel configuration,
      // since that configuration's deployment settings are needed next.
      final CommonModel configuration = (CommonModel)settings.getConfiguration();
      final DeploymentSettings deploymentSettings = configuration.getDeploymentSettings();
      LOG.assertTrue(deploymentSettings != null, configuration + " returned null deployment settings");
      // Creates or fetches the deployment entry for the artifact, so the run configuration deploys
      // it.
      deploymentSettings.getOrCreateModel(artifact);
      // A framework support model rooted at the project base path carries the run configuration
      // and artifact to the Java EE support setup that follows.
      final FrameworkSupportModel supportModel = new FrameworkSupportModelImpl(project, project.getBasePath(), LibrariesContainerFactory.createContainer(model));
      final JavaeeFrameworkSupportInfoCollector collector = JavaeeFrameworkSupportInfoCollector.getOrCreateCollector(supportModel);
      collector.setRunConfiguration(configuration);
      collector.setArtifact(artifact.getArtifactType(), artifact);
      JavaeeFrameworkSupportCommunicator.setupSupport(model.getModule(), model, supportModel);
    }
  }
}
