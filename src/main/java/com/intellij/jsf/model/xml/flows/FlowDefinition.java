package com.intellij.jsf.model.xml.flows;

import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;

/**
 * A flow-definition element of faces-config.xml; its nodes are its FlowNode children.
 */
public interface FlowDefinition extends DomElement {
  /**
   * The id attribute; its value is null when the attribute is absent.
   */
  GenericAttributeValue<String> getId();
}
