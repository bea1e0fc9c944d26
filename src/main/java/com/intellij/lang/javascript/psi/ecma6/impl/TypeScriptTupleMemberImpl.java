/*
 * A tuple member element built only from its stub, whose three accessors (spread, optional, member
 * name) each return the value stored in that stub rather than reading any parsed text.
 */
package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptTupleMember;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptTupleMemberStub;
import com.intellij.psi.stubs.IStubElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The PSI of a TypeScriptTupleMember, read from its stub.
 */
@SuppressWarnings("rawtypes")
public class TypeScriptTupleMemberImpl extends JSStubElementImpl<TypeScriptTupleMemberStub> implements TypeScriptTupleMember {
  public TypeScriptTupleMemberImpl(@NotNull TypeScriptTupleMemberStub stub, @NotNull IStubElementType elementType) {
    super(stub, elementType);
  }

  @Override
  public boolean isSpread() {
    return getStub().isSpread();
  }

  @Override
  public boolean isOptional() {
    return getStub().isOptional();
  }

  @Override
  @Nullable
  public String getTupleMemberName() {
    // Null when the stub stores no name for the member.
    return getStub().getTupleMemberName();
  }
}
