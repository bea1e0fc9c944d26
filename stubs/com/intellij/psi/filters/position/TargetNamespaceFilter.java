// Stand-in for the IDE platform's TargetNamespaceFilter: only what this project calls.
package com.intellij.psi.filters.position;

import com.intellij.psi.PsiElement;
import com.intellij.psi.filters.ElementFilter;
import com.intellij.psi.xml.XmlDocument;
import com.intellij.psi.xml.XmlTag;

import java.util.Arrays;

/** Accepts a tag, or a document by its root tag, whose targetNamespace attribute (else namespace) is one of the values. */
public class TargetNamespaceFilter implements ElementFilter {
  private final String[] myValues;

  public TargetNamespaceFilter(String... values) {
    myValues = values;
  }

  @Override
  public boolean isAcceptable(Object element, PsiElement context) {
    XmlTag tag = element instanceof XmlDocument document ? document.getRootTag() : element instanceof XmlTag t ? t : null;
    if (tag == null) return false;
    String target = tag.getAttributeValue("targetNamespace");
    return Arrays.asList(myValues).contains(target != null ? target : tag.getNamespace());
  }
}
