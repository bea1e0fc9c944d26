/*
 * Tests the artifact utility's facet lookups on a small hand-built project with two artifacts. An
 * exploded war holds the Web facet's resources. An exploded ear includes that war by name and
 * packs the Admin facet's resources under lib/admin.jar. The project answers every service request
 * with myManager, so the test must assign the manager before it calls any lookup. The checks cover
 * which artifacts contain a facet (with and without a type filter), which facets an artifact
 * includes, the relative path between two facets' locations, and the archive flag of artifact
 * types.
 */
package com.intellij.javaee.artifact;

import com.intellij.facet.Facet;
import com.intellij.facet.FacetTypeId;
import com.intellij.facet.FacetsProvider;
import com.intellij.javaee.facet.JavaeeFacet;
import com.intellij.javaee.ui.packaging.ExplodedEarArtifactType;
import com.intellij.javaee.ui.packaging.ExplodedWarArtifactType;
import com.intellij.javaee.web.facet.WebFacetType;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootModel;
import com.intellij.openapi.roots.ui.configuration.ModulesProvider;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.packaging.artifacts.ArtifactManager;
import com.intellij.packaging.artifacts.ArtifactType;
import com.intellij.packaging.elements.CompositePackagingElement;
import com.intellij.packaging.elements.PackagingElement;
import com.intellij.packaging.elements.PackagingElementResolvingContext;
import com.intellij.packaging.impl.elements.ArtifactPackagingElement;
import com.intellij.packaging.ui.ArtifactEditorContext;
import com.intellij.packaging.ui.PackagingElementPresentation;
import org.junit.jupiter.api.Test;

import java.util.Collection;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class JavaeeArtifactUtilImplTest {
  /**
   * Stays null until the test assigns it, and getService reads it on each call, so a lookup made
   * earlier gets null from the project.
   */
  private ArtifactManager myManager;
  private final Project myProject = new Project() {
    @Override
    public <T> T getService(Class<T> serviceClass) {
      // Returns the manager for any requested class; a class the manager does not implement makes
      // the cast throw ClassCastException.
      return serviceClass.cast(myManager);
    }
  };
  private final Module myModule = new Module() {
    @Override
    public Project getProject() {
      return myProject;
    }

    @Override
    public String getName() {
      return "app";
    }
  };
  private final JavaeeFacet<?> myWeb = facet("Web");
  private final JavaeeFacet<?> myOther = facet("Admin");
  private final PackagingElementResolvingContext myContext = new PackagingElementResolvingContext() {
    @Override
    public Project getProject() {
      return myProject;
    }

    @Override
    public ModulesProvider getModulesProvider() {
      return new ModulesProvider() {
        @Override
        public Module[] getModules() {
          return new Module[]{myModule};
        }

        @Override
        public ModuleRootModel getRootModel(Module module) {
          return null;
        }
      };
    }

    @Override
    public FacetsProvider getFacetsProvider() {
      return new FacetsProvider() {
        @Override
        public Facet<?>[] getAllFacets(Module module) {
          // The single module reports both facets, but getFacetsByType returns an empty list for
          // every type.
          return new Facet<?>[]{myWeb, myOther};
        }

        @Override
        public <F extends Facet<?>> Collection<F> getFacetsByType(Module module, FacetTypeId<F> type) {
          return List.of();
        }
      };
    }
  };

  /**
   * Each call creates a new web-type facet with a default configuration, owned by myModule.
   */
  private JavaeeFacet<?> facet(String name) {
    return WebFacetType.getInstance().createFacet(myModule, name, WebFacetType.getInstance().createDefaultConfiguration(), null);
  }

  /**
   * Builds a named directory element whose children are added in argument order; the presentation
   * is null because these tests never render one.
   */
  private static CompositePackagingElement<Object> dir(String name, PackagingElement<?>... children) {
    CompositePackagingElement<Object> dir = new CompositePackagingElement<>(null) {
      @Override
      public String getName() {
        return name;
      }

      @Override
      public PackagingElementPresentation createPresentation(ArtifactEditorContext context) {
        return null;
      }
    };
    for (PackagingElement<?> child : children) dir.addOrFindChild(child);
    return dir;
  }

  /**
   * The local class captures the three parameters, so each artifact just returns the type, name
   * and root it was built with.
   */
  private static Artifact artifact(String name, ArtifactType type, CompositePackagingElement<?> root) {
    class TestArtifact extends UserDataHolderBase implements Artifact {
      @Override
      public ArtifactType getArtifactType() {
        return type;
      }

      @Override
      public String getName() {
        return name;
      }

      @Override
      public CompositePackagingElement<?> getRootElement() {
        return root;
      }
    }
    return new TestArtifact();
  }

  @Test
  void findsFacetsInArtifactsAndTheirRelativePath() {
    JavaeeArtifactUtilImpl util = (JavaeeArtifactUtilImpl)JavaeeArtifactUtil.getInstance();
    Artifact war = artifact("web", ExplodedWarArtifactType.getInstance(), dir("", util.createFacetResourcesElement(myWeb)));
    // Refers to another artifact by the name "web", the war built on the line above, so the ear
    // reaches the Web facet only through this reference.
    PackagingElement<?> includedWar = new ArtifactPackagingElement(null, "web") {
      @Override
      public PackagingElementPresentation createPresentation(ArtifactEditorContext context) {
        return null;
      }
    };
    // The ear's layout is root/web.war/(included war) and root/lib/admin.jar/(Admin resources).
    Artifact ear = artifact("ear", ExplodedEarArtifactType.getInstance(),
                            dir("", dir("web.war", includedWar), dir("lib", dir("admin.jar", util.createFacetResourcesElement(myOther)))));
    // Assigned only after both artifacts exist, because getArtifacts returns them; resolving
    // context and modification tracker are fixed so nothing is recomputed.
    myManager = new ArtifactManager() {
      @Override
      public PackagingElementResolvingContext getResolvingContext() {
        return myContext;
      }

      @Override
      public ModificationTracker getModificationTracker() {
        return ModificationTracker.NEVER_CHANGED;
      }

      @Override
      public void addElementsToDirectory(Artifact artifact, String relativePath, PackagingElement<?> element) {
      }

      @Override
      public Artifact[] getArtifacts() {
        return new Artifact[]{war, ear};
      }
    };

    // the ear holds the web facet only through the included war, which is listed on its own
    assertEquals(List.of(war), util.getArtifactsContainingFacet(myWeb, null));
    // With the ear type as filter, the Web facet is found inside the ear through the included war.
    assertEquals(List.of(ear), util.getArtifactsContainingFacet(myWeb, ExplodedEarArtifactType.getInstance()));
    assertEquals(List.of(ear), util.getArtifactsContainingFacet(myOther, null));
    // Expected order is Web first, reached through web.war, then Admin under lib.
    assertEquals(List.of(myWeb, myOther), List.copyOf(util.getFacetsIncludedInArtifact(myProject, ear, null)));
    // Web sits at web.war and Admin at lib/admin.jar, so the path goes up one level from web.war
    // and then down: ../lib/admin.jar.
    assertEquals("../lib/admin.jar", util.getRelativePath(myWeb, myOther));
    // A facet that appears in no artifact gives null rather than a path.
    assertNull(util.getRelativePath(myWeb, facet("Unpackaged")));
    // The ear type the utility hands out counts as an archive, while the exploded war type does
    // not.
    assertTrue(util.isArchive(util.getEarArtifactType()));
    assertFalse(util.isArchive(ExplodedWarArtifactType.getInstance()));
  }
}
