/*
 * An implicit named element whose type is fixed when it is made; both constructors build the base
 * element from the name and provider, and the second also sets the element kind.
 */
package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.stubs.impl.JSImplicitElementImpl;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A name declared implicitly inside a file, whose type is known where it is made.
 */
public class JSLocalImplicitElementImpl extends JSImplicitElementImpl {
  /**
   * The type given to the constructor, possibly null, returned unchanged by getJSType and never
   * computed again.
   */
  @Nullable private final JSType myType;

  public JSLocalImplicitElementImpl(@NotNull String name, @Nullable JSType type, @Nullable PsiElement provider) {
    super(new Builder(name, provider));
    myType = type;
  }

  public JSLocalImplicitElementImpl(@NotNull String name, @Nullable JSType type, @Nullable PsiElement provider,
                                    @NotNull com.intellij.lang.javascript.psi.stubs.JSImplicitElement.Type kind) {
    super(new Builder(name, provider).setType(kind));
    myType = type;
  }

  @Nullable
  public JSType getJSType() {
    return myType;
  }
}
