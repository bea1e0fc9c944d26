// Stand-in for the microservices plug-in's PathVariableUtils: only what this project calls.
package com.intellij.microservices.url.parameters;

import com.intellij.microservices.url.references.UrlPathContext;

import java.util.List;

public final class PathVariableUtils {
  private PathVariableUtils() {
  }

  public static List<String> getPathVariablesFromContext(UrlPathContext context) { return context.getPathVariables(); }
}
