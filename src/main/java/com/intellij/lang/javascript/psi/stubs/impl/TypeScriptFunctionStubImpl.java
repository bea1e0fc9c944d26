/*
 * Stub for a TypeScript function with the element type fixed to TYPESCRIPT_FUNCTION. While
 * building from PSI it copies three overload answers into JSStubBase's flag int. Because
 * getFlagsStructure returns this class's structure, the base writes that int in serialize and
 * reads it back in the stream constructor, and the three getters then answer from the flags alone
 * without the PSI.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.index.flags.BooleanStructureElement;
import com.intellij.lang.javascript.index.flags.FlagsStructure;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunction;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptFunctionImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptFunctionStub;
import com.intellij.lang.typescript.TypeScriptStubElementTypes;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import java.io.IOException;
import org.jetbrains.annotations.NotNull;

/**
 * The stub of a TypeScriptFunction: it keeps the function's overload state as flags, so that overloads are known
 * without the code.
 */
@SuppressWarnings("rawtypes")
public class TypeScriptFunctionStubImpl extends JSStubBase<TypeScriptFunction> implements TypeScriptFunctionStub<TypeScriptFunction> {
  /**
   * Static, so these elements already exist when JSStubBase's constructor calls getFlagsStructure
   * on the read path.
   */
  private static final BooleanStructureElement HAS_OVERLOADS_FLAG = new BooleanStructureElement();
  private static final BooleanStructureElement IS_OVERLOAD_IMPLEMENTATION_FLAG = new BooleanStructureElement();
  private static final BooleanStructureElement IS_OVERLOAD_DECLARATION_FLAG = new BooleanStructureElement();
  /**
   * Declares three flags, so the base writes and reads the flag int for this stub; building and
   * reading must use this same structure object.
   */
  private static final FlagsStructure FLAGS_STRUCTURE =
    new FlagsStructure(HAS_OVERLOADS_FLAG, IS_OVERLOAD_IMPLEMENTATION_FLAG, IS_OVERLOAD_DECLARATION_FLAG);

  public TypeScriptFunctionStubImpl(TypeScriptFunction psi, StubElement parent) {
    super(psi, parent, TypeScriptStubElementTypes.TYPESCRIPT_FUNCTION);
    // Copies each answer from the PSI at build time; a function reporting true, true, false here
    // reports true, true, false through the getters after a serialize and read round trip.
    writeFlag(HAS_OVERLOADS_FLAG, psi.hasOverloadDeclarations());
    writeFlag(IS_OVERLOAD_IMPLEMENTATION_FLAG, psi.isOverloadImplementation());
    writeFlag(IS_OVERLOAD_DECLARATION_FLAG, psi.isOverloadDeclaration());
  }

  /**
   * Reads nothing itself; the base constructor has already restored the three flags by the time it
   * returns.
   */
  public TypeScriptFunctionStubImpl(@NotNull StubInputStream dataStream, StubElement parent) throws IOException {
    super(dataStream, parent, TypeScriptStubElementTypes.TYPESCRIPT_FUNCTION);
  }

  /**
   * Overridden so JSStubBase stores the flag int; returning a different structure on the read path
   * would misread what was written.
   */
  @Override
  @NotNull
  protected FlagsStructure getFlagsStructure() {
    return FLAGS_STRUCTURE;
  }

  @Override
  public TypeScriptFunction createPsi() {
    return new TypeScriptFunctionImpl(this, getStubType());
  }

  /**
   * Answers from the stored flag, not from the PSI.
   */
  @Override
  public boolean hasOverloadDeclarations() {
    return readFlag(HAS_OVERLOADS_FLAG);
  }

  @Override
  public boolean isOverloadImplementation() {
    return readFlag(IS_OVERLOAD_IMPLEMENTATION_FLAG);
  }

  @Override
  public boolean isOverloadDeclaration() {
    return readFlag(IS_OVERLOAD_DECLARATION_FLAG);
  }
}
