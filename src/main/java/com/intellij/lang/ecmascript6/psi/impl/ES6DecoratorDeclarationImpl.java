/*
 * Implements decorator declarations as stub-based elements backed by ES6DecoratorDeclarationStub.
 * Beyond the two constructors it adds only the lookup of the declaration's name token.
 */
package com.intellij.lang.ecmascript6.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.psi.ecma6.ES6DecoratorDeclaration;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.ES6DecoratorDeclarationStub;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.IStubElementType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The PSI of a ES6DecoratorDeclaration, made from a parsed node or read from its stub.
 */
@SuppressWarnings("rawtypes")
public class ES6DecoratorDeclarationImpl extends JSStubElementImpl<ES6DecoratorDeclarationStub> implements ES6DecoratorDeclaration {
  public ES6DecoratorDeclarationImpl(@NotNull ASTNode node) {
    super(node);
  }

  public ES6DecoratorDeclarationImpl(@NotNull ES6DecoratorDeclarationStub stub, @NotNull IStubElementType elementType) {
    super(stub, elementType);
  }

  /**
   * Returns the first IDENTIFIER token among the node's direct children, or null when there is
   * none. It reads the syntax tree rather than the stub, so on a stub-backed element the tree has
   * to be loaded.
   */
  @Override
  @Nullable
  public PsiElement getNameIdentifier() {
    return findChildByType(JSTokenTypes.IDENTIFIER);
  }
}
