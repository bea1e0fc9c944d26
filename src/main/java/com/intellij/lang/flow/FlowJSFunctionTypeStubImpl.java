/*
 * Stub for Flow function types, built on the shared JavaScript function stub base. One constructor
 * captures data from a parsed FlowJSFunctionType, and the other restores it from a stub input
 * stream. createPsi turns either form back into a FlowJSFunctionTypeImpl tied to the same stub
 * type.
 */
package com.intellij.lang.flow;

import com.intellij.lang.javascript.flow.psi.impl.FlowJSFunctionTypeImpl;
import com.intellij.lang.javascript.psi.JSStubElementType;
import com.intellij.lang.javascript.psi.ecma6.FlowJSFunctionType;
import com.intellij.lang.javascript.psi.stubs.impl.JSFunctionStubBaseImpl;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public class FlowJSFunctionTypeStubImpl extends JSFunctionStubBaseImpl<FlowJSFunctionType> {

  public FlowJSFunctionTypeStubImpl(final FlowJSFunctionType function,
                                    final StubElement parent,
                                    @NotNull final JSStubElementType<?, FlowJSFunctionType> elementType) {
    super(function, parent, elementType);
  }

  public FlowJSFunctionTypeStubImpl(final StubInputStream dataStream,
                                    final StubElement parentStub,
                                    @NotNull final JSStubElementType<?, FlowJSFunctionType> elementType) throws IOException {
    // Reading is delegated wholly to the base class, so the stream must hold exactly what the base
    // stub writes.
    super(dataStream, parentStub, elementType);
  }

  @Override
  public FlowJSFunctionType createPsi() {
    // The new element receives this stub and its element type, so it is backed by stub data.
    return new FlowJSFunctionTypeImpl(this, getStubType());
  }
}
