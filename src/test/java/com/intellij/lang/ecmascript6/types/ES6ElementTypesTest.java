/*
 * Checks the ES6 stub element types. Stubs made from parsed ES6 text are written to a stub stream
 * and read back, in the same order, with their element types, parent links and PSI. The tests also
 * check a few types' index and id settings. parsed builds each element from a fresh parse in a
 * project with no overrides and takes the first element of the wanted class.
 */
package com.intellij.lang.ecmascript6.types;

import com.intellij.lang.ecmascript6.ES6StubElementTypes;
import com.intellij.lang.ecmascript6.psi.ES6AssignmentProperty;
import com.intellij.lang.ecmascript6.psi.ES6Class;
import com.intellij.lang.ecmascript6.psi.ES6ExportSpecifier;
import com.intellij.lang.ecmascript6.psi.ES6ExportedDefaultBinding;
import com.intellij.lang.ecmascript6.psi.impl.ES6ClassExpressionImpl;
import com.intellij.lang.ecmascript6.psi.impl.ES6ClassImpl;
import com.intellij.lang.ecmascript6.psi.stubs.ES6ClassStub;
import com.intellij.lang.ecmascript6.psi.stubs.ES6ExportSpecifierStub;
import com.intellij.lang.ecmascript6.psi.stubs.ES6ReferenceListStub;
import com.intellij.lang.javascript.JavaScriptSupportLoader;
import com.intellij.lang.javascript.psi.ecma6.ES6ReferenceList;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import static org.junit.jupiter.api.Assertions.*;

class ES6ElementTypesTest {
  /** The first element of the class in the parsed ES6 text. */
  private static <T extends PsiElement> T parsed(String text, Class<T> elementClass) {
    // findChildOfType searches the whole tree, so the result may be nested anywhere below the
    // file.
    return PsiTreeUtil.findChildOfType(PsiFileFactory.getInstance(new Project() {}).createFileFromText("a.js", JavaScriptSupportLoader.ECMA_SCRIPT_6, text),
                                       elementClass);
  }

  @Test
  void stubTreesComeBackWithTheirElementTypes() throws IOException {
    // The list stub is a root; the export specifier stub is made with it as parent, giving the
    // list one child before anything is written.
    ES6ReferenceListStub listStub = ES6StubElementTypes.EXTENDS_LIST.createStub(parsed("class A extends B {}", ES6ReferenceList.class), null);
    ES6ExportSpecifierStub specifier = ES6StubElementTypes.EXPORT_SPECIFIER.createStub(parsed("export {a};", ES6ExportSpecifier.class), listStub);

    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    // The stream is closed before its bytes are taken, so everything written is in the byte array.
    try (StubOutputStream out = new StubOutputStream(bytes)) {
      ES6StubElementTypes.EXTENDS_LIST.serialize(listStub, out);
      ES6StubElementTypes.EXPORT_SPECIFIER.serialize(specifier, out);
    }
    StubInputStream in = new StubInputStream(new ByteArrayInputStream(bytes.toByteArray()));
    // Reads must follow the write order, list then specifier; passing listBack as parent rebuilds
    // the one-child link checked below.
    ES6ReferenceListStub listBack = ES6StubElementTypes.EXTENDS_LIST.deserialize(in, null);
    ES6ExportSpecifierStub specifierBack = ES6StubElementTypes.EXPORT_SPECIFIER.deserialize(in, listBack);

    assertSame(ES6StubElementTypes.EXTENDS_LIST, listBack.getStubType());
    assertSame(ES6StubElementTypes.EXPORT_SPECIFIER, specifierBack.getStubType());
    assertEquals(1, listBack.getChildrenStubs().size());
    // The PSI of a read-back stub is built on that stub, not on the parsed element.
    ES6ExportSpecifier psi = specifierBack.getPsi();
    assertSame(specifierBack, ((JSStubElementImpl<?>)psi).getStub());
    assertSame(ES6StubElementTypes.EXTENDS_LIST, ((JSStubElementImpl<?>)listBack.getPsi()).getElementType());
  }

  @Test
  void classStubsKeepWhetherTheyAreExpressions() throws IOException {
    ES6Class psi = parsed("class A {}", ES6Class.class);
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (StubOutputStream out = new StubOutputStream(bytes)) {
      // A class parsed from a declaration is written through the class expression type, so what
      // comes back follows the type used rather than the source text.
      ES6StubElementTypes.CLASS_EXPRESSION.serialize(ES6StubElementTypes.CLASS_EXPRESSION.createStub(psi, null), out);
      // An assignment property stub made from an anonymous element is written after it and read
      // second.
      ES6StubElementTypes.ASSIGNMENT_PROPERTY.serialize(ES6StubElementTypes.ASSIGNMENT_PROPERTY.createStub(new ES6AssignmentProperty() {}, null), out);
    }
    StubInputStream in = new StubInputStream(new ByteArrayInputStream(bytes.toByteArray()));
    ES6ClassStub expression = ES6StubElementTypes.CLASS_EXPRESSION.deserialize(in, null);
    assertInstanceOf(ES6ClassExpressionImpl.class, expression.getPsi());
    // The same PSI, through the CLASS type, gives the declaration implementation.
    assertInstanceOf(ES6ClassImpl.class, ES6StubElementTypes.CLASS.createStub(psi, null).getPsi());
    assertInstanceOf(ES6AssignmentProperty.class, ES6StubElementTypes.ASSIGNMENT_PROPERTY.deserialize(in, null).getPsi());
  }

  @Test
  void defaultBindingsAreKeptOutOfTheSymbolIndex() {
    // An exported default binding is kept out of the symbol index, while an export specifier is
    // indexed.
    assertFalse(ES6StubElementTypes.EXPORTED_DEFAULT_BINDING.shouldIndexSymbol(new ES6ExportedDefaultBinding() {}));
    assertTrue(ES6StubElementTypes.EXPORT_SPECIFIER.shouldIndexSymbol(parsed("export {a};", ES6ExportSpecifier.class)));
    assertEquals("JS.EXPORT_DEFAULT_ASSIGNMENT", ES6StubElementTypes.EXPORT_DEFAULT_ASSIGNMENT.getExternalId());
  }
}
