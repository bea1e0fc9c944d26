package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTemplateLiteralType;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptTemplateLiteralTypeStub;
import com.intellij.psi.stubs.IStubElementType;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The PSI of a TypeScriptTemplateLiteralType, read from its stub.
 */
@SuppressWarnings("rawtypes")
public class TypeScriptTemplateLiteralTypeImpl extends JSStubElementImpl<TypeScriptTemplateLiteralTypeStub> implements TypeScriptTemplateLiteralType {
  public TypeScriptTemplateLiteralTypeImpl(@NotNull ASTNode node) {
    super(node);
  }

  public TypeScriptTemplateLiteralTypeImpl(@NotNull TypeScriptTemplateLiteralTypeStub stub, @NotNull IStubElementType elementType) {
    super(stub, elementType);
  }

  @Override
  @NotNull
  public List<String> getTexts() {
    return getStub().getTexts();
  }
}
