package com.intellij.lang.javascript.types;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptObjectType;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptObjectTypeImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptObjectTypeStub;
import com.intellij.lang.typescript.TypeScriptElementTypes;
import com.intellij.lang.typescript.TypeScriptStubElementTypes;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import static org.junit.jupiter.api.Assertions.*;

class TypeScriptObjectTypeElementTypeTest {
  @Test
  void anObjectTypeLiteralIsStoredAndReadBackAsAnObjectType() throws IOException {
    CompositeElement node = new CompositeElement(TypeScriptStubElementTypes.OBJECT_TYPE);
    node.rawAddChildren(new CompositeElement(TypeScriptElementTypes.PROPERTY_SIGNATURE));
    TypeScriptObjectType parsed = (TypeScriptObjectType)TypeScriptStubElementTypes.OBJECT_TYPE.construct(node);
    assertEquals(1, parsed.getTypeMembers().length);
    TypeScriptObjectTypeStub stub = TypeScriptStubElementTypes.OBJECT_TYPE.createStub(parsed, null);

    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (StubOutputStream out = new StubOutputStream(bytes)) {
      TypeScriptStubElementTypes.OBJECT_TYPE.serialize(stub, out);
    }
    TypeScriptObjectTypeStub back;
    try (StubInputStream in = new StubInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
      back = TypeScriptStubElementTypes.OBJECT_TYPE.deserialize(in, null);
    }
    assertSame(TypeScriptStubElementTypes.OBJECT_TYPE, back.getStubType());
    assertInstanceOf(TypeScriptObjectTypeImpl.class, back.getPsi());
  }
}
