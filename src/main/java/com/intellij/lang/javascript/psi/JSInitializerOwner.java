package com.intellij.lang.javascript.psi;

import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.Nullable;

/**
 * An element that can have an initializer: a variable, a parameter with a default, a destructuring pattern.
 */
public interface JSInitializerOwner extends JSElement {
  @Nullable
  default JSExpression getInitializer() {
    // The first direct expression child is taken as the initializer.
    return PsiTreeUtil.getChildOfType(this, JSExpression.class);
  }

  default boolean hasOwnInitializer() {
    return getInitializer() != null;
  }

  /**
   * The initializer, read from the stub when the tree is not loaded.
   */
  @Nullable
  default JSExpression getInitializerOrStub() {
    // This default never uses a stub; it gives the same result as getInitializer.
    return getInitializer();
  }
}
