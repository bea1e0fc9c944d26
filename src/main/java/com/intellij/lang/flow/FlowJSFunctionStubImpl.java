/*
 * Stub of a Flow function declaration. It keeps the function data that JSFunctionStubBaseImpl
 * stores and adds none of its own. Construction either from a parsed FlowJSFunction or from a stub
 * stream goes straight to the base class, with the caller's element type.
 */
package com.intellij.lang.flow;

import com.intellij.lang.javascript.flow.psi.impl.FlowJSFunctionImpl;
import com.intellij.lang.javascript.psi.ecma6.FlowJSFunction;
import com.intellij.lang.javascript.psi.stubs.FlowJSFunctionStub;
import com.intellij.lang.javascript.psi.stubs.impl.JSFunctionStubBaseImpl;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * The stub of a Flow function declaration.
 */
@SuppressWarnings("rawtypes")
public class FlowJSFunctionStubImpl extends JSFunctionStubBaseImpl<FlowJSFunction> implements FlowJSFunctionStub {
  public FlowJSFunctionStubImpl(FlowJSFunction function, StubElement parent, @NotNull IStubElementType elementType) {
    super(function, parent, elementType);
  }

  /**
   * Reads nothing of its own; the base class reads all of the stream.
   */
  public FlowJSFunctionStubImpl(@NotNull StubInputStream dataStream, StubElement parent, @NotNull IStubElementType elementType)
    throws IOException {
    super(dataStream, parent, elementType);
  }

  @Override
  public FlowJSFunction createPsi() {
    // The element type the stub was created with becomes the type of the resulting
    // FlowJSFunctionImpl.
    return new FlowJSFunctionImpl(this, getStubType());
  }
}
