// Stand-in for the IDE platform's TextFilter: only what this project calls.
package com.intellij.psi.filters;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.xml.XmlTag;

import java.util.Arrays;

/** Accepts an element whose text (a tag's local name, a named element's name, else its text) is one of the values. */
public class TextFilter implements ElementFilter {
  private final String[] myValues;

  public TextFilter(String... values) {
    myValues = values;
  }

  @Override
  public boolean isAcceptable(Object element, PsiElement context) {
    String text = element instanceof XmlTag tag ? tag.getLocalName()
                  : element instanceof PsiNamedElement named ? named.getName()
                  : element instanceof PsiElement psi ? psi.getText() : null;
    return text != null && Arrays.asList(myValues).contains(text);
  }
}
