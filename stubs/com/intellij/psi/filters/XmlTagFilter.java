// Stand-in for the IDE platform's XmlTagFilter: only what this project calls.
package com.intellij.psi.filters;

import com.intellij.psi.PsiElement;
import com.intellij.psi.xml.XmlTag;

public final class XmlTagFilter implements ElementFilter {
  public static final XmlTagFilter INSTANCE = new XmlTagFilter();

  @Override
  public boolean isAcceptable(Object element, PsiElement context) {
    return element instanceof XmlTag;
  }
}
