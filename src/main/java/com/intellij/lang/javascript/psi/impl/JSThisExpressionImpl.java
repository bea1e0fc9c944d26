package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSThisExpression;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What this means where it is written.
 */
public final class JSThisExpressionImpl {
  private JSThisExpressionImpl() {
  }

  /**
   * The class whose instance this is inside a method (arrow functions pass this through); otherwise the function
   * that decides it, or the file.
   */
  @Nullable
  public static PsiElement resolveThisContext(@NotNull JSThisExpression expression) {
    for (PsiElement current = expression.getParent(); current != null; current = current.getParent()) {
      // A class reached with no ordinary function in between, as from a field initializer, is the
      // context.
      if (current instanceof JSClass) return current;
      if (current instanceof JSFunction function && !isArrowFunction(function)) {
        // A method, a function whose parent is a class, gives the class; any other ordinary
        // function gives itself.
        return current.getParent() instanceof JSClass ? current.getParent() : current;
      }
      // At file level this is the file; walking stops there even if the file has parents.
      if (current instanceof PsiFile) return current;
    }
    return null;
  }

  /**
   * x => ...: a function written with an arrow.
   */
  static boolean isArrowFunction(@NotNull JSFunction function) {
    // A function without a node, such as one read from a stub, counts as no arrow function.
    return function.getNode() != null && function.getNode().findChildByType(JSTokenTypes.EQGT) != null;
  }
}
