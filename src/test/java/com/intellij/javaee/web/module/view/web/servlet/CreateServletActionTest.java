package com.intellij.javaee.web.module.view.web.servlet;

import com.intellij.facet.FacetManager;
import com.intellij.facet.FacetTypeId;
import com.intellij.javaee.web.WebRoot;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.javaee.web.facet.WebFacetImpl;
import com.intellij.javaee.web.facet.WebFacetType;
import com.intellij.javaee.web.model.xml.Servlet;
import com.intellij.javaee.web.model.xml.WebApp;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.util.xml.GenericDomValue;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.fail;

class CreateServletActionTest {
  private final Project myProject = new Project() {};
  private final WebApp myWebApp = new WebApp() {
    @Override public GenericDomValue<com.intellij.javaee.web.model.xml.WebAppVersion> getVersion() { return null; }
    @Override public List<com.intellij.javaee.web.model.xml.ServletMapping> getServletMappings() { return List.of(); }
    @Override public Servlet addServlet() { return fail("a cancelled dialog adds no servlet"); }
  };
  private WebFacet myFacet = new WebFacet() {
    @Override public List<WebRoot> getWebRoots() { return List.of(); }
    @Override public WebApp getRoot() { return myWebApp; }
    @Override public Module getModule() { return myModule; }
  };
  private final Module myModule = new Module() {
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

  private void runAction() {
    Map<String, Object> data = Map.of("project", myProject, "module", myModule);
    new CreateServletAction().actionPerformed(new AnActionEvent(data::get, new Presentation()));
  }

  @Test
  void cancelledDialogCreatesNoServletInTheModulesWebFacet() {
    runAction();
  }

  @Test
  void acceptedDialogAddsTheServletToWebXml(@TempDir Path dir) throws IOException {
    Path webXml = Files.createDirectories(dir.resolve("WEB-INF")).resolve("web.xml");
    Files.writeString(webXml, "<web-app>\n  <servlet><servlet-name>cart</servlet-name></servlet>\n</web-app>");
    WebFacetImpl facet = (WebFacetImpl)WebFacetType.getInstance().createFacet(myModule, "Web", WebFacetType.getInstance().createDefaultConfiguration(), null);
    facet.addWebRootNoFire("file://" + dir, "/");
    myFacet = facet;
    DialogWrapper.ourTestAnswer = dialog -> true;
    try {
      runAction();
    }
    finally {
      DialogWrapper.ourTestAnswer = null;
    }
    assertEquals("<web-app>\n  <servlet><servlet-name>cart</servlet-name></servlet>\n<servlet><servlet-class>NewServlet</servlet-class></servlet></web-app>",
                 Files.readString(webXml));
    assertEquals(List.of("cart", "NewServlet"), facet.getRoot().getServlets().stream()
      .map(servlet -> servlet.getServletName().getStringValue() != null ? servlet.getServletName().getStringValue() : servlet.getServletClass().getStringValue()).toList());
  }
}
