// Stand-in for the IDE platform's NamespaceFilter: only what this project calls.
package com.intellij.psi.filters.position;

import com.intellij.psi.PsiElement;
import com.intellij.psi.filters.ElementFilter;
import com.intellij.psi.xml.XmlDocument;
import com.intellij.psi.xml.XmlTag;

import java.util.Arrays;

/** Accepts a tag (or a document by its root tag) whose namespace is one of the given ones. */
public class NamespaceFilter implements ElementFilter {
  private final String[] myNamespaces;

  public NamespaceFilter(String... namespaces) {
    myNamespaces = namespaces;
  }

  @Override
  public boolean isAcceptable(Object element, PsiElement context) {
    XmlTag tag = element instanceof XmlDocument document ? document.getRootTag() : element instanceof XmlTag t ? t : null;
    return tag != null && Arrays.asList(myNamespaces).contains(tag.getNamespace());
  }
}
