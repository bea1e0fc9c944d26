package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.JSStubElementTypes;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.psi.JSDestructuringParameter;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptType;
import com.intellij.lang.javascript.psi.types.JSTypeContext;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.lang.javascript.psi.types.primitives.JSStringType;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.psi.tree.IElementType;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import static org.junit.jupiter.api.Assertions.*;

class JSDestructuringParameterStubImplTest {
  private static final JSTypeSource TS = new JSTypeSource(JSTypeSource.SourceLanguage.TS, true);

  private static final class StringAnnotation extends UserDataHolderBase implements TypeScriptType {
    @Override
    public JSType calculateType() {
      return new JSStringType(true, TS, JSTypeContext.INSTANCE);
    }
  }

  private static JSDestructuringParameterStubImpl roundTrip(CompositeElement node) throws IOException {
    JSDestructuringParameter parsed = (JSDestructuringParameter)JSStubElementTypes.DESTRUCTURING_PARAMETER.construct(node);
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (StubOutputStream out = new StubOutputStream(bytes)) {
      JSStubElementTypes.DESTRUCTURING_PARAMETER.serialize(JSStubElementTypes.DESTRUCTURING_PARAMETER.createStub(parsed, null), out);
    }
    try (StubInputStream in = new StubInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
      return JSStubElementTypes.DESTRUCTURING_PARAMETER.deserialize(in, null);
    }
  }

  @Test
  void anOptionalTypedParameterKeepsItsMarkAndTypeInTheStub() throws IOException {
    // function f({a}?: string)
    CompositeElement node = new CompositeElement(JSStubElementTypes.DESTRUCTURING_PARAMETER);
    StringAnnotation annotation = new StringAnnotation();
    node.rawAddChildren(new CompositeElement(JSStubElementTypes.DESTRUCTURING_OBJECT), new LeafPsiElement(JSTokenTypes.QUEST, "?"),
                        new CompositeElement(new IElementType("TYPE", null), n -> annotation));
    JSDestructuringParameterStubImpl back = roundTrip(node);
    assertTrue(back.isOptional());
    assertFalse(back.isRest());
    assertEquals(JSTypeUtils.serializeType(annotation.calculateType()), back.getSerializedType());
    JSDestructuringParameter psi = back.createPsi();
    assertTrue(psi.isOptional());
    assertFalse(psi.isRest());
  }

  @Test
  void aRestParameterWithoutTypeStoresNoType() throws IOException {
    // function f(...[a, b])
    CompositeElement node = new CompositeElement(JSStubElementTypes.DESTRUCTURING_PARAMETER);
    node.rawAddChildren(new LeafPsiElement(JSTokenTypes.DOT_DOT_DOT, "..."), new CompositeElement(JSStubElementTypes.DESTRUCTURING_ARRAY));
    JSDestructuringParameterStubImpl back = roundTrip(node);
    assertTrue(back.isRest());
    assertFalse(back.isOptional());
    assertNull(back.getSerializedType());
  }
}
