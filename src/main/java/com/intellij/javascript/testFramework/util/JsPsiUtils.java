package com.intellij.javascript.testFramework.util;

import com.intellij.lang.javascript.JSStringUtil;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * PSI helpers for JavaScript test files.
 */
public final class JsPsiUtils {
  private JsPsiUtils() {
  }

  /**
   * The name token of the called method: "suite" in suite('A', ...) and "test" in obj.test(...), that is the last
   * child of the method reference; null when the call is not made through a name.
   */
  public static @Nullable PsiElement getMethodNameLeafElement(@NotNull JSCallExpression callExpression) {
    if (callExpression.getMethodExpression() instanceof JSReferenceExpression reference) {
      return reference.getLastChild();
    }
    return null;
  }

  /**
   * The pattern of a suite's or test's name as written: a quoted string gives its value; a name that resolves to a
   * variable declared with a quoted string gives that string's value; any other expression gives its own text.
   */
  public static @NotNull JSTestNamePattern buildPatternUsingResolve(@NotNull JSExpression nameExpression) {
    JSExpression expression = nameExpression;
    if (expression instanceof JSReferenceExpression) {
      PsiReference reference = expression.getReference();
      PsiElement target = reference == null ? null : reference.resolve();
      if (target instanceof JSVariable variable && variable.getInitializer() instanceof JSLiteralExpression literal) {
        expression = literal;
      }
    }
    if (expression instanceof JSLiteralExpression literal && literal.isQuotedLiteral()) {
      return JSTestNamePattern.literalPattern(JSStringUtil.unquoteAndUnescapeStringLiteralValue(literal.getText()));
    }
    return JSTestNamePattern.literalPattern(nameExpression.getText());
  }
}
