/*
 * Parses a TypeScript object type literal, makes its stub, writes the stub to bytes and reads it
 * back. The stub must keep the same element type and build an object type implementation again.
 */
package com.intellij.lang.javascript.types;

import com.intellij.lang.javascript.JavaScriptSupportLoader;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptObjectType;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptObjectTypeImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptObjectTypeStub;
import com.intellij.lang.typescript.TypeScriptStubElementTypes;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.util.PsiTreeUtil;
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
    TypeScriptObjectType parsed = PsiTreeUtil.findChildOfType(PsiFileFactory.getInstance(new Project() {}).createFileFromText(
      "a.ts", JavaScriptSupportLoader.TYPESCRIPT, "let o: {a: string};"), TypeScriptObjectType.class);
    // The literal {a: string} has exactly one member.
    assertEquals(1, parsed.getTypeMembers().length);
    TypeScriptObjectTypeStub stub = TypeScriptStubElementTypes.OBJECT_TYPE.createStub(parsed, null);

    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (StubOutputStream out = new StubOutputStream(bytes)) {
      TypeScriptStubElementTypes.OBJECT_TYPE.serialize(stub, out);
    }
    // Declared outside the try so it can be checked after the input stream is closed.
    TypeScriptObjectTypeStub back;
    try (StubInputStream in = new StubInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
      back = TypeScriptStubElementTypes.OBJECT_TYPE.deserialize(in, null);
    }
    assertSame(TypeScriptStubElementTypes.OBJECT_TYPE, back.getStubType());
    assertInstanceOf(TypeScriptObjectTypeImpl.class, back.getPsi());
  }
}
