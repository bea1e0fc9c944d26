// Stand-in for the IDE platform's PsiElementFactory: a type made from text keeps the text as it is written.
package com.intellij.psi;

public interface PsiElementFactory {
  default PsiType createTypeFromText(String text, PsiElement context) {
    return new PsiType() {
      @Override
      public String getCanonicalText() {
        return text;
      }
    };
  }

  default PsiClassType createTypeByFQClassName(String qName, com.intellij.psi.search.GlobalSearchScope scope) {
    return new PsiClassType() {
      @Override
      public String getCanonicalText() {
        return qName;
      }
    };
  }
}
