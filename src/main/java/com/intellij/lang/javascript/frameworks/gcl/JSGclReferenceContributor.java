/*
 * Recognizes goog.require calls and finds the module reference of a call's first argument. The
 * name check is left to JSSymbolUtil, and the reference is picked from the references the argument
 * already carries.
 */
package com.intellij.lang.javascript.frameworks.gcl;

import com.intellij.lang.javascript.index.JSSymbolUtil;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.psi.PsiReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * References of Closure Library calls.
 */
public final class JSGclReferenceContributor {
  /**
   * Holds static methods only and is never instantiated.
   */
  private JSGclReferenceContributor() {
  }

  /**
   * goog.require, as the called expression.
   */
  public static boolean isGoogRequireCall(@Nullable JSExpression methodExpression) {
    // Null or any non-reference expression, such as a call result, gives false.
    return methodExpression instanceof JSReferenceExpression reference &&
           JSSymbolUtil.isAccurateReferenceExpressionName(reference, "goog", "require");
  }

  /**
   * The module reference of the call's first argument; null when it has none.
   */
  @Nullable
  public static JSGclModuleReference getGclModuleReference(@NotNull JSCallExpression call) {
    // A call with no arguments, such as goog.require(), names no module.
    JSExpression[] arguments = call.getArguments();
    if (arguments.length == 0) return null;
    // Only the first argument is searched, and the first JSGclModuleReference found is returned.
    for (PsiReference reference : arguments[0].getReferences()) {
      if (reference instanceof JSGclModuleReference moduleReference) return moduleReference;
    }
    // The argument carries no JSGclModuleReference.
    return null;
  }
}
