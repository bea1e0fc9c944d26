package com.intellij.javaee.toolwindow.ui;

import com.intellij.facet.FacetManager;
import com.intellij.facet.FacetTypeId;
import com.intellij.javaee.web.WebRoot;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.javaee.web.model.xml.Servlet;
import com.intellij.javaee.web.model.xml.ServletMapping;
import com.intellij.javaee.web.model.xml.WebApp;
import com.intellij.javaee.web.model.xml.WebAppVersion;
import com.intellij.javaee.web.view.WebJavaeeViewFrameworkProvider;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;
import com.intellij.ui.FinderRecursivePanel;
import com.intellij.ui.components.JBPanelWithEmptyText;
import com.intellij.ui.treeStructure.SimpleNode;
import com.intellij.util.xml.GenericDomValue;
import org.junit.jupiter.api.Test;

import javax.swing.JComponent;
import java.util.Collection;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class WebJavaeeViewFrameworkProviderTest {
  private static Module moduleWith(List<WebFacet> facets) {
    return new Module() {
      @Override
      public <T> T getService(Class<T> serviceClass) {
        return serviceClass != FacetManager.class ? null : serviceClass.cast(new FacetManager() {
          @Override
          @SuppressWarnings("unchecked")
          public <F> Collection<F> getFacetsByType(FacetTypeId<F> typeId) { return typeId == WebFacet.ID ? (Collection<F>)facets : List.of(); }
        });
      }
    };
  }

  @Test
  void theModuleColumnListsWebRootsAndServletsAndServletsAreLeaves() {
    Servlet servlet = new Servlet() {
      @Override public GenericDomValue<String> getJspFile() { return null; }
      @Override public GenericDomValue<PsiClass> getServletClass() {
        return new GenericDomValue<>() {
          @Override public PsiClass getValue() { return null; }
          @Override public String getStringValue() { return "shop.CartServlet"; }
        };
      }
    };
    WebApp webApp = new WebApp() {
      @Override public GenericDomValue<WebAppVersion> getVersion() { return null; }
      @Override public List<ServletMapping> getServletMappings() { return List.of(); }
      @Override public List<Servlet> getServlets() { return List.of(servlet); }
      @Override public Servlet addServlet() { return null; }
    };
    WebFacet facet = new WebFacet() {
      @Override public List<WebRoot> getWebRoots() { return List.of(new WebRoot("file:///shop/web", "/")); }
      @Override public WebApp getRoot() { return webApp; }
    };
    Module module = moduleWith(List.of(facet));
    WebJavaeeViewFrameworkProvider provider = new WebJavaeeViewFrameworkProvider();
    assertTrue(provider.isAvailable(module));
    assertFalse(provider.isAvailable(moduleWith(List.of())));

    FinderRecursivePanel<Object> parent = new FinderRecursivePanel<>(new Project() {}, null, "test") {
      @Override protected List<Object> getListItems() { return List.of(); }
      @Override protected String getItemText(Object o) { return ""; }
      @Override protected boolean hasChildren(Object o) { return false; }
      @Override protected JComponent createRightComponent(Object o) { return null; }
    };
    SimpleTreeFinderRecursivePanel column =
      (SimpleTreeFinderRecursivePanel)provider.createModuleView(parent, module, new DefaultActionGroup("Web", false));
    List<SimpleNode> items = column.getListItems();
    assertEquals(List.of("/ (file:///shop/web)", "shop.CartServlet"), items.stream().map(column::getItemText).toList());
    assertFalse(column.hasChildren(items.get(1)));
    assertInstanceOf(JBPanelWithEmptyText.class, column.createRightComponent(items.get(1)));
  }
}
