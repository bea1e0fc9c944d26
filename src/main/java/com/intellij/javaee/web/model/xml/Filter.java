package com.intellij.javaee.web.model.xml;

import com.intellij.psi.PsiClass;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericDomValue;

/**
 * A filter element of web.xml.
 */
public interface Filter extends DomElement {
  /** The filter-class element. */
  GenericDomValue<PsiClass> getFilterClass();
}
