/*
 * Checks that a single-type stub survives a round trip through bytes. The test parses "let x:
 * ns.Foo;", takes the first single-type node and builds its stub. It then serializes the stub into
 * an in-memory buffer and reads it back. Finally it compares the dotted name on the stub, on the
 * PSI that stub yields, and the stub's element type.
 */
package com.intellij.lang.javascript.types;

import com.intellij.lang.javascript.JavaScriptSupportLoader;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptSingleType;
import com.intellij.lang.javascript.psi.stubs.TypeScriptSingleTypeStub;
import com.intellij.lang.typescript.TypeScriptElementTypes;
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

class TypeScriptSingleTypeElementTypeTest {
  @Test
  void aParsedNameIsIndexedAndReadBack() throws IOException {
    TypeScriptSingleType parsed = PsiTreeUtil.findChildOfType(PsiFileFactory.getInstance(new Project() {}).createFileFromText(
      "a.ts", JavaScriptSupportLoader.TYPESCRIPT, "let x: ns.Foo;"), TypeScriptSingleType.class);
    // No parent is passed, so the stub is built as a root with nothing above it.
    TypeScriptSingleTypeStub stub = TypeScriptElementTypes.SINGLE_TYPE.createStub(parsed, null);

    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (StubOutputStream out = new StubOutputStream(bytes)) {
      TypeScriptElementTypes.SINGLE_TYPE.serialize(stub, out);
    }
    TypeScriptSingleTypeStub back;
    try (StubInputStream in = new StubInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
      // No parent is given on reading either, so the read-back stub stands alone.
      back = TypeScriptElementTypes.SINGLE_TYPE.deserialize(in, null);
    }
    assertEquals("ns.Foo", back.getQualifiedTypeName());
    // The PSI taken from the read-back stub must report the same dotted name, ns.Foo, that the
    // parsed text wrote.
    assertEquals("ns.Foo", back.getPsi().getQualifiedTypeName());
    assertSame(TypeScriptElementTypes.SINGLE_TYPE, back.getStubType());
  }
}
