package com.intellij.lang.javascript.psi.impl;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.NotNull;
import com.intellij.lang.javascript.psi.JSFunctionItem;
import com.intellij.util.PlatformIcons;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * The PSI of function declarations; here what implicit functions share with it.
 */
public final class JSFunctionImpl {
  private JSFunctionImpl() {
  }

  /**
   * A getter or setter shows as a property, any other function as a function.
   */
  @NotNull
  public static Icon getFunctionIcon(@NotNull JSFunctionItem function, int flags) {
    // flags are not read; the icon depends only on whether the function is a getter or setter.
    return function.isGetProperty() || function.isSetProperty() ? PlatformIcons.PROPERTY_ICON : PlatformIcons.FUNCTION_ICON;
  }

  /**
   * The return type of the function where it is called: the written one, else the type of the expression an arrow
   * function returns; null when neither is known.
   */
  @Nullable
  public static com.intellij.lang.javascript.psi.JSType getReturnTypeInContext(@NotNull com.intellij.lang.javascript.psi.JSFunction function,
                                                                             @Nullable com.intellij.lang.javascript.psi.JSReferenceExpression place,
                                                                             @NotNull com.intellij.lang.javascript.psi.JSExpectedTypeKind expectedTypeKind) {
    // A written type wins over the inferred one. place and expectedTypeKind are not read.
    com.intellij.lang.javascript.psi.JSType declared = evaluateReturnTypeFromHierarchy(function);
    if (declared != null) return declared;
    // Inference uses a single returned expression only, an arrow's concise body or a lone return;
    // none or several give null.
    com.intellij.lang.javascript.psi.JSExpression returned = JSPsiImplUtils.getReturnedExpressionIfSingle(function);
    return returned == null ? null : com.intellij.lang.javascript.psi.resolve.JSResolveUtil.getElementJSType(returned, false);
  }

  /**
   * The written return type of the function (its TypeScript type, else its JSDoc @returns); null when none is written.
   */
  @Nullable
  public static com.intellij.lang.javascript.psi.JSType evaluateReturnTypeFromHierarchy(@NotNull com.intellij.lang.javascript.psi.JSFunction function) {
    com.intellij.lang.javascript.psi.ecma6.TypeScriptType type = com.intellij.lang.typescript.psi.TypeScriptPsiUtil.getStubOrPsiTypeElement(function);
    // The JSDoc type is looked up only when no TypeScript type element is found.
    return type == null ? com.intellij.lang.javascript.documentation.JSDocumentationUtils.findDocType(function) : type.getJSType();
  }
}
