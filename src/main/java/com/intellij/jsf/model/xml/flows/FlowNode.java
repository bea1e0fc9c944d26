package com.intellij.jsf.model.xml.flows;

import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;

/**
 * A node of a flow definition (view, switch, return, flow-call or method-call), known by its id.
 */
public interface FlowNode extends DomElement {
  /**
   * The node's id attribute; its value is null when absent.
   */
  GenericAttributeValue<String> getId();
}
