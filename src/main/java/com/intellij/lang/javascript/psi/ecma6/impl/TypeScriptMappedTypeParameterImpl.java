/*
 * Concrete class for TypeScriptMappedTypeParameter that declares only constructors. All its
 * behaviour comes from JSStubElementImpl, which owns the AST node or the stub handed in.
 */
package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptMappedTypeParameter;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptMappedTypeParameterStub;
import com.intellij.psi.stubs.IStubElementType;
import org.jetbrains.annotations.NotNull;

/**
 * The PSI of a TypeScriptMappedTypeParameter, made from a parsed node or read from its stub.
 */
@SuppressWarnings("rawtypes")
public class TypeScriptMappedTypeParameterImpl extends JSStubElementImpl<TypeScriptMappedTypeParameterStub> implements TypeScriptMappedTypeParameter {
  public TypeScriptMappedTypeParameterImpl(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * Called with stub data when the element is restored without parsing its file.
   */
  public TypeScriptMappedTypeParameterImpl(@NotNull TypeScriptMappedTypeParameterStub stub, @NotNull IStubElementType elementType) {
    super(stub, elementType);
  }
}
