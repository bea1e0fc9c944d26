// Stand-in for the IDE platform's EnterInStringLiteralHandler: only what this project calls. The quote handler is the
// one plugin.xml registers as lang.quoteHandler for the language of the code at the offset (the file's, when it is a
// dialect of the element's) or a base language.
package com.intellij.codeInsight.editorActions.enter;

import com.intellij.codeInsight.editorActions.JavaLikeQuoteHandler;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Inherits Continue, so Enter never splits a string here as the platform's does.
 */
public class EnterInStringLiteralHandler extends EnterHandlerDelegateAdapter {
  protected @Nullable JavaLikeQuoteHandler getJavaLikeQuoteHandler(@NotNull Editor editor, @NotNull PsiElement psiAtOffset) {
    com.intellij.psi.PsiFile file = psiAtOffset.getContainingFile();
    com.intellij.lang.Language start = file != null && file.getLanguage().isKindOf(psiAtOffset.getLanguage()) ? file.getLanguage() : psiAtOffset.getLanguage();
    for (com.intellij.lang.Language language = start; language != null; language = language.getBaseLanguage()) {
      Object handler = com.intellij.lang.LanguageParserDefinitions.registered("lang.quoteHandler", language.getID());
      if (handler != null) return handler instanceof JavaLikeQuoteHandler javaLike ? javaLike : null;
    }
    return null;
  }
}
