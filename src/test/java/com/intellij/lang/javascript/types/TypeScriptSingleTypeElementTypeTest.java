package com.intellij.lang.javascript.types;

import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptSingleType;
import com.intellij.lang.javascript.psi.stubs.TypeScriptSingleTypeStub;
import com.intellij.lang.typescript.TypeScriptElementTypes;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import static org.junit.jupiter.api.Assertions.*;

class TypeScriptSingleTypeElementTypeTest {
  @Test
  void aParsedNameIsIndexedAndReadBack() throws IOException {
    CompositeElement node = new CompositeElement(TypeScriptElementTypes.SINGLE_TYPE);
    node.rawAddChildren(new LeafPsiElement(JSTokenTypes.IDENTIFIER, "ns"));
    node.rawAddChildren(new LeafPsiElement(JSTokenTypes.DOT, "."));
    node.rawAddChildren(new LeafPsiElement(JSTokenTypes.IDENTIFIER, "Foo"));
    TypeScriptSingleType parsed = (TypeScriptSingleType)TypeScriptElementTypes.SINGLE_TYPE.construct(node);
    TypeScriptSingleTypeStub stub = TypeScriptElementTypes.SINGLE_TYPE.createStub(parsed, null);

    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (StubOutputStream out = new StubOutputStream(bytes)) {
      TypeScriptElementTypes.SINGLE_TYPE.serialize(stub, out);
    }
    TypeScriptSingleTypeStub back;
    try (StubInputStream in = new StubInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
      back = TypeScriptElementTypes.SINGLE_TYPE.deserialize(in, null);
    }
    assertEquals("ns.Foo", back.getQualifiedTypeName());
    assertEquals("ns.Foo", back.getPsi().getQualifiedTypeName());
    assertSame(TypeScriptElementTypes.SINGLE_TYPE, back.getStubType());
  }
}
