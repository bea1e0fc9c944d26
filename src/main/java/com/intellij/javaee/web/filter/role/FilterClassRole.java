package com.intellij.javaee.web.filter.role;

import com.intellij.javaee.web.model.xml.Filter;
import com.intellij.psi.PsiClass;

/**
 * A class that web.xml declares as the class of a filter.
 */
public class FilterClassRole {
  private final PsiClass myClass;
  private final Filter myFilter;

  /**
   * Pairs the class with the filter element that names it; neither is checked for null.
   */
  public FilterClassRole(PsiClass aClass, Filter filter) {
    myClass = aClass;
    myFilter = filter;
  }

  public PsiClass getPsiClass() {
    return myClass;
  }

  public Filter getFilter() {
    return myFilter;
  }
}
