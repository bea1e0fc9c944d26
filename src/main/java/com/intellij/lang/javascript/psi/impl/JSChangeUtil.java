package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.psi.JSSourceElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.util.IncorrectOperationException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Makes pieces of JavaScript code to put into the tree.
 */
public final class JSChangeUtil {
  private JSChangeUtil() {
  }

  /** The node of the statement the text parses to in the context's language; null when it is no statement. */
  @Nullable
  public static ASTNode createStatementFromTextWithContext(@NotNull String text, @NotNull PsiElement context) {
    try {
      // Text that does not parse to a source element gives null instead of the exception.
      return JSPsiElementFactory.createJSSourceElement(text, context, JSSourceElement.class).getNode();
    }
    catch (IncorrectOperationException e) {
      return null;
    }
  }

  /** A comma to put between list items. */
  @NotNull
  public static PsiElement createCommaPsiElement(@NotNull PsiElement context) {
    // A new leaf on each call, not yet part of any tree.
    return new LeafPsiElement(JSTokenTypes.COMMA, ",");
  }
}
