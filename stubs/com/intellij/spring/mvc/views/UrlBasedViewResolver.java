// Stand-in for the Spring MVC plug-in's UrlBasedViewResolver: only what this project calls.
package com.intellij.spring.mvc.views;

public abstract class UrlBasedViewResolver implements ViewResolver {
  public abstract String getPrefix();
}
