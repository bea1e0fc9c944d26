/*
 * Stub for a TypeScript type argument list that stores no data of its own. Both constructors hand
 * everything to the base class, one working from the PSI element and one from a stream, and
 * createPsi rebuilds the element with the fixed TYPE_ARGUMENT_LIST type.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.psi.JSStubElementType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeArgumentList;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptTypeArgumentListImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptTypeArgumentListStub;
import com.intellij.lang.typescript.TypeScriptElementTypes;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public class TypeScriptTypeArgumentListStubImpl extends JSStubBase<TypeScriptTypeArgumentList>
  implements TypeScriptTypeArgumentListStub {
  public TypeScriptTypeArgumentListStubImpl(final TypeScriptTypeArgumentList psi, final StubElement parent,
                                            @NotNull final JSStubElementType elementType) {
    super(psi, parent, elementType);
  }

  /**
   * Reads only what the base class reads, since no field of this class follows in the stream.
   */
  public TypeScriptTypeArgumentListStubImpl(final StubInputStream dataStream, final StubElement parent,
                                            @NotNull final JSStubElementType elementType) throws IOException {
    super(dataStream, parent, elementType);
  }

  @Override
  public TypeScriptTypeArgumentList createPsi() {
    return new TypeScriptTypeArgumentListImpl(this, TypeScriptElementTypes.TYPE_ARGUMENT_LIST);
  }
}
