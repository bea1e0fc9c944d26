package com.intellij.lang.javascript.types;

import com.intellij.lang.javascript.JSStubElementTypes;
import com.intellij.lang.javascript.psi.JSDestructuringElement;
import com.intellij.lang.javascript.psi.impl.JSDestructuringElementImpl;
import com.intellij.lang.typescript.TypeScriptStubElementTypes;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import static org.junit.jupiter.api.Assertions.*;

class JSDestructuringElementTypesTest {
  @Test
  void thePartsOfADestructuringGetStubsWhereItsContainerDoes() {
    // const {a, b: c} = ... at the top of a file
    CompositeElement element = new CompositeElement(JSStubElementTypes.DESTRUCTURING_ELEMENT);
    CompositeElement object = new CompositeElement(JSStubElementTypes.DESTRUCTURING_OBJECT);
    CompositeElement shorthand = new CompositeElement(JSStubElementTypes.DESTRUCTURING_SHORTHANDED_PROPERTY);
    CompositeElement property = new CompositeElement(JSStubElementTypes.DESTRUCTURING_PROPERTY);
    element.rawAddChildren(object);
    object.rawAddChildren(shorthand, property);
    assertTrue(JSStubElementTypes.DESTRUCTURING_ELEMENT.shouldCreateStub(element));
    assertTrue(JSStubElementTypes.DESTRUCTURING_OBJECT.shouldCreateStub(object));
    assertTrue(JSStubElementTypes.DESTRUCTURING_SHORTHANDED_PROPERTY.shouldCreateStub(shorthand));
    assertTrue(JSStubElementTypes.DESTRUCTURING_PROPERTY.shouldCreateStub(property));

    // inside an expression that keeps no stub, none of them gets one
    CompositeElement newExpression = new CompositeElement(TypeScriptStubElementTypes.NEW_EXPRESSION);
    newExpression.rawAddChildren(element);
    assertFalse(JSStubElementTypes.DESTRUCTURING_ELEMENT.shouldCreateStub(element));
    assertFalse(JSStubElementTypes.DESTRUCTURING_PROPERTY.shouldCreateStub(property));

    // a property outside any destructuring gets none
    assertFalse(JSStubElementTypes.DESTRUCTURING_PROPERTY.shouldCreateStub(new CompositeElement(JSStubElementTypes.DESTRUCTURING_PROPERTY)));
  }

  @Test
  void aDestructuringIsReadBackFromItsStub() throws IOException {
    JSDestructuringElement parsed =
      (JSDestructuringElement)JSStubElementTypes.DESTRUCTURING_ELEMENT.construct(new CompositeElement(JSStubElementTypes.DESTRUCTURING_ELEMENT));
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (StubOutputStream out = new StubOutputStream(bytes)) {
      JSStubElementTypes.DESTRUCTURING_ELEMENT.serialize(JSStubElementTypes.DESTRUCTURING_ELEMENT.createStub(parsed, null), out);
    }
    try (StubInputStream in = new StubInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
      assertInstanceOf(JSDestructuringElementImpl.class, JSStubElementTypes.DESTRUCTURING_ELEMENT.deserialize(in, null).getPsi());
    }
  }
}
