// Stand-in for the Spring plug-in's SpringBean (a bean tag of a beans file): only what this project calls.
package com.intellij.spring.model.xml.beans;

import com.intellij.spring.model.xml.DomSpringBean;

public interface SpringBean extends DomSpringBean {
  /** The bean's property of the name, null when the bean sets none. */
  SpringPropertyDefinition getProperty(String name);
}
