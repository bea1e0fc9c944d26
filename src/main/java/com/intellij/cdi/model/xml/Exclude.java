package com.intellij.cdi.model.xml;

import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;

/**
 * An exclude element of scan: the classes (an Ant-style pattern of qualified names) left out of discovery.
 */
public interface Exclude extends DomElement {
  /** The name attribute. */
  GenericAttributeValue<String> getName();
}
