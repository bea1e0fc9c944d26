// Stand-in for the Spring plug-in's SpringFileSet: only what this project calls.
package com.intellij.spring.facet;

import javax.swing.Icon;

public interface SpringFileSet {
  String getName();

  SpringFacet getFacet();

  default Icon getIcon() { return null; }
}
