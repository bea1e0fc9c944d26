// Stand-in for the Spring plug-in's SpringPropertyDefinition (a property a bean sets): only what this project calls.
package com.intellij.spring.model.xml.beans;

import com.intellij.util.xml.DomElement;

public interface SpringPropertyDefinition extends DomElement {
  /** The name of the property set. */
  default String getPropertyName() { return null; }
}
