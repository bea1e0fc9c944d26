package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSElementVisitor;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A type written in code (a type annotation, alias or parameter type).
 */
public interface JSTypeDeclaration extends JSElement {
  /**
   * Shared empty array, so returning no declarations allocates nothing.
   */
  JSTypeDeclaration[] EMPTY_ARRAY = new JSTypeDeclaration[0];

  /**
   * The type the declaration stands for; null when the declaration cannot work it out.
   */
  @Nullable
  default JSType getJSType() {
    // By default no type is known, so callers must handle null.
    return null;
  }

  @Override
  default void accept(@NotNull PsiElementVisitor visitor) {
    // A JavaScript visitor gets visitJSTypeDeclaration. Any other visitor sees a plain element.
    if (visitor instanceof JSElementVisitor jsVisitor) {
      jsVisitor.visitJSTypeDeclaration(this);
    }
    else {
      visitor.visitElement(this);
    }
  }
}
