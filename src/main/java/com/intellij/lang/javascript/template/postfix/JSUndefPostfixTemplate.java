/*
 * Postfix template "undef" that wraps an expression in an if statement comparing typeof of the
 * expression with the string undefined. It uses the shared if surrounder and applies to the
 * topmost expression.
 */
package com.intellij.lang.javascript.template.postfix;

import com.intellij.codeInsight.template.postfix.templates.SurroundPostfixTemplateBase;
import com.intellij.lang.javascript.formatter.JSCodeStyleSettings;
import com.intellij.lang.surroundWith.Surrounder;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * Wraps the expression into an if statement checking
 * typeof expression !== "undefined"
 */
public class JSUndefPostfixTemplate extends SurroundPostfixTemplateBase {
  public JSUndefPostfixTemplate() {
    super("undef", "if (expr != \"undefined\")", JSPostfixTemplateUtils.JS_PSI_INFO, JSPostfixTemplateUtils.selectorTopmost());
  }

  @Override
  protected @NotNull Surrounder getSurrounder() {
    return JSPostfixTemplateUtils.createIfSurrounder();
  }

  @Override
  protected PsiElement getReplacedExpression(@NotNull PsiElement expression) {
    String quote = JSCodeStyleSettings.getQuote(expression);
    // The quote comes from the file's code style, so the suffix reads, e.g., !== 'undefined' or
    // !== "undefined".
    String suffix = "!== " + quote + "undefined" + quote;

    // The expression is first wrapped in typeof, and a new expression is built with the comparison
    // appended. That expression replaces the typeof node, and the returned element is what the if
    // surrounder wraps.
    PsiElement expressionWithTypeOf = JSTypeOfExpressionPostfixTemplate.replaceByTypeOf(expression);
    expression = myPsiInfo.createExpression(expressionWithTypeOf, "", suffix);
    return expressionWithTypeOf.replace(expression);
  }
}
