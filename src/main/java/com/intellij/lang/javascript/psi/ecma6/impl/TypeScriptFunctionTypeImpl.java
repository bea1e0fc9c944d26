package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunctionType;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptFunctionTypeStub;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.JSTypeSourceFactory;
import org.jetbrains.annotations.NotNull;

/**
 * The PSI of a TypeScriptFunctionType, made from a parsed node or read from its stub.
 */
@SuppressWarnings("rawtypes")
public class TypeScriptFunctionTypeImpl extends JSStubElementImpl<TypeScriptFunctionTypeStub> implements TypeScriptFunctionType, com.intellij.lang.javascript.psi.ecma6.TypeScriptType, com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameterListOwner {
  public TypeScriptFunctionTypeImpl(@NotNull ASTNode node) {
    super(node);
  }

  public TypeScriptFunctionTypeImpl(@NotNull TypeScriptFunctionTypeStub stub, @NotNull IStubElementType elementType) {
    super(stub, elementType);
  }

  /** The function type of the parameters and result written; new (a: A) =&gt; R the type of what constructs with them. */
  @Override
  @NotNull
  public JSType calculateType() {
    // Function type of the written parameters and result.
    JSType function = com.intellij.lang.javascript.psi.types.TypeScriptTypeParser.asFunctionType(this, null);
    // Without new the plain function type stands; with it, the type becomes a record of one
    // signature flagged true, so (a: A) => R is constructed instead of called.
    if (findChildByType(com.intellij.lang.javascript.JSTokenTypes.NEW_KEYWORD) == null) return function;
    // The cast relies on asFunctionType giving a JSFunctionType.
    return new com.intellij.lang.javascript.psi.types.JSRecordTypeImpl(JSTypeSourceFactory.createTypeSource(this, true), java.util.List.of(
      new com.intellij.lang.javascript.psi.types.JSRecordTypeImpl.CallSignatureImpl(true, (com.intellij.lang.javascript.psi.JSFunctionType)function)));
  }
}
