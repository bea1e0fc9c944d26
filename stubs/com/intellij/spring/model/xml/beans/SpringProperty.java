// Stand-in for the Spring plug-in's SpringProperty (a property tag of a bean): only what this project calls.
package com.intellij.spring.model.xml.beans;

import com.intellij.spring.model.SpringBeanPointer;
import com.intellij.util.xml.GenericAttributeValue;

public interface SpringProperty extends SpringPropertyDefinition {
  /** The bean the ref attribute names. */
  GenericAttributeValue<SpringBeanPointer<?>> getRefAttr();

  /** The bean the property refers to, by its ref attribute or ref tag; null for none. */
  SpringBeanPointer<?> getRefValue();

  /** The props tag of the property, null when it has none. */
  default Props getProps() { return null; }
}
