/*
 * Builds the web part of a Java EE tool-window view for a module, and reports itself available
 * only when the module has at least one web facet. The module view is a finder panel whose top
 * level holds the web-root, deployment-descriptor and servlet children of each facet's node.
 * Selecting a node opens a nested panel of that node's children. Servlet nodes and childless nodes
 * show an empty panel instead. No project-level view is given.
 */
package com.intellij.javaee.web.view;

import com.intellij.javaee.module.view.nodes.J2EEModuleParameters;
import com.intellij.javaee.module.view.nodes.JavaeeDeploymentDescriptorNodeDescriptor;
import com.intellij.javaee.toolwindow.ui.SimpleTreeFinderRecursivePanel;
import com.intellij.javaee.toolwindow.view.JavaeeViewFrameworkProvider;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.javaee.web.module.view.web.nodes.ServletNodeDescriptor;
import com.intellij.javaee.web.module.view.web.nodes.WebFacetNodeDescriptor;
import com.intellij.javaee.web.module.view.web.nodes.WebRootNodeDescriptor;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.project.Project;
import com.intellij.ui.FinderRecursivePanel;
import com.intellij.ui.components.JBPanelWithEmptyText;
import com.intellij.ui.treeStructure.SimpleNode;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class WebJavaeeViewFrameworkProvider extends JavaeeViewFrameworkProvider {

  // Facet child node types shown in the module view
  private static final Class[] accepted = {WebRootNodeDescriptor.class, JavaeeDeploymentDescriptorNodeDescriptor.class, ServletNodeDescriptor.class};

  @Override
  public boolean isAvailable(@NotNull com.intellij.openapi.module.Module module) {
    return WebFacet.getInstances(module).size() > 0;
  }

  @NotNull
  @Override
  public JComponent createModuleView(@NotNull FinderRecursivePanel<?> parent,
                                     @NotNull com.intellij.openapi.module.Module module,
                                     @NotNull DefaultActionGroup actions) {
    List<SimpleNode> nodes = new ArrayList<>();
    // Nodes are collected facet by facet, keeping each facet's child order, so the top-level list
    // follows facet order.
    for (WebFacet f : WebFacet.getInstances(module)) {
      WebFacetNodeDescriptor facetNodeDescriptor = new WebFacetNodeDescriptor(f, null, new J2EEModuleParameters(true));
      SimpleNode[] children = facetNodeDescriptor.getChildren();
      for (SimpleNode child : children) {
        // A child whose class matches none of the accepted types is dropped from the view.
        for (Class nodeClass : accepted) {
          if (nodeClass.isInstance(child)) nodes.add(child);
        }
      }
    }
    // The provider's class name serves as the group id for the top level; nested levels use the
    // selected node's class name instead.
    return new MySimpleTreeFinderRecursivePanel(parent, module, nodes.toArray(new SimpleNode[0]), WebJavaeeViewFrameworkProvider.class.getName());
  }

  @Nullable
  @Override
  public JComponent createProjectView(@NotNull FinderRecursivePanel<?> parent,
                                      @NotNull Project project,
                                      @NotNull DefaultActionGroup actions) {
    // Returning null means there is no project-wide web view.
    return null;
  }

  private static class MySimpleTreeFinderRecursivePanel extends SimpleTreeFinderRecursivePanel {
    private final com.intellij.openapi.module.Module myModule;

    MySimpleTreeFinderRecursivePanel(FinderRecursivePanel parent, com.intellij.openapi.module.Module module, SimpleNode[] nodes, String groupId) {
      super(parent, module, nodes, groupId);
      // Kept because createRightComponent needs the module to build each nested panel.
      myModule = module;
    }

    @Override
    protected boolean hasChildren(@NotNull SimpleNode node) {
      // Servlets are shown as leaves whatever children they have, in step with
      // createRightComponent giving them an empty panel.
      if (node instanceof ServletNodeDescriptor) return false;
      return super.hasChildren(node);
    }

    @Nullable
    @Override
    protected JComponent createRightComponent(@NotNull SimpleNode node) {
      SimpleNode[] children = node.getChildren();
      if (node instanceof ServletNodeDescriptor || children.length == 0) return new JBPanelWithEmptyText();
      // Each nested level is another instance of this class, so the servlet and empty-node rules
      // hold at every depth; only nested levels set skipRootNode to false.
      return new MySimpleTreeFinderRecursivePanel(this, myModule, children, node.getClass().getName()) {
        @Override
        protected boolean skipRootNode() {
          return false;
        }
      };
    }
  }
}
