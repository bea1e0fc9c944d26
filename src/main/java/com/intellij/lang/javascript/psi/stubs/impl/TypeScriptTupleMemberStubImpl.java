/*
 * Stub for one member of a TypeScript tuple type, storing its name plus spread and optional
 * markers as two boolean flags. The PSI constructor copies all three from the element. The stream
 * constructor reads the name after the base data, mirroring serialize, which writes the name after
 * the base data. Both constructors fix the element type to TUPLE_MEMBER_ELEMENT.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.index.flags.BooleanStructureElement;
import com.intellij.lang.javascript.index.flags.FlagsStructure;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTupleMember;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptTupleMemberImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptTupleMemberStub;
import com.intellij.lang.typescript.TypeScriptStubElementTypes;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TypeScriptTupleMemberStubImpl extends JSStubBase<TypeScriptTupleMember> implements TypeScriptTupleMemberStub {
  protected static final BooleanStructureElement IS_SPREAD = new BooleanStructureElement();
  protected final static BooleanStructureElement IS_OPTIONAL = new BooleanStructureElement();

  /**
   * Holds only the two flags declared above, with no base layout beneath them, and is what
   * getFlagsStructure hands to readFlag and writeFlag.
   */
  private static final FlagsStructure FLAGS_STRUCTURE = new FlagsStructure(IS_SPREAD, IS_OPTIONAL);

  protected final String myName;

  public TypeScriptTupleMemberStubImpl(@NotNull final TypeScriptTupleMember psi, @NotNull final StubElement parent) {
    super(psi, parent, TypeScriptStubElementTypes.TUPLE_MEMBER_ELEMENT);
    writeFlag(IS_SPREAD, psi.isSpread());
    writeFlag(IS_OPTIONAL, psi.isOptional());
    myName = psi.getTupleMemberName();
  }

  /**
   * Sets no flags itself; isSpread and isOptional read whatever flag state the base constructor
   * restores.
   */
  public TypeScriptTupleMemberStubImpl(@NotNull final StubInputStream dataStream, @NotNull final StubElement parentStub)
    throws IOException {
    super(dataStream, parentStub, TypeScriptStubElementTypes.TUPLE_MEMBER_ELEMENT);
    myName = dataStream.readNameString();
  }

  @Override
  public TypeScriptTupleMember createPsi() {
    return new TypeScriptTupleMemberImpl(this, TypeScriptStubElementTypes.TUPLE_MEMBER_ELEMENT);
  }

  @Override
  public void serialize(final StubOutputStream dataStream) throws IOException {
    super.serialize(dataStream);
    dataStream.writeName(myName);
  }


  @Override
  public boolean isSpread() {
    return readFlag(IS_SPREAD);
  }

  @Override
  public boolean isOptional() {
    return readFlag(IS_OPTIONAL);
  }

  /**
   * Declared nullable; returns the name exactly as a constructor stored it.
   */
  @Nullable
  @Override
  public String getTupleMemberName() {
    return myName;
  }

  @NotNull
  @Override
  protected FlagsStructure getFlagsStructure() {
    return FLAGS_STRUCTURE;
  }
}
