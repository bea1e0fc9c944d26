package com.intellij.jsf.model.xml;

import com.intellij.jsf.model.xml.flows.FlowDefinition;
import com.intellij.jsf.model.xml.navigationRules.NavigationRule;
import com.intellij.util.xml.DomElement;

import java.util.List;

/**
 * The root element of a faces-config.xml file.
 */
public interface FacesConfig extends DomElement {
  /** Its flow-definition elements. */
  List<FlowDefinition> getFlowDefinitions();

  /** Its navigation-rule elements. */
  List<NavigationRule> getNavigationRules();
}
