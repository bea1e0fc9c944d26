/*
 * Implements the servlet-mapping lookup of a web model by joining the mappings of every web-app
 * root that the subclass supplies, in the order given.
 */
package com.intellij.javaee.web;

import com.intellij.javaee.web.model.xml.WebApp;
import com.intellij.openapi.module.Module;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A web model over the web-app elements of some descriptors.
 */
public abstract class WebModelBase implements WebModel {
  protected abstract Module getModule();

  protected abstract Collection<WebApp> getApps();

  @Override
  public List<CommonServletMapping<CommonServlet>> getServletMappings() {
    // A fresh list is built on each call, and no apps gives an empty list.
    final List<CommonServletMapping<CommonServlet>> result = new ArrayList<>();
    for (WebApp app : getApps()) {
      result.addAll(app.getServletMappings());
    }
    return result;
  }
}
