package com.intellij.jsp.impl;

import com.intellij.psi.PsiElement;
import com.intellij.psi.meta.PsiMetaData;
import com.intellij.psi.xml.XmlDocument;

/**
 * What a JSP document (a page written as XML in the JSP namespace) describes: the JSP namespace's elements.
 */
public class JspNsDescriptorImpl implements PsiMetaData {
  private XmlDocument myDocument;

  @Override
  public void init(PsiElement element) {
    // The element must be an XmlDocument; the document is its own declaration.
    myDocument = (XmlDocument)element;
  }

  @Override
  public PsiElement getDeclaration() {
    return myDocument;
  }
}
