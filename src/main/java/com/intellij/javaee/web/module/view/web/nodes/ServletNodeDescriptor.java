/*
 * A leaf node of the web tree that holds one servlet element; its text is worked out once, in the
 * constructor, and is not refreshed if the servlet changes later.
 */
package com.intellij.javaee.web.module.view.web.nodes;

import com.intellij.javaee.web.model.xml.Servlet;
import com.intellij.ui.treeStructure.SimpleNode;

/**
 * A servlet of web.xml: shown by its servlet class, else its JSP file.
 */
public class ServletNodeDescriptor extends SimpleNode {
  private final Servlet myServlet;

  public ServletNodeDescriptor(Servlet servlet, SimpleNode parent) {
    super(parent);
    myServlet = servlet;
    String servletClass = servlet.getServletClass() == null ? null : servlet.getServletClass().getStringValue();
    // With a class set, the class name is shown; with no class but a JSP file, the JSP's path is
    // shown; with neither, the text is set to null.
    getPresentation().setPresentableText(servletClass != null || servlet.getJspFile() == null ? servletClass : servlet.getJspFile().getStringValue());
  }

  public Servlet getServlet() {
    return myServlet;
  }

  @Override
  public SimpleNode[] getChildren() {
    return NO_CHILDREN;
  }
}
