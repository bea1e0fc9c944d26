/*
 * Round-trips the TypeScript and Flow function expression element types through their stubs, and
 * checks when the TypeScript one indexes a symbol. Indexing happens when the expression has a name
 * or its parent is a variable, and not when it has no name and any other parent. roundTrip
 * constructs PSI from an empty node, serializes its stub, deserializes it, checks the stub type
 * and returns the rebuilt PSI.
 */
package com.intellij.lang.javascript.types;

import com.intellij.lang.javascript.JSStubElementTypes;
import com.intellij.lang.javascript.flow.FlowJSElementTypes;
import com.intellij.lang.javascript.flow.psi.impl.FlowJSFunctionExpressionImpl;
import com.intellij.lang.javascript.psi.JSStubElementType;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunctionExpression;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptFunctionExpressionImpl;
import com.intellij.lang.javascript.psi.stubs.JSStubElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import static org.junit.jupiter.api.Assertions.*;

class FunctionExpressionElementTypesTest {
  @Test
  void functionExpressionsComeBackFromTheirStubsAsTheirOwnKind() throws IOException {
    assertInstanceOf(TypeScriptFunctionExpressionImpl.class, roundTrip(JSStubElementTypes.TYPESCRIPT_FUNCTION_EXPRESSION));
    assertInstanceOf(FlowJSFunctionExpressionImpl.class, roundTrip(FlowJSElementTypes.FLOW_JS_FUNCTION_EXPRESSION));
  }

  @Test
  void onlyFunctionExpressionsFoundByANameAreIndexed() {
    // An empty variable; only its type matters as a parent.
    JSVariable variable = new JSVariable() {};
    // No name, but a variable parent, so it is indexed.
    assertTrue(JSStubElementTypes.TYPESCRIPT_FUNCTION_EXPRESSION.shouldIndexSymbol(expression(null, variable)));
    assertTrue(JSStubElementTypes.TYPESCRIPT_FUNCTION_EXPRESSION.shouldIndexSymbol(expression("named", null)));
    // No name and a parent that is not a variable: not indexed.
    assertFalse(JSStubElementTypes.TYPESCRIPT_FUNCTION_EXPRESSION.shouldIndexSymbol(expression(null, new PsiElement() {})));
  }

  /**
   * A fake expression that answers only getName and getParent.
   */
  private static TypeScriptFunctionExpression expression(String name, PsiElement parent) {
    return new TypeScriptFunctionExpression() {
      @Override
      public String getName() {
        return name;
      }

      @Override
      public PsiElement getParent() {
        return parent;
      }
    };
  }

  private static <S extends JSStubElement<P>, P extends PsiElement> PsiElement roundTrip(JSStubElementType<S, P> type) throws IOException {
    // construct returns a wider type, so the unchecked cast is needed to pass it to createStub.
    @SuppressWarnings("unchecked") P parsed = (P)type.construct(new CompositeElement(type));
    S stub = type.createStub(parsed, null);
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (StubOutputStream out = new StubOutputStream(bytes)) {
      type.serialize(stub, out);
    }
    try (StubInputStream in = new StubInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
      S back = type.deserialize(in, null);
      assertSame(type, back.getStubType());
      return back.getPsi();
    }
  }
}
