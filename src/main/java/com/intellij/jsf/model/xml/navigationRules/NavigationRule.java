package com.intellij.jsf.model.xml.navigationRules;

import com.intellij.openapi.paths.PathReference;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericDomValue;

import java.util.List;

/**
 * A navigation-rule element of faces-config.xml: the view it applies to ("*" or none for all) and its cases.
 */
public interface NavigationRule extends DomElement {
  /**
   * The from-view-id as a path reference, so it can resolve to the view file.
   */
  GenericDomValue<PathReference> getFromViewId();

  List<NavigationCase> getNavigationCases();
}
