package com.intellij.javaee.model;

import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericDomValue;

/**
 * A name-value parameter of a Java EE descriptor, such as a context-param of web.xml.
 */
public interface CommonParamValue extends DomElement {
  /** The param-name element. */
  GenericDomValue<String> getParamName();

  /** The param-value element. */
  GenericDomValue<String> getParamValue();
}
