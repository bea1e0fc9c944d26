/*
 * Stub of a parameter in a JSDoc function type. Four booleans live in the base flag word,
 * described by FLAGS_STRUCTURE, and the name is written as a name string after the base data. The
 * PSI constructor copies flags and name from the element. The stream constructor lets the base
 * read the common part, flags included, and then reads the name, matching the order serialize
 * writes.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.index.flags.BooleanStructureElement;
import com.intellij.lang.javascript.index.flags.FlagsStructure;
import com.intellij.lang.javascript.psi.ecma6.JSDocFunctionTypeParameter;
import com.intellij.lang.javascript.psi.ecma6.impl.jsdoc.JSDocFunctionTypeParameterImpl;
import com.intellij.lang.javascript.psi.stubs.JSDocFunctionTypeParameterStub;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The stub of a parameter of a JSDoc function type: four flags, then the name.
 */
@SuppressWarnings("rawtypes")
public class JSDocFunctionTypeParameterStubImpl extends JSStubBase<JSDocFunctionTypeParameter> implements JSDocFunctionTypeParameterStub {
  private static final BooleanStructureElement IS_OPTIONAL = new BooleanStructureElement();
  private static final BooleanStructureElement IS_THIS = new BooleanStructureElement();
  private static final BooleanStructureElement IS_NEW = new BooleanStructureElement();
  private static final BooleanStructureElement IS_REST = new BooleanStructureElement();
  /**
   * getFlagsStructure hands this layout to the base class, which uses it when reading and writing
   * these four flags.
   */
  private static final FlagsStructure FLAGS_STRUCTURE = new FlagsStructure(IS_OPTIONAL, IS_THIS, IS_NEW, IS_REST);

  @Nullable private final String myName;

  public JSDocFunctionTypeParameterStubImpl(@NotNull JSDocFunctionTypeParameter psi, StubElement parent, @NotNull IStubElementType elementType) {
    super(psi, parent, elementType);
    // Each flag is copied from the PSI once, at construction; the getters below read the stored
    // bits back and never consult the element again.
    writeFlag(IS_OPTIONAL, psi.isOptional());
    writeFlag(IS_THIS, psi.isThis());
    writeFlag(IS_NEW, psi.isNew());
    writeFlag(IS_REST, psi.isRest());
    myName = psi.getName();
  }

  public JSDocFunctionTypeParameterStubImpl(@NotNull StubInputStream dataStream, StubElement parent, @NotNull IStubElementType elementType)
    throws IOException {
    super(dataStream, parent, elementType);
    // The base constructor consumes the common data first, so the name has to be read after it, in
    // the same position serialize writes it.
    myName = dataStream.readNameString();
  }

  @Override
  public void serialize(StubOutputStream dataStream) throws IOException {
    super.serialize(dataStream);
    // Written after the base data; changing this order without changing the stream constructor
    // would misread every stored stub.
    dataStream.writeName(myName);
  }

  @Override
  public JSDocFunctionTypeParameter createPsi() {
    return new JSDocFunctionTypeParameterImpl(this, getStubType());
  }

  @Override
  @NotNull
  protected FlagsStructure getFlagsStructure() {
    return FLAGS_STRUCTURE;
  }

  @Override
  @Nullable
  public String getName() {
    return myName;
  }

  @Override
  public boolean isOptional() {
    return readFlag(IS_OPTIONAL);
  }

  @Override
  public boolean isThis() {
    return readFlag(IS_THIS);
  }

  @Override
  public boolean isNew() {
    return readFlag(IS_NEW);
  }

  @Override
  public boolean isRest() {
    return readFlag(IS_REST);
  }
}
