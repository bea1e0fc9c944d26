package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSBlockStatement;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSSourceElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A TypeScript function, method or signature. Declarations of one name that follow each other without bodies are
 * overloads of the one with a body after them (its implementation).
 */
public interface TypeScriptFunction extends JSSourceElement, PsiNamedElement, JSFunction, TypeScriptTypeParameterListOwner,
                                            com.intellij.lang.javascript.psi.ecmal4.JSAttributeListOwner {
  /**
   * The decorators and modifiers written before the function; null when there are none.
   */
  @Override
  @Nullable
  default com.intellij.lang.javascript.psi.ecmal4.JSAttributeList getAttributeList() {
    return com.intellij.psi.util.PsiTreeUtil.getChildOfType(this, com.intellij.lang.javascript.psi.ecmal4.JSAttributeList.class);
  }

  /**
   * Null when the function has no name, and getNameIdentifier then gives null as well.
   */
  @Override
  @org.jetbrains.annotations.Nullable
  String getName();

  /**
   * The child that spells the function name; null for a function without one.
   */
  @Nullable
  default PsiElement getNameIdentifier() {
    String name = getName();
    if (name == null) return null;
    // The first direct child whose text equals the name is taken: for function f, the identifier
    // f.
    for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
      if (name.equals(child.getText())) return child;
    }
    return null;
  }

  /**
   * The type a first parameter named this declares: function f(this: T); null without one.
   */
  @Nullable
  default com.intellij.lang.javascript.psi.JSType getExplicitThisType() {
    // A this parameter only declares the type of this. It is not a real parameter, so it is read
    // here rather than from the parameter list.
    return com.intellij.lang.typescript.psi.TypeScriptPsiUtil.getThisParameterType(this);
  }

  /**
   * The body; null for a declaration without one.
   */
  @Nullable
  JSBlockStatement getBlock();

  /**
   * The overload or implementation that comes next, for an overload; null otherwise.
   */
  @Nullable
  TypeScriptFunction getNextOverloadOrImplementation();

  /**
   * The overloads before this function, first to last.
   */
  @NotNull
  List<TypeScriptFunction> getOverloadDeclarations();

  boolean hasOverloadDeclarations();

  boolean isOverloadImplementation();

  boolean isOverloadDeclaration();
}
