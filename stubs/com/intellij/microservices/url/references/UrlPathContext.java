// Stand-in for the microservices plug-in's UrlPathContext: only what this project calls; it holds the path
// variable names of its URL.
package com.intellij.microservices.url.references;

import java.util.List;

public class UrlPathContext {
  private final List<String> myPathVariables;

  public UrlPathContext(List<String> pathVariables) { myPathVariables = pathVariables; }

  public List<String> getPathVariables() { return myPathVariables; }
}
