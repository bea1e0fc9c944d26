/*
 * A TypeScript function declaration backed by either a tree node or a stub. It reads its name and
 * body by scanning its own children. It finds its neighboring overload candidates through
 * TypeScriptOverloadsMixin's stub-safe lookup of the source element beside it, keeping only those
 * that are themselves overload mixins.
 */
package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.psi.JSBlockStatement;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptFunctionStub;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.util.ObjectUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The PSI of a TypeScriptFunction, made from a parsed node or read from its stub. Its overloads are worked out by
 * TypeScriptOverloadsMixin from the functions beside it.
 */
@SuppressWarnings("rawtypes")
public class TypeScriptFunctionImpl extends JSStubElementImpl<TypeScriptFunctionStub> implements TypeScriptOverloadsMixin {
  public TypeScriptFunctionImpl(@NotNull ASTNode node) {
    super(node);
  }

  public TypeScriptFunctionImpl(@NotNull TypeScriptFunctionStub stub, @NotNull IStubElementType elementType) {
    super(stub, elementType);
  }

  /**
   * The name is the text of the first identifier token among the direct children; null when none
   * is written.
   */
  @Override
  @Nullable
  public String getName() {
    PsiElement identifier = findChildByType(JSTokenTypes.IDENTIFIER);
    return identifier != null ? identifier.getText() : null;
  }

  /**
   * Returns the first block statement among the direct children in order, so a declaration written
   * without a body gives null.
   */
  @Override
  @Nullable
  public JSBlockStatement getBlock() {
    for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child instanceof JSBlockStatement block) return block;
    }
    return null;
  }

  /**
   * Only narrows the declared type of the base class's stub to a function stub.
   */
  @Override
  @Nullable
  public TypeScriptFunctionStub<?> getGreenStub() {
    return super.getGreenStub();
  }

  /**
   * Passes false to look backwards; tryCast turns a neighbor that is not an overloads mixin into
   * null.
   */
  @Override
  @Nullable
  public TypeScriptOverloadsMixin doGetPrevOverloadCandidate() {
    return ObjectUtils.tryCast(TypeScriptOverloadsMixin.getSourceElementStubSafely(this, false), TypeScriptOverloadsMixin.class);
  }

  /**
   * Passes true to look forwards; a neighbor of another kind also gives null here.
   */
  @Override
  @Nullable
  public TypeScriptOverloadsMixin doGetNextOverloadCandidate() {
    return ObjectUtils.tryCast(TypeScriptOverloadsMixin.getSourceElementStubSafely(this, true), TypeScriptOverloadsMixin.class);
  }
}
