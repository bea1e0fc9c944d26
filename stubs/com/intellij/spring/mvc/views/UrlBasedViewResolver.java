// Stand-in for the Spring MVC plug-in's UrlBasedViewResolver: only what this project calls.
package com.intellij.spring.mvc.views;

import com.intellij.openapi.module.Module;

/** Views found by the name between a prefix and a suffix. */
public class UrlBasedViewResolver implements ViewResolver {
  private final String myPrefix;

  public UrlBasedViewResolver(Module module, String id, String path, String prefix, String suffix) {
    myPrefix = prefix;
  }

  public String getPrefix() {
    return myPrefix;
  }
}
