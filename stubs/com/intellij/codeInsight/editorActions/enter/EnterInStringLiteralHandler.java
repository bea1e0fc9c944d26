// Stand-in for the IDE platform's EnterInStringLiteralHandler: only what this project calls. No language registers a
// quote handler with the stand-in platform, so there is none to find.
package com.intellij.codeInsight.editorActions.enter;

import com.intellij.codeInsight.editorActions.JavaLikeQuoteHandler;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class EnterInStringLiteralHandler extends EnterHandlerDelegateAdapter {
  protected @Nullable JavaLikeQuoteHandler getJavaLikeQuoteHandler(@NotNull Editor editor, @NotNull PsiElement psiAtOffset) {
    return null;
  }
}
