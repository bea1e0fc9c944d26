/*
 * Tests CloudArtifactModuleBuilderContribution. Configuring a module that has an exploded WAR
 * artifact should add a packed WAR artifact containing it, plus one deploy-to-server run
 * configuration for the cloud account. Without such an artifact, nothing changes. The test keeps
 * its own artifact list, whose modifiable models add artifacts only on commit and count how many
 * models are made. The project and module answer service requests with that artifact manager or
 * with a facet manager that records added facets. configure swaps in a PackagingElementFactory
 * that builds named archives and artifact references, restoring the previous one even if
 * configuration throws.
 */
package com.intellij.javaee.web.openapi.module.cloud;

import com.intellij.execution.RunManager;
import com.intellij.facet.Facet;
import com.intellij.facet.FacetManager;
import com.intellij.facet.FacetType;
import com.intellij.openapi.util.Disposer;
import com.intellij.ide.util.newProjectWizard.impl.FrameworkSupportModelBase;
import com.intellij.javaee.facet.JavaeeFrameworkSupportInfoCollector;
import com.intellij.javaee.ui.packaging.ArchiveArtifactTemplate;
import com.intellij.javaee.ui.packaging.EjbJarArtifactType;
import com.intellij.javaee.ui.packaging.ExplodedEjbArtifactType;
import com.intellij.javaee.ui.packaging.ExplodedWarArtifactType;
import com.intellij.javaee.ui.packaging.WarArtifactType;
import com.intellij.javaee.web.facet.WebFacetType;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.packaging.artifacts.*;
import com.intellij.packaging.elements.*;
import com.intellij.packaging.impl.artifacts.DefaultPackagingElementResolvingContext;
import com.intellij.packaging.impl.elements.ArtifactPackagingElement;
import com.intellij.packaging.ui.ArtifactEditorContext;
import com.intellij.packaging.ui.PackagingElementPresentation;
import com.intellij.remoteServer.configuration.RemoteServer;
import com.intellij.remoteServer.configuration.deployment.ArtifactDeploymentSource;
import com.intellij.remoteServer.impl.configuration.deployment.DeployToServerRunConfiguration;
import com.intellij.remoteServer.impl.module.CloudModuleBuilder;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class CloudArtifactModuleBuilderContributionTest {
  /**
   * Record components are named like the getters, so the generated accessors implement getName,
   * getArtifactType and getRootElement of Artifact.
   */
  private record TestArtifact(String getName, ArtifactType getArtifactType, CompositePackagingElement<?> getRootElement) implements Artifact {
  }

  /**
   * A composite element that carries only a name; asserts read that name, e.g. web.war.
   */
  private static final class Archive extends CompositePackagingElement<Object> {
    private final String myName;

    Archive(String name) { super(null); myName = name; }

    @Override public String getName() { return myName; }
    @Override public PackagingElementPresentation createPresentation(ArtifactEditorContext context) { return null; }
  }

  private final List<Artifact> myArtifacts = new ArrayList<>();
  /**
   * Counts createModifiableModel calls; the no-artifact test expects 0, showing no model was ever
   * opened.
   */
  private int myModelsMade;
  private final ArtifactManager myManager = new ArtifactManager() {
    @Override public Artifact[] getArtifacts() { return myArtifacts.toArray(new Artifact[0]); }
    @Override public PackagingElementResolvingContext getResolvingContext() { return null; }
    @Override public ModificationTracker getModificationTracker() { return ModificationTracker.NEVER_CHANGED; }
    @Override public void addElementsToDirectory(Artifact artifact, String relativePath, PackagingElement<?> element) { }

    @Override
    public ModifiableArtifactModel createModifiableModel() {
      myModelsMade++;
      // Each model keeps its own pending list; only commit copies it into myArtifacts, so an
      // uncommitted model leaves the shared list unchanged.
      List<Artifact> added = new ArrayList<>();
      return new ModifiableArtifactModel() {
        @Override public Artifact[] getArtifacts() { return myArtifacts.toArray(new Artifact[0]); }
        @Override public void commit() { myArtifacts.addAll(added); }

        @Override
        public Artifact addArtifact(String name, ArtifactType type, CompositePackagingElement<?> root) {
          Artifact artifact = new TestArtifact(name, type, root);
          added.add(artifact);
          return artifact;
        }
      };
    }
  };
  private final Project myProject = new Project() {
    // Casts the artifact manager to whatever class is asked for; a request for any other type
    // fails the cast with ClassCastException.
    @Override public <T> T getService(Class<T> serviceClass) { return serviceClass.cast(myManager); }
  };
  private final Module myModule = new Module() {
    @Override public Project getProject() { return myProject; }
    @Override public String getName() { return "web"; }
    // The body reads myFacetManager only when called, so declaring that field further down is
    // fine.
    @Override public <T> T getService(Class<T> serviceClass) { return serviceClass.cast(myFacetManager); }
  };
  private final List<String> myFacetsAdded = new ArrayList<>();
  private final FacetManager myFacetManager = new FacetManager() {
    @Override
    public <F extends Facet, C> F addFacet(FacetType<F, C> type, String name, Facet underlying) {
      // Records entries as "<type id>:<name>", the form the wizard test compares against.
      myFacetsAdded.add(type.getStringId() + ":" + name);
      return null;
    }
  };
  private final RemoteServer<Object> myAccount = new RemoteServer<>() {
    @Override public String getName() { return "cloud account"; }
    @Override public Object getConfiguration() { return null; }
  };

  private void configure(FrameworkSupportModelBase model) {
    PackagingElementFactory previous = PackagingElementFactory.getInstance();
    PackagingElementFactory.setInstance(new PackagingElementFactory() {
      @Override public PackagingElement<?> createModuleOutput(Module module) { return null; }
      @Override public PackagingElement<?> createDirectoryCopyWithParentDirectories(String filePath, String relativeOutputPath) { return null; }
      // Names the archive after the file name it is given, so the asserts can check e.g. web.war
      // or beans.jar.
      @Override public CompositePackagingElement<?> createArchive(String archiveFileName) { return new Archive(archiveFileName); }

      @Override
      public PackagingElement<?> createArtifactElement(Artifact artifact, Project project) {
        // Refers to the artifact by name only; findArtifact later resolves that name through the
        // project's artifact manager.
        return new ArtifactPackagingElement(null, artifact.getName()) {
          @Override public PackagingElementPresentation createPresentation(ArtifactEditorContext context) { return null; }
        };
      }
    });
    try {
      new CloudArtifactModuleBuilderContribution(new CloudModuleBuilder(model, myAccount), null).configureModule(myModule);
    }
    finally {
      // Restores the global factory so tests running later get the one that was there before.
      PackagingElementFactory.setInstance(previous);
    }
  }

  @Test
  void explodedWebArtifactGetsArchiveAndDeployConfiguration() {
    FrameworkSupportModelBase model = new FrameworkSupportModelBase(myProject, null);
    Artifact exploded = new TestArtifact("web:war exploded", ExplodedWarArtifactType.getInstance(), new Archive(""));
    myArtifacts.add(exploded);
    // The contribution finds the exploded artifact through this collector, while the artifact list
    // lets references to it be resolved.
    JavaeeFrameworkSupportInfoCollector.getOrCreateCollector(model).setArtifact(ExplodedWarArtifactType.getInstance(), exploded);

    configure(model);

    // Exactly one artifact is added, at index 1: "web:war exploded" yields "web:war", whose root
    // archive is web.war.
    assertEquals(2, myArtifacts.size());
    Artifact archive = myArtifacts.get(1);
    assertEquals("web:war", archive.getName());
    assertSame(WarArtifactType.getInstance(), archive.getArtifactType());
    assertEquals("web.war", archive.getRootElement().getName());
    ArtifactPackagingElement included = (ArtifactPackagingElement)archive.getRootElement().getChildren().get(0);
    // The archive's first child must resolve back to the very exploded artifact it packs.
    assertSame(exploded, included.findArtifact(new DefaultPackagingElementResolvingContext(myProject)));

    List<?> configurations = RunManager.getInstance(myProject).getAllConfigurationsList();
    assertEquals(1, configurations.size());
    DeployToServerRunConfiguration<?, ?> configuration = (DeployToServerRunConfiguration<?, ?>)configurations.get(0);
    assertEquals("cloud account", configuration.getServerName());
    // The one run configuration targets the cloud account and deploys the new archive, not the
    // exploded one.
    assertSame(archive, ((ArtifactDeploymentSource)configuration.getDeploymentSource()).getArtifactPointer().getArtifact());
  }

  @Test
  void anEjbArchiveIsAJarFile() {
    PackagingElementFactory previous = PackagingElementFactory.getInstance();
    // Same factory as configure except that an artifact reference is a plain named Archive, since
    // only names are checked here.
    PackagingElementFactory.setInstance(new PackagingElementFactory() {
      @Override public PackagingElement<?> createModuleOutput(Module module) { return null; }
      @Override public PackagingElement<?> createDirectoryCopyWithParentDirectories(String filePath, String relativeOutputPath) { return null; }
      @Override public CompositePackagingElement<?> createArchive(String archiveFileName) { return new Archive(archiveFileName); }
      @Override public PackagingElement<?> createArtifactElement(Artifact artifact, Project project) { return new Archive(artifact.getName()); }
    });
    try {
      Artifact exploded = new TestArtifact("beans:ejb exploded", ExplodedEjbArtifactType.getInstance(), new Archive(""));
      var configuration = new ArchiveArtifactTemplate(exploded, new DefaultPackagingElementResolvingContext(myProject),
                                                      EjbJarArtifactType.getInstance()).createArtifact();
      // Example: "beans:ejb exploded" gives the artifact name "beans:ejb" and an archive named
      // beans.jar.
      assertEquals("beans:ejb", configuration.getArtifactName());
      assertEquals("beans.jar", configuration.getRootElement().getName());
    }
    finally {
      PackagingElementFactory.setInstance(previous);
    }
  }

  @Test
  void noExplodedWebArtifactChangesNothing() {
    // No exploded WAR was registered with the model, so no artifact model, artifact or run
    // configuration may appear.
    configure(new FrameworkSupportModelBase(myProject, null));

    assertEquals(0, myModelsMade);
    assertTrue(myArtifacts.isEmpty());
    assertTrue(RunManager.getInstance(myProject).getAllConfigurationsList().isEmpty());
  }

  @Test
  void wizardPageAddsWebFacetToNewModule() throws Exception {
    CloudArtifactModuleBuilderContribution contribution =
      new CloudArtifactModuleBuilderContribution(new CloudModuleBuilder(new FrameworkSupportModelBase(myProject, null), myAccount), null);
    var configurable = contribution.createApplicationConfigurable(myProject, Disposer.newDisposable());
    configurable.validate();
    assertNotNull(configurable.getComponent());
    // Two separate calls must hand back the same configuration object.
    assertSame(configurable.createConfiguration(), contribution.createApplicationConfigurable(myProject, Disposer.newDisposable()).createConfiguration());

    contribution.preConfigureModule(myModule, null);

    // preConfigureModule must add just the web facet to the module.
    assertEquals(List.of("web:" + WebFacetType.getInstance().getPresentableName()), myFacetsAdded);
  }
}
