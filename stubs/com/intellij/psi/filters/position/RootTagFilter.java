// Stand-in for the IDE platform's RootTagFilter: only what this project calls.
package com.intellij.psi.filters.position;

import com.intellij.psi.PsiElement;
import com.intellij.psi.filters.ElementFilter;
import com.intellij.psi.xml.XmlDocument;

/** Accepts a document whose root tag the given filter accepts. */
public class RootTagFilter implements ElementFilter {
  private final ElementFilter myFilter;

  public RootTagFilter(ElementFilter filter) {
    myFilter = filter;
  }

  @Override
  public boolean isAcceptable(Object element, PsiElement context) {
    return element instanceof XmlDocument document && document.getRootTag() != null
           && myFilter.isAcceptable(document.getRootTag(), context);
  }
}
