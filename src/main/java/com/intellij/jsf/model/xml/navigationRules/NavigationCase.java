package com.intellij.jsf.model.xml.navigationRules;

import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericDomValue;

/**
 * A navigation-case element of a navigation rule: the outcome that leads to its view.
 */
public interface NavigationCase extends DomElement {
  /**
   * The from-outcome child: the outcome string this case matches.
   */
  GenericDomValue<String> getFromOutcome();
}
