/*
 * Checks that the parts of a top-level destructuring get stubs, and that a destructuring stub
 * survives serialization. parsed returns the first destructuring element of an ECMAScript 6 file.
 * The first test asks each element type whether to stub the whole element, its object pattern and
 * both property forms. The second writes an array destructuring's stub to bytes and reads it back
 * as a destructuring element.
 */
package com.intellij.lang.javascript.types;

import com.intellij.lang.javascript.JSStubElementTypes;
import com.intellij.lang.javascript.JavaScriptSupportLoader;
import com.intellij.lang.javascript.psi.JSDestructuringElement;
import com.intellij.lang.javascript.psi.JSDestructuringObject;
import com.intellij.lang.javascript.psi.JSDestructuringProperty;
import com.intellij.lang.javascript.psi.impl.JSDestructuringElementImpl;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.psi.util.PsiTreeUtil;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class JSDestructuringElementTypesTest {
  private static JSDestructuringElement parsed(String text) {
    return PsiTreeUtil.findChildOfType(PsiFileFactory.getInstance(new Project() {})
                                         .createFileFromText("a.js", JavaScriptSupportLoader.ECMA_SCRIPT_6, text), JSDestructuringElement.class);
  }

  @Test
  void thePartsOfADestructuringAtTheTopOfAFileGetStubs() {
    // The pattern has a shorthand property a and a renaming property b: c.
    JSDestructuringElement element = parsed("const {a, b: c} = x;");
    assertTrue(JSStubElementTypes.DESTRUCTURING_ELEMENT.shouldCreateStub(element.getNode()));
    assertTrue(JSStubElementTypes.DESTRUCTURING_OBJECT.shouldCreateStub(PsiTreeUtil.findChildOfType(element, JSDestructuringObject.class).getNode()));
    // Tree order puts a first and b: c second, which the next two checks rely on.
    List<JSDestructuringProperty> properties = PsiTreeUtil.findChildrenOfType(element, JSDestructuringProperty.class).stream().toList();
    assertTrue(JSStubElementTypes.DESTRUCTURING_SHORTHANDED_PROPERTY.shouldCreateStub(properties.get(0).getNode()));
    assertTrue(JSStubElementTypes.DESTRUCTURING_PROPERTY.shouldCreateStub(properties.get(1).getNode()));
  }

  @Test
  void aDestructuringIsReadBackFromItsStub() throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (StubOutputStream out = new StubOutputStream(bytes)) {
      // An array pattern this time; the stub is serialized with no parent.
      JSStubElementTypes.DESTRUCTURING_ELEMENT.serialize(JSStubElementTypes.DESTRUCTURING_ELEMENT.createStub(parsed("let [a] = x;"), null), out);
    }
    try (StubInputStream in = new StubInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
      // The stream is closed before this read.
      assertInstanceOf(JSDestructuringElementImpl.class, JSStubElementTypes.DESTRUCTURING_ELEMENT.deserialize(in, null).getPsi());
    }
  }
}
