package com.intellij.lang.javascript.psi.resolve;

import com.intellij.lang.javascript.psi.JSPsiElementBase;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptInterface;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeAlias;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;

/**
 * Which declarations fit a place: a reference expression stands for a value, so an interface or a type alias (a
 * type only) does not fit it; any other place takes every declaration.
 */
public interface JSCompletionPlaceFilter {
  JSCompletionPlaceFilter ACCEPT_ALL = element -> true;
  /**
   * Only interfaces and type aliases are excluded. Classes, enums and everything else pass.
   */
  JSCompletionPlaceFilter VALUES_ONLY = element -> !(element instanceof TypeScriptInterface) && !(element instanceof TypeScriptTypeAlias);

  boolean isAcceptable(@NotNull JSPsiElementBase element);

  @NotNull
  static JSCompletionPlaceFilter forPlace(@NotNull PsiElement place) {
    // Any place other than a reference expression accepts every declaration.
    return place instanceof JSReferenceExpression ? VALUES_ONLY : ACCEPT_ALL;
  }
}
