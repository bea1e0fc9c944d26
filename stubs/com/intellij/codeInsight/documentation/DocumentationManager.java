// Stand-in for the IDE platform's DocumentationManager: only what this project calls.
package com.intellij.codeInsight.documentation;

import com.intellij.openapi.util.Key;
import com.intellij.psi.SmartPsiElementPointer;

public class DocumentationManager {
  public static final Key<SmartPsiElementPointer<?>> ORIGINAL_ELEMENT_KEY = Key.create("Original element");

  public static com.intellij.lang.documentation.DocumentationProvider getProviderFromElement(com.intellij.psi.PsiElement element) {
    return com.intellij.lang.LanguageDocumentation.INSTANCE.forLanguage(element.getLanguage());
  }
}
