package com.intellij.javaee.web;

import com.intellij.javaee.web.facet.WebFacet;

/**
 * The web model of one web facet.
 */
public class WebModelImpl implements WebModel {
  private final WebFacet myFacet;

  public WebModelImpl(WebFacet facet) {
    myFacet = facet;
  }

  public WebFacet getFacet() {
    return myFacet;
  }
}
