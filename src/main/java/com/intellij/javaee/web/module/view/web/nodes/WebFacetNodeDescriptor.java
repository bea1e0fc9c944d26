/*
 * Builds the tree level under a facet node from the facet's current roots, deployment descriptor
 * and web.xml model each time getChildren is asked; nothing is cached between calls, so edits to
 * the facet appear on the next call.
 */
package com.intellij.javaee.web.module.view.web.nodes;

import com.intellij.javaee.module.view.nodes.J2EEModuleParameters;
import com.intellij.javaee.module.view.nodes.JavaeeDeploymentDescriptorNodeDescriptor;
import com.intellij.javaee.web.WebRoot;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.javaee.web.model.xml.Servlet;
import com.intellij.javaee.web.model.xml.WebApp;
import com.intellij.ui.treeStructure.SimpleNode;
import com.intellij.util.descriptors.ConfigFile;

import java.util.ArrayList;
import java.util.List;

/**
 * A web facet: its children are its web roots, its web.xml and the servlets web.xml declares, made anew on each call.
 */
public class WebFacetNodeDescriptor extends SimpleNode {
  private final WebFacet myFacet;

  public WebFacetNodeDescriptor(WebFacet facet, SimpleNode parent, J2EEModuleParameters parameters) {
    super(parent);
    myFacet = facet;
    getPresentation().setPresentableText(facet.getName());
  }

  @Override
  public SimpleNode[] getChildren() {
    // Children keep a fixed order: one node per web root, then the web.xml node, then one node per
    // servlet; a facet with two roots, a descriptor and three servlets gives six children.
    List<SimpleNode> children = new ArrayList<>();
    for (WebRoot root : myFacet.getWebRoots()) children.add(new WebRootNodeDescriptor(root, this));
    ConfigFile descriptor = myFacet.getWebXmlDescriptor();
    if (descriptor != null) children.add(new JavaeeDeploymentDescriptorNodeDescriptor(descriptor, this));
    WebApp webApp = myFacet.getRoot();
    // With no WebApp root, servlet nodes are left out even when a descriptor node was added above.
    if (webApp != null) {
      for (Servlet servlet : webApp.getServlets()) children.add(new ServletNodeDescriptor(servlet, this));
    }
    // Passing the empty NO_CHILDREN array lets toArray allocate one of the right size; a facet
    // with nothing gives an empty array.
    return children.toArray(NO_CHILDREN);
  }
}
