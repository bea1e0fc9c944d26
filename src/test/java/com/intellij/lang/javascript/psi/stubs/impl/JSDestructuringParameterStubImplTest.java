/*
 * Checks that a destructuring parameter in a TypeScript signature keeps its optional mark, its
 * rest mark and its type annotation when its stub is written with DESTRUCTURING_PARAMETER and read
 * back. The type is kept in the stub as serialized text and compared with what
 * JSTypeUtils.serializeType gives for the parsed annotation. The stub's createPsi is checked for
 * the same flags.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.JSStubElementTypes;
import com.intellij.lang.javascript.JavaScriptSupportLoader;
import com.intellij.lang.javascript.psi.JSDestructuringParameter;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptType;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.psi.util.PsiTreeUtil;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import static org.junit.jupiter.api.Assertions.*;

class JSDestructuringParameterStubImplTest {
  private static JSDestructuringParameter parsed(String text) {
    // The file is parsed as TypeScript, because the first test needs a type annotation on the
    // pattern; the first destructuring parameter found is returned.
    return PsiTreeUtil.findChildOfType(PsiFileFactory.getInstance(new Project() {}).createFileFromText("a.ts", JavaScriptSupportLoader.TYPESCRIPT, text),
                                       JSDestructuringParameter.class);
  }

  /**
   * The output stream is closed before its bytes are read, and the input stream is closed after
   * deserialize returns the stub.
   */
  private static JSDestructuringParameterStubImpl roundTrip(JSDestructuringParameter parsed) throws IOException {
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
    JSDestructuringParameter parsed = parsed("function f({a}?: string) {}");
    JSDestructuringParameterStubImpl back = roundTrip(parsed);
    assertTrue(back.isOptional());
    assertFalse(back.isRest());
    // The stub keeps the type as serialized text, so the comparison is between two strings and not
    // two JSType objects.
    assertEquals(JSTypeUtils.serializeType(PsiTreeUtil.findChildOfType(parsed, TypeScriptType.class).getJSType()), back.getSerializedType());
    // createPsi rebuilds the element from the stub, so the flags must survive without source text.
    JSDestructuringParameter psi = back.createPsi();
    assertTrue(psi.isOptional());
    assertFalse(psi.isRest());
  }

  @Test
  void aRestParameterWithoutTypeStoresNoType() throws IOException {
    JSDestructuringParameterStubImpl back = roundTrip(parsed("function f(...[a, b]) {}"));
    assertTrue(back.isRest());
    assertFalse(back.isOptional());
    // With no annotation, the stored type is null and not an empty string.
    assertNull(back.getSerializedType());
  }
}
