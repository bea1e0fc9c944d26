package com.intellij.javaee.web;

import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.javaee.web.model.xml.WebApp;
import com.intellij.openapi.module.Module;

import java.util.Collection;
import java.util.Collections;

/**
 * The web model of one web facet: its web.xml merged with its web-fragment.xml files.
 */
public class WebModelImpl extends WebModelBase {
  private final WebFacet myFacet;

  public WebModelImpl(WebFacet facet) {
    myFacet = facet;
  }

  @Override
  protected Module getModule() {
    return myFacet.getModule();
  }

  @Override
  protected Collection<WebApp> getApps() {
    final WebApp root = myFacet.getRoot();
    // A facet without a descriptor model yields no apps, so getServletMappings returns an empty
    // list instead of failing.
    return root == null ? Collections.emptyList() : Collections.singleton(root);
  }
}
