package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptNumberLiteralType;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptLiteralTypeStub;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.JSTypeSourceFactory;
import org.jetbrains.annotations.NotNull;

/**
 * The PSI of a TypeScriptNumberLiteralType, made from a parsed node or read from its stub.
 */
@SuppressWarnings("rawtypes")
public class TypeScriptNumberLiteralTypeImpl extends JSStubElementImpl<TypeScriptLiteralTypeStub> implements TypeScriptNumberLiteralType, com.intellij.lang.javascript.psi.ecma6.TypeScriptType {
  public TypeScriptNumberLiteralTypeImpl(@NotNull ASTNode node) {
    super(node);
  }

  public TypeScriptNumberLiteralTypeImpl(@NotNull TypeScriptLiteralTypeStub stub, @NotNull IStubElementType elementType) {
    super(stub, elementType);
  }

  @Override
  @NotNull
  public JSType calculateType() {
    return new com.intellij.lang.javascript.psi.types.JSNumberLiteralTypeImpl(Double.valueOf(getText().replaceAll("\\s", "")), false,
                                                                             JSTypeSourceFactory.createTypeSource(this, true));
  }
}
