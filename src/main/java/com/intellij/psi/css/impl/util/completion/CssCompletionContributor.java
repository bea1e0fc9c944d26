package com.intellij.psi.css.impl.util.completion;

import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.css.impl.util.completion.provider.ImageSizeCompletionProvider;

/**
 * CSS completion: hands the completion of a declaration's value to the providers of this package.
 */
public class CssCompletionContributor extends CompletionContributor {
  public CssCompletionContributor() {
    // Every element inside a declaration, its name as well as its value, reaches the image size
    // provider, so the provider has to check the place itself.
    extend(CompletionType.BASIC, PlatformPatterns.psiElement(PsiElement.class).inside(CssDeclaration.class), new ImageSizeCompletionProvider());
  }
}
