/*
 * Tests the web view provider of the Java EE tool window. The provider is available only when the
 * module has web facets. The module column built by createModuleView lists the facet's web root,
 * the web.xml under it and the servlet classes declared there. A fake module serves a FacetManager
 * whose web facet lookup returns a given list. A temporary directory holds a web.xml declaring one
 * servlet.
 */
package com.intellij.javaee.toolwindow.ui;

import com.intellij.facet.FacetManager;
import com.intellij.facet.FacetTypeId;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.javaee.web.facet.WebFacetImpl;
import com.intellij.javaee.web.facet.WebFacetType;
import com.intellij.javaee.web.view.WebJavaeeViewFrameworkProvider;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.ui.FinderRecursivePanel;
import com.intellij.ui.components.JBPanelWithEmptyText;
import com.intellij.ui.treeStructure.SimpleNode;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.swing.JComponent;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class WebJavaeeViewFrameworkProviderTest {
  /**
   * Serves FacetManager and nothing else; facet types other than WebFacet.ID give an empty
   * collection.
   */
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

  @TempDir Path myDir;

  @Test
  void theModuleColumnListsWebRootsAndServletsAndServletsAreLeaves() throws IOException {
    Path webXml = Files.createDirectories(myDir.resolve("web/WEB-INF")).resolve("web.xml");
    // Declares one servlet, cart, with class shop.CartServlet.
    Files.writeString(webXml, "<web-app><servlet><servlet-name>cart</servlet-name><servlet-class>shop.CartServlet</servlet-class></servlet></web-app>");
    Project project = new Project() {};
    WebFacetImpl facet = (WebFacetImpl)WebFacetType.getInstance().createFacet(new Module() {
      @Override public Project getProject() { return project; }
    }, "Web", WebFacetType.getInstance().createDefaultConfiguration(), null);
    // The URL of the web root directory, used both to register the root and in the expected label.
    String root = "file://" + myDir.resolve("web");
    // Registers the root at relative path "/" without firing change events.
    facet.addWebRootNoFire(root, "/");
    Module module = moduleWith(List.of(facet));
    WebJavaeeViewFrameworkProvider provider = new WebJavaeeViewFrameworkProvider();
    assertTrue(provider.isAvailable(module));
    // An empty facet list makes the provider unavailable.
    assertFalse(provider.isAvailable(moduleWith(List.of())));

    // A parent column with no items, needed only as owner of the new module column.
    FinderRecursivePanel<Object> parent = new FinderRecursivePanel<>(new Project() {}, null, "test") {
      @Override protected List<Object> getListItems() { return List.of(); }
      @Override protected String getItemText(Object o) { return ""; }
      @Override protected boolean hasChildren(Object o) { return false; }
      @Override protected JComponent createRightComponent(Object o) { return null; }
    };
    SimpleTreeFinderRecursivePanel column =
      (SimpleTreeFinderRecursivePanel)provider.createModuleView(parent, module, new DefaultActionGroup("Web", false));
    List<SimpleNode> items = column.getListItems();
    // Expected order: the root as relative path followed by its URL in brackets, then web.xml,
    // then the servlet class.
    assertEquals(List.of("/ (" + root + ")", "web.xml", "shop.CartServlet"), items.stream().map(column::getItemText).toList());
    // The servlet item is a leaf, and its right component is an empty-text panel.
    assertFalse(column.hasChildren(items.get(2)));
    assertInstanceOf(JBPanelWithEmptyText.class, column.createRightComponent(items.get(2)));
  }
}
