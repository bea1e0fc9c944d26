/*
 * Round-trips the Flow class element types through stub serialization. Each one must come back
 * with the same element type and build the matching PSI class, and the declaration type must not
 * give the expression class. roundTrip builds PSI from an empty composite node, makes a stub with
 * no parent, writes it to bytes, reads it back with no parent, checks the stub type and returns
 * the stub's PSI.
 */
package com.intellij.lang.javascript.types;

import com.intellij.lang.ecmascript6.psi.ES6Class;
import com.intellij.lang.ecmascript6.psi.stubs.ES6ClassStub;
import com.intellij.lang.javascript.flow.FlowJSElementTypes;
import com.intellij.lang.javascript.flow.psi.impl.FlowJSClassExpressionImpl;
import com.intellij.lang.javascript.flow.psi.impl.FlowJSClassImpl;
import com.intellij.lang.javascript.psi.JSStubElementType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import static org.junit.jupiter.api.Assertions.*;

class FlowJSElementTypesTest {
  @Test
  void aFlowClassComesBackFromItsStubAsTheSameKindOfClass() throws IOException {
    assertInstanceOf(FlowJSClassExpressionImpl.class, roundTrip(FlowJSElementTypes.FLOW_JS_CLASS_EXPRESSION));
    PsiElement declaration = roundTrip(FlowJSElementTypes.FLOW_JS_CLASS);
    assertInstanceOf(FlowJSClassImpl.class, declaration);
    // Rules out the declaration type coming back as the expression class.
    assertFalse(declaration instanceof FlowJSClassExpressionImpl);
  }

  private static PsiElement roundTrip(JSStubElementType<ES6ClassStub, ES6Class> type) throws IOException {
    // The node has no children, so the stub is made from an empty element of that type.
    ES6Class parsed = (ES6Class)type.construct(new CompositeElement(type));
    ES6ClassStub stub = type.createStub(parsed, null);
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    // The output stream is closed before the bytes are read back.
    try (StubOutputStream out = new StubOutputStream(bytes)) {
      type.serialize(stub, out);
    }
    try (StubInputStream in = new StubInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
      ES6ClassStub back = type.deserialize(in, null);
      assertSame(type, back.getStubType());
      return back.getPsi();
    }
  }
}
