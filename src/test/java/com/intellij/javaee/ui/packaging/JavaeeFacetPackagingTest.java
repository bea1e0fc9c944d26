package com.intellij.javaee.ui.packaging;

import com.intellij.facet.Facet;
import com.intellij.facet.FacetTypeId;
import com.intellij.facet.FacetsProvider;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.javaee.web.facet.WebFacetImpl;
import com.intellij.javaee.web.facet.WebFacetType;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootModel;
import com.intellij.openapi.roots.ui.configuration.ModulesProvider;
import com.intellij.packaging.elements.PackagingElement;
import com.intellij.packaging.elements.PackagingElementFactory;
import com.intellij.packaging.ui.ArtifactEditorContext;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class JavaeeFacetPackagingTest {
  private final Project myProject = new Project() {};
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
  private final WebFacetImpl myFacet =
    (WebFacetImpl)WebFacetType.getInstance().createFacet(myModule, "Web", WebFacetType.getInstance().createDefaultConfiguration(), null);
  private final ArtifactEditorContext myContext = new ArtifactEditorContext() {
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
          return new ModuleRootModel() {
            @Override
            public String[] getSourceRootUrls(boolean includingTests) {
              return includingTests ? new String[]{"file:///src", "file:///test"} : new String[]{"file:///src"};
            }
          };
        }
      };
    }

    @Override
    public FacetsProvider getFacetsProvider() {
      return new FacetsProvider() {
        @Override
        public Facet<?>[] getAllFacets(Module module) {
          return new Facet<?>[]{myFacet};
        }

        @Override
        @SuppressWarnings("unchecked")
        public <F extends Facet<?>> Collection<F> getFacetsByType(Module module, FacetTypeId<F> type) {
          return type == WebFacet.ID ? List.of((F)myFacet) : List.of();
        }
      };
    }
  };

  @Test
  void facetClassesAreOfferedOnlyForFacetsThatLeaveOutAProductionRoot() {
    // The web source roots cover the production root, so no classes element is offered.
    myFacet.setWebSourceRoots(new String[]{"file:///src"});
    assertFalse(JavaeeFacetClassesElementType.getInstance().canCreate(myContext, null));

    myFacet.setWebSourceRoots(new String[]{"file:///gen"});
    assertTrue(JavaeeFacetClassesElementType.getInstance().canCreate(myContext, null));
    PackagingElement<?> element = JavaeeFacetClassesPackagingElement.createPackagingElementForFacetClasses(myFacet, myContext);
    JavaeeFacetClassesPackagingElement classes = assertInstanceOf(JavaeeFacetClassesPackagingElement.class, element);
    assertEquals("app", classes.getModuleName());
    assertSame(myModule, classes.findModule(myContext));
    // The name is the facet name in quotes, then "classes", then the module name in brackets.
    assertEquals("'Web' classes (app)", classes.createPresentation(myContext).getPresentableName());
    // the chooser is cancelled here, so nothing is created
    assertEquals(List.of(), JavaeeFacetClassesElementType.getInstance().chooseAndCreate(myContext, null, null));
  }

  @Test
  void facetResourcesStandForTheWebRootsAtTheirPaths() {
    List<String> copies = new ArrayList<>();
    PackagingElementFactory.setInstance(new PackagingElementFactory() {
      @Override
      public PackagingElement<?> createModuleOutput(Module module) {
        return null;
      }

      @Override
      public PackagingElement<?> createDirectoryCopyWithParentDirectories(String filePath, String relativeOutputPath) {
        copies.add(filePath + " -> " + relativeOutputPath);
        return null;
      }
    });
    // Two roots: /web at "/" and /docs at "/help".
    myFacet.addWebRootNoFire("file:///web", "/");
    myFacet.addWebRootNoFire("file:///docs", "/help");
    assertTrue(JavaeeFacetResourcesElementType.getInstance().canCreate(myContext, null));

    assertEquals(2, new JavaeeFacetResourcesPackagingElement(myFacet).getSubstitution(myContext, null).size());
    assertEquals(List.of("/web -> /", "/docs -> /help"), copies);
    // An element built from the project instead of a facet gives a null substitution.
    assertNull(new JavaeeFacetResourcesPackagingElement(myProject).getSubstitution(myContext, null));
  }
}
