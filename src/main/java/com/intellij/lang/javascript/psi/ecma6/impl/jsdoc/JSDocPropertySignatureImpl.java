/*
 * Makes a JSDoc property signature count as optional when it has a left-bracket child, in addition
 * to the base class's own rule. When a green stub exists its stored flag is used directly, so the
 * bracket check only applies while reading the tree.
 */
package com.intellij.lang.javascript.psi.ecma6.impl.jsdoc;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptPropertySignatureImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptPropertySignatureStub;
import com.intellij.psi.stubs.IStubElementType;

public class JSDocPropertySignatureImpl extends TypeScriptPropertySignatureImpl {
  public JSDocPropertySignatureImpl(ASTNode node) {
    super(node);
  }

  public JSDocPropertySignatureImpl(TypeScriptPropertySignatureStub stub, IStubElementType signature) {
    super(stub, signature);
  }

  @Override
  public boolean isOptional() {
    TypeScriptPropertySignatureStub stub = getGreenStub();
    if (stub != null) return stub.isOptional();

    return super.isOptional() || findChildByType(JSTokenTypes.LBRACKET) != null;
  }
}
