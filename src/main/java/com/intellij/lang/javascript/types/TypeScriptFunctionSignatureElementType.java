/*
 * Serves several element types from one class, told apart by the name given to the constructor.
 * All instances share stub creation and deserialization. construct picks the PSI class by checking
 * whether this instance is the one registered as the call signature type.
 */
package com.intellij.lang.javascript.types;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.JSStubElementTypes;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunctionSignature;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptCallSignatureImpl;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptFunctionSignatureImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptFunctionSignatureStub;
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptFunctionSignatureStubImpl;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public class TypeScriptFunctionSignatureElementType
        extends TypeScriptTypeMemberElementType<TypeScriptFunctionSignatureStub, TypeScriptFunctionSignature>{

  /**
   * Has no default name: each instance names its own signature kind, and construct relies on which
   * instance this is.
   */
  public TypeScriptFunctionSignatureElementType(String name) {
    super(name);
  }

  @NotNull
  @Override
  public TypeScriptFunctionSignatureStub createStub(@NotNull TypeScriptFunctionSignature psi, StubElement parentStub) {
    // The stub keeps this instance, so a rebuilt stub knows which signature kind it came from.
    return new TypeScriptFunctionSignatureStubImpl(psi, parentStub, this);
  }

  @Override
  public PsiElement construct(ASTNode node) {
    // Compares by reference, not by name. Only the exact instance held in
    // JSStubElementTypes.CALL_SIGNATURE builds TypeScriptCallSignatureImpl; any other instance
    // builds TypeScriptFunctionSignatureImpl.
    return this == JSStubElementTypes.CALL_SIGNATURE ? new TypeScriptCallSignatureImpl(node) : new TypeScriptFunctionSignatureImpl(node);
  }

  @NotNull
  @Override
  public TypeScriptFunctionSignatureStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub)
          throws IOException {
    return new TypeScriptFunctionSignatureStubImpl(dataStream, parentStub, this);
  }
}
