/*
 * Adds web framework support and a deployable archive to modules made by a cloud module builder.
 * createApplicationConfigurable builds the web framework configurable and its options panel,
 * keeping the configurable in a field. preConfigureModule reads that field to add web support, so
 * it needs createApplicationConfigurable to have run first. configureModule takes the exploded web
 * artifact recorded for the builder's framework support model and adds an archive artifact built
 * from it. It then creates a cloud run configuration that deploys that archive and builds it
 * before each run.
 */
package com.intellij.javaee.web.openapi.module.cloud;

import com.intellij.framework.addSupport.FrameworkSupportInModuleConfigurable;
import com.intellij.ide.util.newProjectWizard.FrameworkSupportOptionsComponent;
import com.intellij.ide.util.newProjectWizard.impl.FrameworkSupportModelBase;
import com.intellij.javaee.facet.JavaeeFrameworkSupportInfoCollector;
import com.intellij.javaee.ui.packaging.ArchiveArtifactTemplate;
import com.intellij.javaee.ui.packaging.JavaeeArtifactTypeBase;
import com.intellij.javaee.web.facet.WebFacetType;
import com.intellij.javaee.web.framework.WebFrameworkSupportProvider;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.IdeaModifiableModelsProvider;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.util.Disposer;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.packaging.artifacts.ArtifactManager;
import com.intellij.packaging.artifacts.ArtifactPointer;
import com.intellij.packaging.artifacts.ArtifactPointerManager;
import com.intellij.packaging.artifacts.ArtifactType;
import com.intellij.packaging.artifacts.ModifiableArtifactModel;
import com.intellij.packaging.impl.artifacts.ArtifactUtil;
import com.intellij.packaging.impl.artifacts.DefaultPackagingElementResolvingContext;
import com.intellij.remoteServer.ServerType;
import com.intellij.remoteServer.configuration.RemoteServer;
import com.intellij.remoteServer.configuration.ServerConfiguration;
import com.intellij.remoteServer.configuration.deployment.ArtifactDeploymentSource;
import com.intellij.remoteServer.configuration.deployment.DeploymentConfiguration;
import com.intellij.remoteServer.impl.configuration.deployment.ArtifactDeploymentSourceImpl;
import com.intellij.remoteServer.impl.configuration.deployment.ArtifactDeploymentSourceType;
import com.intellij.remoteServer.impl.configuration.deployment.DeployToServerRunConfiguration;
import com.intellij.remoteServer.impl.module.CloudApplicationConfigurable;
import com.intellij.remoteServer.impl.module.CloudApplicationConfiguration;
import com.intellij.remoteServer.impl.module.CloudModuleBuilder;
import com.intellij.remoteServer.impl.module.CloudModuleBuilderContribution;
import com.intellij.remoteServer.util.CloudRunConfigurationUtil;

import java.awt.Component;

import javax.swing.JComponent;

import org.jetbrains.annotations.Nullable;

public class CloudArtifactModuleBuilderContribution extends CloudModuleBuilderContribution {

  /**
   * An empty configuration object shared by every instance and returned by each configurable's
   * createConfiguration. It carries no settings.
   */
  private final static CloudApplicationConfiguration APP_CONFIG_STUB = new CloudApplicationConfiguration() {
  };

  /**
   * Set only in createApplicationConfigurable and read in preConfigureModule. It is null until the
   * first call sets it.
   */
  private FrameworkSupportInModuleConfigurable myWebFrameworkConfigurable;

  public CloudArtifactModuleBuilderContribution(CloudModuleBuilder moduleBuilder, ServerType<?> cloudType) {
    super(moduleBuilder, cloudType);
  }

  /**
   * Creates the web framework configurable from the builder's framework support model and wraps
   * its options panel. The returned configurable only exposes that panel: it ignores the account,
   * always returns the shared stub and accepts any state on validation.
   */
  @Override
  public CloudApplicationConfigurable createApplicationConfigurable(@Nullable Project project, Disposable parentDisposable) {
    WebFrameworkSupportProvider frameworkSupportProvider = new WebFrameworkSupportProvider();
    FrameworkSupportModelBase model = getModuleBuilder().getFrameworkSupportModel();
    myWebFrameworkConfigurable = frameworkSupportProvider.createConfigurable(model);
    FrameworkSupportOptionsComponent component =
      new FrameworkSupportOptionsComponent(model, model.getLibrariesContainer(), parentDisposable, frameworkSupportProvider, myWebFrameworkConfigurable);
    final JComponent mainComponent = component.getMainPanel();
    // Registering under the caller's disposable ties the configurable's disposal to the parent's
    // lifetime.
    Disposer.register(parentDisposable, myWebFrameworkConfigurable);
    return new CloudApplicationConfigurable() {
      @Override
      public Component getComponent() {
        return mainComponent;
      }

      @Override
      public void setAccount(RemoteServer<?> account) {

      }

      @Override
      public CloudApplicationConfiguration createConfiguration() {
        return APP_CONFIG_STUB;
      }

      @Override
      public void validate() throws ConfigurationException {

      }
    };
  }

  @Override
  public void preConfigureModule(Module module, ModifiableRootModel rootModel) {
    // Applies the web framework choices made in the panel to the new module, through a fresh
    // models provider.
    myWebFrameworkConfigurable.addSupport(module, rootModel, new IdeaModifiableModelsProvider());
  }

  @Override
  public void configureModule(Module module) {
    CloudModuleBuilder moduleBuilder = getModuleBuilder();

    JavaeeFrameworkSupportInfoCollector collector =
      JavaeeFrameworkSupportInfoCollector.getOrCreateCollector(moduleBuilder.getFrameworkSupportModel());
    // If no exploded web artifact was collected, nothing more is created: no archive artifact and
    // no run configuration.
    Artifact artifact = collector.getArtifact(WebFacetType.getInstance().getExplodedArtifactType());
    if (artifact == null) {
      return;
    }

    Project project = module.getProject();
    // Changes to this modifiable artifact model take effect only once commit is called below.
    ModifiableArtifactModel model = ArtifactManager.getInstance(project).createModifiableModel();

    ArtifactType artifactType = WebFacetType.getInstance().getArchiveArtifactType();

    // The archive template wraps the exploded artifact. The archive artifact type is cast to
    // JavaeeArtifactTypeBase, which the template constructor takes.
    Artifact archiveArtifact =
      ArtifactUtil.addArtifact(model, artifactType, new ArchiveArtifactTemplate(artifact,
                                                                                new DefaultPackagingElementResolvingContext(project),
                                                                                (JavaeeArtifactTypeBase) artifactType));
    // When no archive artifact is added, this returns before commit, leaving the model
    // uncommitted.
    if (archiveArtifact == null) {
      return;
    }
    model.commit();

    // The deployment source refers to the committed archive through a pointer obtained from the
    // project's pointer manager.
    ArtifactPointer pointer = ArtifactPointerManager.getInstance(module.getProject()).createPointer(archiveArtifact);
    ArtifactDeploymentSource source = new ArtifactDeploymentSourceImpl(pointer);

    DeploymentConfiguration deploymentConfiguration = createDeploymentConfiguration(source);

    // The run configuration is created for the account chosen in the module builder, deploying the
    // archive source with the configuration created for it.
    DeployToServerRunConfiguration<? extends ServerConfiguration, ? extends DeploymentConfiguration> runConfiguration =
      CloudRunConfigurationUtil.createRunConfiguration(moduleBuilder.getAccount(), module, source, deploymentConfiguration);

    //noinspection unchecked
    ArtifactDeploymentSourceType sourceType = (ArtifactDeploymentSourceType)source.getType();
    // Adds a build-before-run task for the source's artifact to the new run configuration, so the
    // archive is built before it is deployed.
    sourceType.setBuildBeforeRunTask(runConfiguration, source);
  }
}
