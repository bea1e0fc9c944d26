/*
 * Adds web application support to a module by adding a web facet; the configurable it creates
 * shows no settings panel, and its addSupport step does all the work.
 */
package com.intellij.javaee.web.framework;

import com.intellij.facet.FacetManager;
import com.intellij.framework.addSupport.FrameworkSupportInModuleConfigurable;
import com.intellij.framework.addSupport.FrameworkSupportInModuleProvider;
import com.intellij.ide.util.frameworkSupport.FrameworkSupportModel;
import com.intellij.javaee.web.facet.WebFacetType;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.ModifiableModelsProvider;
import com.intellij.openapi.roots.ModifiableRootModel;

import javax.swing.JComponent;

/**
 * Web application support for a new or existing module: adds the web facet.
 */
public class WebFrameworkSupportProvider extends FrameworkSupportInModuleProvider {
  @Override
  public FrameworkSupportInModuleConfigurable createConfigurable(FrameworkSupportModel model) {
    // The model passed in is not read, so every configurable made here behaves the same.
    return new FrameworkSupportInModuleConfigurable() {
      /** Web support has no options of its own. */
      @Override
      public JComponent createComponent() {
        return null;
      }

      @Override
      public void addSupport(Module module, ModifiableRootModel rootModel, ModifiableModelsProvider modifiableModelsProvider) {
        // The facet is named after the type's presentable name, and the null underlying facet
        // places it directly on the module.
        WebFacetType type = WebFacetType.getInstance();
        FacetManager.getInstance(module).addFacet(type, type.getPresentableName(), null);
      }
    };
  }
}
