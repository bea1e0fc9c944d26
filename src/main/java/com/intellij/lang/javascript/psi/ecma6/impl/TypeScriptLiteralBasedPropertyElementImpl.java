package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.FakePsiElement;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * A property that a string literal names, not a declaration: the "a" of type Keys = "a" | "b" seen as the property a
 * of { [K in Keys]: ... }. It stands in the element that holds the literal and navigates there.
 */
public final class TypeScriptLiteralBasedPropertyElementImpl extends FakePsiElement implements JSElement {
  @NotNull private final String myName;
  @NotNull private final PsiElement myOwner;

  public TypeScriptLiteralBasedPropertyElementImpl(@NotNull String name, @NotNull PsiElement owner) {
    myName = name;
    myOwner = owner;
  }

  @Override
  @NotNull
  public String getName() {
    return myName;
  }

  /**
   * Tree walks upward from the property reach the element holding the literal.
   */
  @Override
  public PsiElement getParent() {
    return myOwner;
  }

  @Override
  @NotNull
  public PsiElement getNavigationElement() {
    return myOwner;
  }

  /**
   * Two instances with the same name and owner count as one; hashCode hashes the same two fields
   * and must stay in step with this.
   */
  @Override
  public boolean equals(Object o) {
    return o instanceof TypeScriptLiteralBasedPropertyElementImpl other && myName.equals(other.myName) && myOwner.equals(other.myOwner);
  }

  @Override
  public int hashCode() {
    return Objects.hash(myName, myOwner);
  }
}
