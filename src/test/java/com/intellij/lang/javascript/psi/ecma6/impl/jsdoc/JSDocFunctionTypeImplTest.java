/*
 * Checks JSDocFunctionTypeImpl on JSDoc function type trees built by hand. Each parameter node
 * holds a type and its marks, and a type node after the parameters is the result. The marks `=`,
 * `...`, `new` and `this` make a parameter optional, rest, the constructed result or the this
 * type, and parameters print as p0, p1 and so on by position. An empty function type is the plain
 * Function type. The last test writes a named parameter's stub to bytes, reads it back and checks
 * that its name and flags survive.
 */
package com.intellij.lang.javascript.psi.ecma6.impl.jsdoc;

import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.psi.JSParameterTypeDecorator;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.ecma6.JSDocFunctionTypeParameter;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptType;
import com.intellij.lang.javascript.psi.stubs.JSDocFunctionTypeParameterStub;
import com.intellij.lang.javascript.psi.types.JSArrayTypeImpl;
import com.intellij.lang.javascript.psi.types.JSTypeContext;
import com.intellij.lang.javascript.psi.types.JSTypeImpl;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.lang.javascript.psi.types.primitives.JSBooleanType;
import com.intellij.lang.javascript.psi.types.primitives.JSNumberType;
import com.intellij.lang.javascript.psi.types.primitives.JSPrimitiveFunctionType;
import com.intellij.lang.javascript.psi.types.primitives.JSStringType;
import com.intellij.lang.typescript.TypeScriptStubElementTypes;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.impl.source.tree.CompositePsiElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.psi.tree.IElementType;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import static org.junit.jupiter.api.Assertions.*;

class JSDocFunctionTypeImplTest {
  /**
   * Every type in these tests has the empty source.
   */
  private static final JSTypeSource JS = JSTypeSource.EMPTY;
  private static final IElementType FUNCTION_TYPE = new IElementType("JSDOC_FUNCTION_TYPE", null);

  /** A parsed type that stands for the given type. */
  private static final class TypeNode extends CompositePsiElement implements TypeScriptType {
    private final JSType myType;

    TypeNode(JSType type) {
      super(new IElementType("TYPE", null));
      myType = type;
    }

    @Override
    public JSType calculateType() {
      return myType;
    }
  }

  /**
   * Children are attached in the given order, which is the order the function type reads them.
   */
  private static CompositeElement composite(IElementType type, TreeElement... children) {
    CompositeElement node = new CompositeElement(type);
    node.rawAddChildren(children);
    return node;
  }

  private static CompositeElement parameter(TreeElement... children) {
    // Only nodes of this element type are parameters; a bare type node after them is the result.
    return composite(TypeScriptStubElementTypes.JSDOC_FUNCTION_TYPE_PARAMETER, children);
  }

  private static TypeNode string() {
    return new TypeNode(new JSStringType(true, JS, JSTypeContext.INSTANCE));
  }

  private static TypeNode number() {
    return new TypeNode(new JSNumberType(true, JS, JSTypeContext.INSTANCE));
  }

  @Test
  void parametersAndResultMakeAFunctionType() {
    // The children are string, number marked optional by `=`, a rest of number[], and boolean as
    // the result.
    JSDocFunctionTypeImpl function = new JSDocFunctionTypeImpl(composite(
      FUNCTION_TYPE,
      parameter(string()),
      parameter(number(), new LeafPsiElement(JSTokenTypes.EQ, "=")),
      parameter(new LeafPsiElement(JSTokenTypes.DOT_DOT_DOT, "..."), new TypeNode(new JSArrayTypeImpl(new JSNumberType(true, JS, JSTypeContext.INSTANCE), JS))),
      new TypeNode(new JSBooleanType(true, JS, JSTypeContext.INSTANCE))));
    // The boolean node is not inside a parameter node, so there are three parameters.
    assertEquals(3, function.getFunctionParameters().length);
    // The rest parameter prints its element type, number, after "...".
    assertEquals("(p0: string, p1?: number, ...p2: number) => boolean", function.getJSType().getTypeText());
  }

  @Test
  void thisAndNewParametersAreNoParameters() {
    JSDocFunctionTypeImpl constructor = new JSDocFunctionTypeImpl(composite(
      FUNCTION_TYPE,
      parameter(new LeafPsiElement(JSTokenTypes.NEW_KEYWORD, "new"), new TypeNode(new JSTypeImpl("Foo", JS, JSTypeContext.INSTANCE, true))),
      parameter(new LeafPsiElement(JSTokenTypes.THIS_KEYWORD, "this"), new TypeNode(new JSTypeImpl("Bar", JS, JSTypeContext.INSTANCE, true))),
      parameter(string())));
    // The new parameter's Foo becomes the construct signature's result, and this: Bar comes first.
    // Numbering starts at p0 with the string parameter, because this and new take no number.
    assertEquals("{new (this: Bar, p0: string): Foo}", constructor.getJSType().getTypeText());

    JSDocFunctionTypeImpl method = new JSDocFunctionTypeImpl(composite(
      FUNCTION_TYPE, parameter(new LeafPsiElement(JSTokenTypes.THIS_KEYWORD, "this"), new TypeNode(new JSTypeImpl("Bar", JS, JSTypeContext.INSTANCE, true))),
      string()));
    // Without new, the last string node is the result, and this: Bar is the only entry.
    assertEquals("(this: Bar) => string", method.getJSType().getTypeText());
  }

  @Test
  void aBareFunctionIsTheFunctionType() {
    // No children at all: no parameters and no result.
    assertInstanceOf(JSPrimitiveFunctionType.class, new JSDocFunctionTypeImpl(composite(FUNCTION_TYPE)).getJSType());
  }

  @Test
  void namedParametersKeepTheirNameAndFlagsInStubs() throws IOException {
    // A name, a type and a trailing `?` that makes the parameter optional.
    JSDocFunctionTypeParameter parsed = new JSDocFunctionTypeParameterImpl(parameter(
      new LeafPsiElement(JSTokenTypes.IDENTIFIER, "count"), number(), new LeafPsiElement(JSTokenTypes.QUEST, "?")));
    JSParameterTypeDecorator decorator = parsed.getTypeDecorator();
    assertEquals("count", decorator.getName());
    assertTrue(decorator.isOptional());

    // No parent stub is needed to create or read back this stub.
    JSDocFunctionTypeParameterStub stub = TypeScriptStubElementTypes.JSDOC_FUNCTION_TYPE_PARAMETER.createStub(parsed, null);
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    // Closing the stream flushes it, so toByteArray sees everything serialize wrote.
    try (StubOutputStream out = new StubOutputStream(bytes)) {
      TypeScriptStubElementTypes.JSDOC_FUNCTION_TYPE_PARAMETER.serialize(stub, out);
    }
    JSDocFunctionTypeParameterStub back = TypeScriptStubElementTypes.JSDOC_FUNCTION_TYPE_PARAMETER.deserialize(
      new StubInputStream(new ByteArrayInputStream(bytes.toByteArray())), null);
    // The element is built from the stub that was read back, not from the parsed tree.
    JSDocFunctionTypeParameter psi = back.getPsi();
    assertEquals("count", psi.getName());
    assertTrue(psi.isOptional());
    // The round trip must not set any of the other flags.
    assertFalse(psi.isRest() || psi.isThis() || psi.isNew());
  }
}
