package com.intellij.javaee.web.module.view.web.viewlets;

import com.intellij.facet.ui.FacetEditorContext;
import com.intellij.javaee.web.facet.WebFacetConfigurationImpl;
import com.intellij.openapi.roots.ModuleRootModel;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class WebSourceRootsConfigurableTest {
  private static FacetEditorContext context(boolean newFacet) {
    return new FacetEditorContext() {
      @Override
      public boolean isNewFacet() {
        return newFacet;
      }

      @Override
      public ModuleRootModel getRootModel() {
        return new ModuleRootModel() {
          @Override
          public String[] getSourceRootUrls(boolean includingTests) {
            return includingTests ? new String[]{"file://src", "file://test"} : new String[]{"file://src"};
          }
        };
      }
    };
  }

  @Test
  void theCheckedSourceRootsAreWrittenBackOnApply() {
    WebFacetConfigurationImpl configuration = new WebFacetConfigurationImpl();
    configuration.setSourceRoots(List.of("file://gen"));
    WebSourceRootsConfigurable configurable = new WebSourceRootsConfigurable(context(false), configuration);
    assertEquals(List.of("file://gen"), configurable.getConfiguredRoots());
    assertEquals("Source roots deployed with the web application:", configurable.getTitle());

    configurable.setConfiguredRoots(List.of("file://gen", "file://src"));
    // The edit is not written through; the configuration still holds the old list until apply.
    assertEquals(List.of("file://gen"), configuration.getSourceRoots());
    configurable.apply();
    assertEquals(List.of("file://gen", "file://src"), configuration.getSourceRoots());
  }

  @Test
  void aNewFacetDeploysTheModulesProductionSourceRoots() {
    WebFacetConfigurationImpl configuration = new WebFacetConfigurationImpl();
    new WebSourceRootsConfigurable(context(true), configuration);
    assertEquals(List.of("file://src"), configuration.getSourceRoots());
  }

  @Test
  void aNewFacetsListShowsAndKeepsTheModulesSourceRootsOnApply() {
    WebFacetConfigurationImpl configuration = new WebFacetConfigurationImpl();
    WebSourceRootsConfigurable configurable = new WebSourceRootsConfigurable(context(true), configuration);
    assertEquals(List.of("file://src"), configurable.getConfiguredRoots());
    configurable.apply();
    assertEquals(List.of("file://src"), configuration.getSourceRoots());
  }
}
