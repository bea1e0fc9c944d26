package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSExpressionStatement;
import com.intellij.lang.javascript.psi.JSSourceElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.util.PsiTreeUtil;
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
    // The file is named dummy.js whatever the language; the context's language decides how the
    // text is parsed.
    PsiFile file = PsiFileFactory.getInstance(context.getProject()).createFileFromText("dummy.js", context.getLanguage(), text);
    // Only top-level children are checked, so an element of the class nested inside another
    // statement is never returned.
    for (PsiElement child = file == null ? null : file.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (aClass.isInstance(child)) return aClass.cast(child);
    }
    throw new IncorrectOperationException("Cannot create " + aClass.getSimpleName() + " from text: " + text);
  }

  /** The expression the text parses to as a statement of the context's language. */
  @NotNull
  public static JSExpression createJSExpression(@NotNull String text, @NotNull PsiElement context) {
    // The semicolon makes the text a complete statement, so it parses as an expression statement.
    JSExpressionStatement statement = createJSSourceElement(text + ";", context, JSExpressionStatement.class);
    JSExpression expression = PsiTreeUtil.getChildOfType(statement, JSExpression.class);
    // The text check rejects input that is more than one expression: for "a; b" the first
    // statement's expression is a, whose text differs.
    if (expression == null || !expression.getText().equals(text)) {
      throw new IncorrectOperationException("Cannot create an expression from text: " + text);
    }
    return expression;
  }
}
