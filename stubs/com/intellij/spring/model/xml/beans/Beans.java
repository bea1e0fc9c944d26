// Stand-in for the Spring plug-in's Beans (the root of a beans file): only what this project calls.
package com.intellij.spring.model.xml.beans;

import java.util.List;

public interface Beans {
  default List<?> getImports() { return List.of(); }
}
