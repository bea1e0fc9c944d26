// Stand-in for the microservices plug-in's UrlTargetInfo (a URL a declaration serves or calls): only what this project calls.
package com.intellij.microservices.url;

import java.util.List;
import java.util.Set;

public interface UrlTargetInfo {
  List<String> getSchemes();

  List<Authority> getAuthorities();

  UrlPath getPath();

  Set<String> getMethods();
}
