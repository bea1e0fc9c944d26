/*
 * Builds the PSI element for a TypeScriptImplicitModule in one of two ways: while the syntax tree
 * is parsed, or from stub data kept in the index so the element can be used without parsing the
 * file. JSStubElementImpl holds whichever of the two it receives.
 */
package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptImplicitModule;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptImplicitModuleStub;
import com.intellij.psi.stubs.IStubElementType;
import org.jetbrains.annotations.NotNull;

/**
 * The PSI of a TypeScriptImplicitModule, made from a parsed node or read from its stub.
 */
@SuppressWarnings("rawtypes")
public class TypeScriptImplicitModuleImpl extends JSStubElementImpl<TypeScriptImplicitModuleStub> implements TypeScriptImplicitModule {
  public TypeScriptImplicitModuleImpl(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * The element type is taken raw, which is why rawtypes warnings are suppressed on the class.
   */
  public TypeScriptImplicitModuleImpl(@NotNull TypeScriptImplicitModuleStub stub, @NotNull IStubElementType elementType) {
    super(stub, elementType);
  }
}
