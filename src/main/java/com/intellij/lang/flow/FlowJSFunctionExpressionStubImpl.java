/*
 * Stub of a Flow function expression. It keeps everything JSFunctionStubBaseImpl stores about a
 * function and adds nothing. The element type comes from the caller, and createPsi returns a
 * FlowJSFunctionExpressionImpl of that type, so one stub class covers every element type that
 * produces this PSI.
 */
package com.intellij.lang.flow;

import com.intellij.lang.javascript.flow.psi.impl.FlowJSFunctionExpressionImpl;
import com.intellij.lang.javascript.psi.ecma6.FlowJSFunctionExpression;
import com.intellij.lang.javascript.psi.stubs.FlowJSFunctionExpressionStub;
import com.intellij.lang.javascript.psi.stubs.impl.JSFunctionStubBaseImpl;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * The stub of a Flow function expression.
 */
@SuppressWarnings("rawtypes")
public class FlowJSFunctionExpressionStubImpl extends JSFunctionStubBaseImpl<FlowJSFunctionExpression> implements FlowJSFunctionExpressionStub {
  public FlowJSFunctionExpressionStubImpl(FlowJSFunctionExpression function, StubElement parent, @NotNull IStubElementType elementType) {
    super(function, parent, elementType);
  }

  /**
   * Rebuilds the stub from a stream through JSFunctionStubBaseImpl. The element type must match
   * the one the stub was written with.
   */
  public FlowJSFunctionExpressionStubImpl(@NotNull StubInputStream dataStream, StubElement parent, @NotNull IStubElementType elementType)
    throws IOException {
    super(dataStream, parent, elementType);
  }

  @Override
  public FlowJSFunctionExpression createPsi() {
    // Wraps this stub, so the function's data is read from the stub and the source does not need
    // to be parsed.
    return new FlowJSFunctionExpressionImpl(this, getStubType());
  }
}
