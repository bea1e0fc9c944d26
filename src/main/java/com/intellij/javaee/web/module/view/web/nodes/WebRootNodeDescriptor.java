package com.intellij.javaee.web.module.view.web.nodes;

import com.intellij.javaee.web.WebRoot;
import com.intellij.ui.treeStructure.SimpleNode;

/**
 * A web root of a web facet: shown as its path in the web application and its folder, with no children.
 */
public class WebRootNodeDescriptor extends SimpleNode {
  public WebRootNodeDescriptor(WebRoot webRoot, SimpleNode parent) {
    super(parent);
    // The text is the relative path, then the folder URL in parentheses. Java concatenation prints
    // a null part as "null".
    getPresentation().setPresentableText(webRoot.getRelativePath() + " (" + webRoot.getDirectoryUrl() + ")");
  }

  @Override
  public SimpleNode[] getChildren() {
    return NO_CHILDREN;
  }
}
