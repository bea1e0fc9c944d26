// Stand-in for the Spring plug-in's Beans (the root of a beans file): only what this project calls.
package com.intellij.spring.model.xml.beans;

import com.intellij.spring.model.xml.DomSpringBean;
import com.intellij.util.xml.DomElement;

import java.util.List;

public interface Beans extends DomElement {
  default List<?> getImports() { return List.of(); }

  /** The beans the file defines, of any namespace. */
  default List<? extends DomSpringBean> getBeans() { return List.of(); }
}
