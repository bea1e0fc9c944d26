// Stand-in for the IDE platform's Validator (checks of an XML element by its descriptor): only what this project calls.
package com.intellij.codeInsight.daemon;

import com.intellij.psi.PsiElement;

public interface Validator<T extends PsiElement> {
  interface ValidationHost {
    enum ErrorType {
      WARNING, ERROR
    }

    void addMessage(PsiElement context, String message, ErrorType type);
  }
}
