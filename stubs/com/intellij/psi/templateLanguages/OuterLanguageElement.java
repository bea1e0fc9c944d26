// Stand-in for the IDE platform's OuterLanguageElement (template text inside a language's tree): only what this project calls.
package com.intellij.psi.templateLanguages;

import com.intellij.psi.PsiElement;

public interface OuterLanguageElement extends PsiElement {
}
