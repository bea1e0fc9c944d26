package com.intellij.javaee.application.facet;

import com.intellij.util.JavaeeIcons;

import javax.swing.Icon;

/**
 * The enterprise application facet's type; here only its icon, which the packaging element types show.
 */
public final class JavaeeApplicationFacetType {
  /**
   * The type holds no state, so getInstance always returns this one object.
   */
  private static final JavaeeApplicationFacetType INSTANCE = new JavaeeApplicationFacetType();

  public static JavaeeApplicationFacetType getInstance() {
    return INSTANCE;
  }

  public Icon getIcon() {
    return JavaeeIcons.JAVAEE_APP_MODULE;
  }
}
