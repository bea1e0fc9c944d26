// Stand-in for the Spring MVC plug-in's RequestMethod: only what this project calls.
package com.intellij.spring.mvc.jam;

public enum RequestMethod {
  GET, HEAD, POST, PUT, PATCH, DELETE, OPTIONS, TRACE;

  public static final RequestMethod[] EMPTY_ARRAY = new RequestMethod[0];
}
