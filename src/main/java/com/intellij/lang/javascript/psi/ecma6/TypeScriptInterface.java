package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

/**
 * An interface declaration in TypeScript code.
 */
public interface TypeScriptInterface extends TypeScriptClass {
  /**
   * Always true, so JSClass callers can tell interfaces apart from classes.
   */
  @Override
  default boolean isInterface() {
    return true;
  }

  /**
   * The braces with the members; null while they are missing.
   */
  @Nullable
  default TypeScriptObjectType getBody() {
    for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
      // The first object type among the direct children is the body.
      if (child instanceof TypeScriptObjectType body) return body;
    }
    return null;
  }
}
