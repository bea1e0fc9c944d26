package com.intellij.jsp.impl;

import com.intellij.psi.PsiElement;
import com.intellij.psi.xml.XmlTag;

import javax.servlet.jsp.tagext.PageData;

/**
 * The page a tag library validator checks: its root tag, its XML view, and its elements by the ids the view gives them.
 */
public interface JspValidationContext {
  XmlTag getRootTag();

  /**
   * The page in its XML view, the PageData a TagLibraryValidator's validate method receives.
   */
  PageData getPageData();

  /** The element of the page whose XML view carries the id (jsp:id), or null. */
  PsiElement getElementById(String id);
}
