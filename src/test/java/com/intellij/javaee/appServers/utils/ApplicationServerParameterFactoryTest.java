/*
 * Tests the project-wizard parameter that picks an application server. Applying a server name
 * creates a run configuration that deploys the project's exploded artifact, and the input field
 * and server panel list the servers that have a local run configuration type. `TomcatType` is a
 * configuration type whose local factory makes `ServerConfiguration`. The project answers every
 * service lookup with an artifact manager holding one exploded web artifact, and the root model's
 * module belongs to that project. Servers are added through the global
 * `ApplicationServersManager`. A test registers `TomcatType` in the configuration type extension
 * list, and `tearDown` removes it again.
 */
package com.intellij.javaee.appServers.utils;

import com.intellij.execution.RunManager;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.ide.util.projectWizard.WizardInputField;
import com.intellij.javaee.appServerIntegrations.AppServerIntegration;
import com.intellij.javaee.appServerIntegrations.ApplicationServer;
import com.intellij.javaee.appServers.integration.impl.ApplicationServerImpl;
import com.intellij.javaee.appServers.run.configuration.JavaeeAppServerConfigurationType;
import com.intellij.javaee.deployment.DeploymentSettings;
import com.intellij.javaee.run.configuration.CommonModel;
import com.intellij.javaee.serverInstances.ApplicationServersManager;
import com.intellij.javaee.ui.packaging.JavaeeArtifactTypeBase;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.packaging.artifacts.ArtifactManager;
import com.intellij.packaging.artifacts.ArtifactType;
import com.intellij.packaging.elements.PackagingElement;
import com.intellij.packaging.elements.PackagingElementResolvingContext;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import javax.swing.Icon;
import javax.swing.JComboBox;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class ApplicationServerParameterFactoryTest {
  /**
   * The type and every server added here share this one integration, so a server is matched to
   * `TomcatType` through it.
   */
  private static final AppServerIntegration TOMCAT = () -> "Tomcat";

  /** A run configuration of a server, as the server type's local factory makes it. */
  private static final class ServerConfiguration implements CommonModel {
    /**
     * Holds whatever server the factory assigns when it sets up the configuration.
     */
    private ApplicationServer myServer;
    /**
     * The deployment settings are bound to this configuration, and the test reads the deployed
     * artifact back from them.
     */
    private final DeploymentSettings mySettings = new DeploymentSettings(this);

    @Override public Object getServerModel() { return null; }
    @Override public ApplicationServer getApplicationServer() { return myServer; }
    @Override public void setApplicationServer(ApplicationServer server) { myServer = server; }
    @Override public DeploymentSettings getDeploymentSettings() { return mySettings; }
  }

  private static final class TomcatType implements JavaeeAppServerConfigurationType {
    private final ConfigurationFactory myFactory = new ConfigurationFactory(this) {
      // Every call makes a new, empty configuration with no server and no deployments.
      @Override public RunConfiguration createTemplateConfiguration(Project project) { return new ServerConfiguration(); }
    };

    @Override public AppServerIntegration getIntegration() { return TOMCAT; }
    @Override public ConfigurationFactory getLocalFactory() { return myFactory; }
    @Override public String getDisplayName() { return "Tomcat"; }
    @Override public String getConfigurationTypeDescription() { return "Tomcat"; }
    @Override public Icon getIcon() { return null; }
    @Override public String getId() { return "Tomcat"; }
    @Override public ConfigurationFactory[] getConfigurationFactories() { return new ConfigurationFactory[]{myFactory}; }
  }

  /**
   * This is the exploded web artifact type, the only artifact type the project holds.
   */
  private static final JavaeeArtifactTypeBase EXPLODED_WAR = new JavaeeArtifactTypeBase("exploded-war", "Web Application: Exploded") { };

  private final TomcatType myType = new TomcatType();
  private final Artifact myArtifact = new Artifact() {
    @Override public ArtifactType getArtifactType() { return EXPLODED_WAR; }
    @Override public String getName() { return "web:war exploded"; }
  };
  private final ArtifactManager myArtifacts = new ArtifactManager() {
    @Override public Artifact[] getArtifacts() { return new Artifact[]{myArtifact}; }
    @Override public PackagingElementResolvingContext getResolvingContext() { return null; }
    @Override public ModificationTracker getModificationTracker() { return ModificationTracker.NEVER_CHANGED; }
    @Override public void addElementsToDirectory(Artifact artifact, String relativePath, PackagingElement<?> element) { }
  };
  private final Project myProject = new Project() {
    // Every service lookup, whatever class is asked for, is answered with the artifact manager.
    @Override public <T> T getService(Class<T> serviceClass) { return serviceClass.cast(myArtifacts); }
  };
  private final ModifiableRootModel myRootModel = new ModifiableRootModel() {
    private final Module myModule = new Module() {
      @Override public Project getProject() { return myProject; }
    };

    // The module has no content roots, so only its project and artifacts matter here.
    @Override public VirtualFile[] getContentRoots() { return VirtualFile.EMPTY_ARRAY; }
    @Override public Module getModule() { return myModule; }
  };

  private static ApplicationServer addServer(String name) {
    ApplicationServersManager.ApplicationServersManagerModifiableModel model = ApplicationServersManager.getInstance().createModifiableModel();
    ApplicationServer server = new ApplicationServerImpl(name, TOMCAT);
    model.addApplicationServer(server);
    // Committing the modifiable model makes the new server visible to lookups by name.
    model.commit();
    return server;
  }

  @AfterEach
  void tearDown() {
    // Removing the type keeps it out of later tests; the field test relies on it being absent
    // until it adds the type itself.
    ConfigurationType.CONFIGURATION_TYPE_EP.getExtensionList().remove(myType);
  }

  @Test
  void aChosenServerGetsARunConfigurationThatDeploysTheExplodedArtifact() {
    ConfigurationType.CONFIGURATION_TYPE_EP.getExtensionList().add(myType);
    ApplicationServer server = addServer("Tomcat 10");
    ApplicationServerParameterFactory factory = new ApplicationServerParameterFactory();

    // A name that matches no server creates no run configuration.
    factory.applyResult("no such server", myRootModel);
    assertTrue(RunManager.getInstance(myProject).getAllConfigurationsList().isEmpty());

    factory.applyResult("Tomcat 10", myRootModel);
    List<RunConfiguration> configurations = RunManager.getInstance(myProject).getAllConfigurationsList();
    // Applying a known name creates exactly one configuration.
    assertEquals(1, configurations.size());
    ServerConfiguration configuration = (ServerConfiguration)configurations.get(0);
    assertSame(server, configuration.getApplicationServer());
    // The first deployment model points at the project's only artifact.
    assertSame(myArtifact, configuration.getDeploymentSettings().getDeploymentModels().get(0).getArtifact());
    // The name is read back from the project's run configurations, and a project with none gives
    // null.
    assertEquals("Tomcat 10", factory.detectParameterValue(myProject));
    assertNull(factory.detectParameterValue(new Project() { }));
  }

  @Test
  void theFieldOffersServersWithALocalRunConfigurationType() {
    ApplicationServer tomcat = addServer("tomcat 9");
    // The field starts with an empty string as its value.
    WizardInputField field = new ApplicationServerParameterFactory().createField("");
    @SuppressWarnings("unchecked") JComboBox<ApplicationServer> combo =
      (JComboBox<ApplicationServer>)field.getComponent().getComponent(1);
    // Although a server exists, no item is offered, because no configuration type for its
    // integration is registered yet.
    assertEquals(0, combo.getItemCount());
    assertEquals("", field.getValue());

    ConfigurationType.CONFIGURATION_TYPE_EP.getExtensionList().add(myType);
    ApplicationServerPanel panel = new ApplicationServerPanel().initialize(true, true);
    List<ApplicationServer> servers = panel.getServers();
    assertTrue(servers.contains(tomcat));
    // Servers are sorted by name ignoring case, so "Tomcat 10" comes before "tomcat 9" because '1'
    // sorts before '9'.
    assertEquals(servers.stream().sorted((a, b) -> a.getName().compareToIgnoreCase(b.getName())).toList(), servers);
    // The panel starts with no server selected.
    assertNull(panel.getSelectedServer());
    panel.setSelectedServer(tomcat);
    assertSame(tomcat, panel.getSelectedServer());
    // The label text is "Application server:".
    assertEquals("Application server:", panel.getLabel().getText());
  }
}
