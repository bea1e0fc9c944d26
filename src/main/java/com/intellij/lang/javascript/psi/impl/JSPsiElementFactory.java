package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.JSSourceElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.util.IncorrectOperationException;
import org.jetbrains.annotations.NotNull;

/**
 * Makes JavaScript elements from text, parsed in the language of a context element.
 */
public final class JSPsiElementFactory {
  private JSPsiElementFactory() {
  }

  /** The first statement of the text, parsed as the context's language; it must be of the class. */
  @NotNull
  public static <T extends JSSourceElement> T createJSSourceElement(@NotNull String text, @NotNull PsiElement context, @NotNull Class<T> aClass) {
    PsiFile file = PsiFileFactory.getInstance(context.getProject()).createFileFromText("dummy.js", context.getLanguage(), text);
    for (PsiElement child = file == null ? null : file.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (aClass.isInstance(child)) return aClass.cast(child);
    }
    throw new IncorrectOperationException("Cannot create " + aClass.getSimpleName() + " from text: " + text);
  }
}
