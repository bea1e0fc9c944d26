package com.intellij.cdi.model.xml;

import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;

import java.util.List;

/**
 * The root (beans) element of beans.xml.
 */
public interface Beans extends DomElement {
  /** The bean-discovery-mode attribute. */
  GenericAttributeValue<BeanDiscoveryMode> getBeanDiscoveryMode();

  /** The version attribute. */
  GenericAttributeValue<String> getVersion();

  /** The alternatives elements. */
  List<Alternatives> getAlternativeses();

  /** The scan elements. */
  List<Scan> getScans();
}
