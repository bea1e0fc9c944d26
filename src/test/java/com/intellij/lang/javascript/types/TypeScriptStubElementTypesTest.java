/*
 * Exercises TypeScript stub element types in three ways. The first test creates a stub from parsed
 * PSI, writes it to bytes and reads it back under a parent. The second decides whether a decorator
 * node deserves a stub. The third builds a decorator-declaration stub. The decorator test depends
 * on the registered FrameworkIndexingHandler extensions: it adds one for a single block and
 * removes it in a finally, so later tests see the list unchanged.
 */
package com.intellij.lang.javascript.types;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.JavaScriptSupportLoader;
import com.intellij.lang.javascript.index.FrameworkIndexingHandler;
import com.intellij.lang.javascript.psi.ecma6.ES6Decorator;
import com.intellij.lang.javascript.psi.ecma6.ES6DecoratorDeclaration;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunction;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptInterface;
import com.intellij.lang.javascript.psi.stubs.TypeScriptFunctionStub;
import com.intellij.lang.javascript.psi.stubs.TypeScriptInterfaceStub;
import com.intellij.lang.typescript.TypeScriptStubElementTypes;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.psi.util.PsiTreeUtil;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import static org.junit.jupiter.api.Assertions.*;

class TypeScriptStubElementTypesTest {
  @Test
  void aParsedInterfaceIsStoredAndReadBackUnderItsParent() throws IOException {
    TypeScriptInterface parsed = PsiTreeUtil.findChildOfType(PsiFileFactory.getInstance(new Project() {}).createFileFromText(
      "a.ts", JavaScriptSupportLoader.TYPESCRIPT, "interface I {}"), TypeScriptInterface.class);
    TypeScriptInterfaceStub stub = TypeScriptStubElementTypes.TYPESCRIPT_INTERFACE.createStub(parsed, null);

    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (StubOutputStream out = new StubOutputStream(bytes)) {
      TypeScriptStubElementTypes.TYPESCRIPT_INTERFACE.serialize(stub, out);
    }
    // The parent is a function stub over a bare composite node, so no file is parsed for it; it is
    // the stub the interface is read back under.
    TypeScriptFunctionStub<TypeScriptFunction> parent = TypeScriptStubElementTypes.TYPESCRIPT_FUNCTION.createStub(
      (TypeScriptFunction)TypeScriptStubElementTypes.TYPESCRIPT_FUNCTION.construct(new CompositeElement(TypeScriptStubElementTypes.TYPESCRIPT_FUNCTION)),
      null);
    TypeScriptInterfaceStub back;
    try (StubInputStream in = new StubInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
      // Passing parent to deserialize is what attaches the result: the assertions below expect
      // back to point to parent and to sit in its children list.
      back = TypeScriptStubElementTypes.TYPESCRIPT_INTERFACE.deserialize(in, parent);
    }
    assertSame(TypeScriptStubElementTypes.TYPESCRIPT_INTERFACE, back.getStubType());
    assertSame(parent, back.getParentStub());
    assertTrue(parent.getChildrenStubs().contains(back));
    assertInstanceOf(TypeScriptInterface.class, back.getPsi());
    // a function stub is given no element type by its element type: it takes the one of the table
    assertSame(TypeScriptStubElementTypes.TYPESCRIPT_FUNCTION, parent.getStubType());
    assertInstanceOf(TypeScriptFunction.class, parent.getPsi());
  }

  @Test
  void aDecoratorGetsAStubOnlyWhereItsStubbedAncestorDoes() {
    // Both nodes are built by hand with no file around them, the decorator nested directly in the
    // new expression.
    CompositeElement newExpression = new CompositeElement(TypeScriptStubElementTypes.NEW_EXPRESSION);
    CompositeElement decorator = new CompositeElement(TypeScriptStubElementTypes.ATTRIBUTE);
    newExpression.rawAddChildren(decorator);
    // no indexing handler asks for the new expression's stub, so the decorator inside it gets none
    assertFalse(TypeScriptStubElementTypes.NEW_EXPRESSION.shouldCreateStub(newExpression));
    assertFalse(TypeScriptStubElementTypes.ATTRIBUTE.shouldCreateStub(decorator));
    // By contrast, a decorator on a class in a parsed file gets a stub with no handler registered
    // at all.
    assertTrue(TypeScriptStubElementTypes.ATTRIBUTE.shouldCreateStub(PsiTreeUtil.findChildOfType(PsiFileFactory.getInstance(new Project() {})
      .createFileFromText("d.ts", JavaScriptSupportLoader.TYPESCRIPT, "@dec class A {}"), ES6Decorator.class).getNode()));

    // The handler asks for stubs of new expressions only; with it registered, both the new
    // expression and the decorator inside it flip to true.
    FrameworkIndexingHandler handler = new FrameworkIndexingHandler() {
      @Override
      public boolean shouldCreateStubForCallExpression(ASTNode node) {
        return node.getElementType() == TypeScriptStubElementTypes.NEW_EXPRESSION;
      }
    };
    FrameworkIndexingHandler.EP_NAME.registerExtension(handler);
    try {
      assertTrue(TypeScriptStubElementTypes.NEW_EXPRESSION.shouldCreateStub(newExpression));
      assertTrue(TypeScriptStubElementTypes.ATTRIBUTE.shouldCreateStub(decorator));
    }
    finally {
      // Removing the handler in finally restores the extension list even when an assertion above
      // fails, so other tests do not inherit it.
      FrameworkIndexingHandler.EP_NAME.getExtensionList().remove(handler);
    }
  }

  @Test
  void aDecoratorDeclarationIsNamedByItsIdentifier() {
    ES6DecoratorDeclaration parsed = PsiTreeUtil.findChildOfType(PsiFileFactory.getInstance(new Project() {}).createFileFromText(
      "a.ts", JavaScriptSupportLoader.TYPESCRIPT, "decorator @logged { @wrap }"), ES6DecoratorDeclaration.class);
    // For "decorator @logged { @wrap }" the identifier text is logged: the leading @ is not part
    // of it, and the inner @wrap does not name the declaration.
    assertEquals("logged", parsed.getNameIdentifier().getText());
    StubElement<?> stub = TypeScriptStubElementTypes.ES6_DECORATOR_DECLARATION.createStub(parsed, null);
    assertInstanceOf(ES6DecoratorDeclaration.class, stub.getPsi());
  }
}
