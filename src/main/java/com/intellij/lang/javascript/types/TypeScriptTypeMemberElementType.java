package com.intellij.lang.javascript.types;

import com.intellij.lang.javascript.psi.JSStubElementType;
import com.intellij.lang.javascript.psi.stubs.JSStubElement;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * The element type of a member of a TypeScript interface or type literal kept in stubs (property, index and call
 * signatures).
 */
public abstract class TypeScriptTypeMemberElementType<S extends JSStubElement<P>, P extends PsiElement> extends JSStubElementType<S, P> {
  /**
   * Only subclasses construct this type; the debug name is passed up unchanged.
   */
  protected TypeScriptTypeMemberElementType(@NotNull String debugName) {
    super(debugName);
  }
}
