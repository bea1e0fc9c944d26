package com.intellij.lang.javascript.types;

import com.intellij.lang.javascript.psi.JSStubElementType;
import com.intellij.lang.javascript.psi.stubs.JSStubElement;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * The element type of a TypeScript type kept in stubs (a type in a type position: single, literal, function, ...).
 */
public abstract class TypeScriptTypeElementType<S extends JSStubElement<P>, P extends PsiElement> extends JSStubElementType<S, P> {
  /**
   * Only subclasses construct this type; the debug name is passed up unchanged.
   */
  protected TypeScriptTypeElementType(@NotNull String debugName) {
    super(debugName);
  }
}
