package com.intellij.javaee.web.module.view.web.servlet;

import com.intellij.facet.FacetManager;
import com.intellij.facet.FacetTypeId;
import com.intellij.javaee.web.WebRoot;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.javaee.web.model.xml.Servlet;
import com.intellij.javaee.web.model.xml.WebApp;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.util.xml.GenericDomValue;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.fail;

class CreateServletActionTest {
  private final Project myProject = new Project() {};
  private final WebApp myWebApp = new WebApp() {
    @Override public GenericDomValue<com.intellij.javaee.web.model.xml.WebAppVersion> getVersion() { return null; }
    @Override public List<com.intellij.javaee.web.model.xml.ServletMapping> getServletMappings() { return List.of(); }
    @Override public Servlet addServlet() { return fail("a cancelled dialog adds no servlet"); }
  };
  private Module myModule;
  private final WebFacet myFacet = new WebFacet() {
    @Override public List<WebRoot> getWebRoots() { return List.of(); }
    @Override public WebApp getRoot() { return myWebApp; }
    @Override public Module getModule() { return myModule; }
  };

  @Test
  void cancelledDialogCreatesNoServletInTheModulesWebFacet() {
    myModule = new Module() {
      @Override public Project getProject() { return myProject; }
      @Override
      public <T> T getService(Class<T> serviceClass) {
        return serviceClass != FacetManager.class ? null : serviceClass.cast(new FacetManager() {
          @Override
          @SuppressWarnings("unchecked")
          public <F> F getFacetByType(FacetTypeId<F> typeId) { return typeId == WebFacet.ID ? (F)myFacet : null; }
        });
      }
    };
    Map<String, Object> data = Map.of("project", myProject, "module", myModule);
    AnActionEvent event = new AnActionEvent(data::get, new Presentation());
    new CreateServletAction().actionPerformed(event);
  }
}
