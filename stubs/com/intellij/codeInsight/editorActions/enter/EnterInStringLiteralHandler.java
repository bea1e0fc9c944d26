// Stand-in for the IDE platform's EnterInStringLiteralHandler: only what this project calls. The quote handler is the
// one plugin.xml registers as lang.quoteHandler for the element's language or a base language.
package com.intellij.codeInsight.editorActions.enter;

import com.intellij.codeInsight.editorActions.JavaLikeQuoteHandler;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class EnterInStringLiteralHandler extends EnterHandlerDelegateAdapter {
  protected @Nullable JavaLikeQuoteHandler getJavaLikeQuoteHandler(@NotNull Editor editor, @NotNull PsiElement psiAtOffset) {
    for (com.intellij.lang.Language language = psiAtOffset.getLanguage(); language != null; language = language.getBaseLanguage()) {
      Object handler = com.intellij.lang.LanguageParserDefinitions.registered("lang.quoteHandler", language.getID());
      if (handler != null) return handler instanceof JavaLikeQuoteHandler javaLike ? javaLike : null;
    }
    return null;
  }
}
