package com.intellij.javaee.web;

import com.intellij.javaee.ui.NewAbstractDataHolder;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.javaee.web.model.xml.Servlet;

/**
 * What the new-servlet dialog collects for a servlet of a web facet.
 */
public class ServletDataHolder extends NewAbstractDataHolder {
  private final WebFacet myFacet;

  public ServletDataHolder(WebFacet facet) {
    myFacet = facet;
  }

  public WebFacet getFacet() {
    return myFacet;
  }

  /** Writes the servlet's name and class into the descriptor's servlet element. */
  public void installTo(Servlet servlet) {
    // Overwrites the name and class that the element held before.
    servlet.getServletName().setStringValue(getName());
    servlet.getServletClass().setStringValue(getQualifiedClassName());
  }
}
