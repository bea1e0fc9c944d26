/*
 * Finds a file's anonymous AMD module by walking the file's top-level children on each call.
 * JSAmdPsiUtil.isDefineCall decides what counts as a define call.
 */
package com.intellij.lang.javascript.frameworks.amd;

import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSExpressionStatement;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.JSFunctionExpression;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The AMD modules files define.
 */
public final class JSAmdModulesIndex {
  /**
   * Holds static methods only and is never instantiated.
   */
  private JSAmdModulesIndex() {
  }

  /**
   * The callback of the file's anonymous module: the function of a define(...) statement at its top level.
   */
  @Nullable
  public static JSFunctionExpression findDefaultAmdModule(@NotNull JSFile file) {
    // Only direct children are walked, so a define nested in another function or block is missed.
    for (PsiElement child = file.getFirstChild(); child != null; child = child.getNextSibling()) {
      // A call usually sits inside an expression statement, so its first child is tested; other
      // children are tested as they are.
      PsiElement expression = child instanceof JSExpressionStatement ? child.getFirstChild() : child;
      if (expression instanceof JSCallExpression call && JSAmdPsiUtil.isDefineCall(call)) {
        // The first function argument is taken, so define(["a"], function (a) {...}) yields that
        // function.
        for (JSExpression argument : call.getArguments()) {
          if (argument instanceof JSFunctionExpression function) return function;
        }
      }
    }
    // No top-level define call with a function argument.
    return null;
  }
}
