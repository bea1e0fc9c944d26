package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.stubs.impl.JSImplicitElementImpl;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One TypeScript name declared several times (an interface merged with a namespace, ...), standing for all its
 * declarations; its type is the merged type.
 */
public class TypeScriptMergedTypeImplicitElement extends JSImplicitElementImpl {
  @Nullable private final PsiElement myExplicitElement;
  @Nullable private final JSType myType;
  private final boolean myOptional;

  /**
   * The name and explicit element go to the Builder as name and provider, so the explicit element
   * is also the parent, and its project is the project of this element.
   */
  public TypeScriptMergedTypeImplicitElement(@NotNull String name, @Nullable PsiElement explicitElement, @Nullable JSType type, boolean optional) {
    // With a null explicit element, getProject throws IllegalStateException, and getParent returns
    // null.
    super(new Builder(name, explicitElement));
    myExplicitElement = explicitElement;
    myType = type;
    myOptional = optional;
  }

  /**
   * The declaration written in code that the merged name is shown as.
   */
  @Nullable
  public PsiElement getExplicitElement() {
    return myExplicitElement;
  }

  /**
   * Null when no merged type was given; the element still has its name.
   */
  @Nullable
  public JSType getJSType() {
    return myType;
  }

  /**
   * Whether the merged member is optional (declared with ?).
   */
  public boolean isOptional() {
    return myOptional;
  }
}
