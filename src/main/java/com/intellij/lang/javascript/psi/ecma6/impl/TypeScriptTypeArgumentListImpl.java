/*
 * A type argument list element, such as the <T> after a reference in an extends clause, that can
 * be made only from a stub; it adds no behaviour beyond what JSStubElementImpl and the interface
 * give.
 */
package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeArgumentList;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptTypeArgumentListStub;
import com.intellij.psi.stubs.IStubElementType;

import org.jetbrains.annotations.NotNull;

/**
 * The PSI of a TypeScriptTypeArgumentList, read from its stub.
 */
@SuppressWarnings("rawtypes")
public class TypeScriptTypeArgumentListImpl extends JSStubElementImpl<TypeScriptTypeArgumentListStub> implements TypeScriptTypeArgumentList {
  public TypeScriptTypeArgumentListImpl(@NotNull TypeScriptTypeArgumentListStub stub, @NotNull IStubElementType elementType) {
    super(stub, elementType);
  }
}
