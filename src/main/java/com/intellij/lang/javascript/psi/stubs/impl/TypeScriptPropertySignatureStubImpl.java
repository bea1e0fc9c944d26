/*
 * Stub for a TypeScript property signature that records whether the signature is optional and
 * whether it is const as two boolean flags. The PSI constructor copies both values from the
 * element through writeFlag, and the getters read them back through readFlag against the layout
 * returned by getFlagsStructure. The stub is kept out of global symbol indexing.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.index.flags.BooleanStructureElement;
import com.intellij.lang.javascript.index.flags.FlagsStructure;
import com.intellij.lang.javascript.psi.JSStubElementType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptPropertySignature;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptPropertySignatureImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptPropertySignatureStub;
import com.intellij.lang.typescript.TypeScriptStubElementTypes;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TypeScriptPropertySignatureStubImpl extends JSQualifiedObjectStubBase<TypeScriptPropertySignature>implements TypeScriptPropertySignatureStub {

  private final static BooleanStructureElement IS_OPTIONAL_FLAG = new BooleanStructureElement();
  private final static BooleanStructureElement IS_CONST = new BooleanStructureElement();

  /**
   * Builds on the base class flag layout by adding the two flags declared above; writeFlag and
   * readFlag for these elements rely on this layout being the one returned from getFlagsStructure.
   */
  private static final FlagsStructure FLAGS_STRUCTURE =
    new FlagsStructure(JSQualifiedObjectStubBase.FLAGS_STRUCTURE, IS_OPTIONAL_FLAG, IS_CONST);

  public TypeScriptPropertySignatureStubImpl(@NotNull TypeScriptPropertySignature function,
                                             @Nullable StubElement parent,
                                             @NotNull JSStubElementType<?, TypeScriptPropertySignature> elementType) {
    super(function, parent, elementType);
    writeFlag(IS_OPTIONAL_FLAG, function.isOptional());
    writeFlag(IS_CONST, function.isConst());
  }

  /**
   * Rebuilds the stub from a stream and sets no flags itself, so isOptional and isConst see only
   * the flag state the base constructor restores.
   */
  public TypeScriptPropertySignatureStubImpl(StubInputStream dataStream, StubElement parentStub,
                                             JSStubElementType elementType)
    throws IOException {
    super(dataStream, parentStub, elementType);
  }

  public TypeScriptPropertySignature createPsi() {
    return new TypeScriptPropertySignatureImpl(this, TypeScriptStubElementTypes.PROPERTY_SIGNATURE);
  }

  public boolean isOptional() {
    return readFlag(IS_OPTIONAL_FLAG);
  }

  @Override
  public boolean isConst() {
    return readFlag(IS_CONST);
  }

  @NotNull
  @Override
  protected FlagsStructure getFlagsStructure() {
    return FLAGS_STRUCTURE;
  }

  @Override
  protected boolean doIndexGlobalSymbol() {
    return false;
  }

}
