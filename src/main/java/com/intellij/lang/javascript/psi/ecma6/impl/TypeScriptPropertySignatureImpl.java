/*
 * Answers the name, optional mark and const mark of a property signature. Each comes from the stub
 * when one is present, or otherwise from a search for the IDENTIFIER, QUEST or CONST_KEYWORD token
 * among the node's direct children.
 */
package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptPropertySignature;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptPropertySignatureStub;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.IStubElementType;

/**
 * The PSI of a property signature: from its stub, or from its parsed node (name?: Type, const name: Type).
 */
@SuppressWarnings("rawtypes")
public class TypeScriptPropertySignatureImpl extends JSStubElementImpl<TypeScriptPropertySignatureStub> implements TypeScriptPropertySignature {
  public TypeScriptPropertySignatureImpl(ASTNode node) {
    super(node);
  }

  public TypeScriptPropertySignatureImpl(TypeScriptPropertySignatureStub stub, IStubElementType elementType) {
    super(stub, elementType);
  }

  @Override
  public String getName() {
    // Reading the stub when getGreenStub returns one avoids loading the syntax tree for a lookup.
    TypeScriptPropertySignatureStub stub = getGreenStub();
    if (stub != null) return stub.getName();
    PsiElement identifier = findChildByType(JSTokenTypes.IDENTIFIER);
    return identifier != null ? identifier.getText() : null;
  }

  @Override
  public boolean isOptional() {
    TypeScriptPropertySignatureStub stub = getGreenStub();
    if (stub != null) return stub.isOptional();
    // Only a direct child counts. For const id?: string, both isOptional and isConst are true and
    // getName returns id, while a ? nested inside the type is not seen.
    return findChildByType(JSTokenTypes.QUEST) != null;
  }

  @Override
  public boolean isConst() {
    TypeScriptPropertySignatureStub stub = getGreenStub();
    if (stub != null) return stub.isConst();
    return findChildByType(JSTokenTypes.CONST_KEYWORD) != null;
  }
}
