/*
 * Checks that an implicit element made through JSImplicitElementImpl.Builder becomes a
 * JSImplicitElementStructureImpl that keeps its name, namespace, kind, user string and doc marks.
 * It also checks that the structure survives a write and read through data streams and turns back
 * into an equal element. Each test parses a tiny JavaScript file so the builder gets a provider
 * whose preceding doc comment can be inspected. roundTrip does the stream trip and insists that
 * every written byte is read back. The other tests show that forbidding AST access hides the doc
 * marks, and that a function keeps its parameters and return type.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.JavaScriptSupportLoader;
import com.intellij.lang.javascript.psi.JSElementBase;
import com.intellij.lang.javascript.psi.JSQualifiedNameImpl;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.stubs.JSImplicitElement;
import com.intellij.lang.javascript.psi.stubs.JSIndexableImplicitElement;
import com.intellij.lang.javascript.psi.types.JSContext;
import com.intellij.lang.javascript.psi.types.JSUnionType;
import com.intellij.lang.javascript.psi.types.primitives.JSStringType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileFactory;
import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class JSImplicitElementStructureImplTest {
  /**
   * A Project whose user data is always absent: every read gives null and every write is dropped.
   * It only serves as the argument PsiFileFactory.getInstance needs.
   */
  private static final Project PROJECT = new Project() {
    @Override
    public <T> T getUserData(@NotNull Key<T> key) {
      return null;
    }

    @Override
    public <T> void putUserData(@NotNull Key<T> key, T value) {
    }
  };

  /** The parsed statement define(); after the given doc comment. */
  private static PsiElement providerAfter(String docComment) {
    return PsiFileFactory.getInstance(PROJECT).createFileFromText("a.js", JavaScriptSupportLoader.ECMA_SCRIPT_6, docComment + "\ndefine();").getLastChild();
  }

  private static JSImplicitElementStructureImpl roundTrip(JSImplicitElementStructureImpl structure) throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    structure.serialize(new DataOutputStream(bytes));
    DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
    JSImplicitElementStructureImpl back = JSImplicitElementStructureImpl.deserialize(in);
    // A read of -1 means deserialize consumed exactly what serialize wrote, so both sides agree on
    // the layout.
    assertEquals(-1, in.read(), "everything written is read");
    return back;
  }

  @Test
  void aClassFromADeprecatedDocumentedCallKeepsItsNameKindAndMarksThroughTheIndex() throws IOException {
    // Namespace "ui.base" and name "Widget" must join into the qualified name "ui.base.Widget"
    // after the round trip.
    JSImplicitElementImpl.Builder builder = new JSImplicitElementImpl.Builder("Widget", providerAfter("/** @deprecated */"))
      .setNamespace(JSQualifiedNameImpl.fromQualifiedName("ui.base"))
      .setType(JSImplicitElement.Type.Class)
      .setPossiblyUnregisteredUserString("dojo");
    JSImplicitElementImpl element = new JSImplicitElementImpl(builder);
    // toStructure must read the @deprecated tag before the provider into hasJSDoc and
    // isDeprecated, and map Type.Class to ClassOrInterface.CLASS.
    JSImplicitElementStructureImpl structure = (JSImplicitElementStructureImpl)element.toStructure();
    assertTrue(structure.hasJSDoc());
    assertTrue(structure.isDeprecated());
    assertEquals(JSElementBase.ClassOrInterface.CLASS, structure.isClassOrInterface());

    JSImplicitElementStructureImpl back = roundTrip(structure);
    assertEquals(structure, back);
    assertEquals("ui.base.Widget", back.getQualifiedName());
    assertEquals("dojo", back.getUserString());
    // No type string was set, so the stored form must give null back.
    assertNull(back.getTypeString());
    assertEquals("ui.base", back.getJSNamespace().getQualifiedName().getQualifiedName());
    // The namespace context was never set, yet it must come back as INSTANCE.
    assertEquals(JSContext.INSTANCE, back.getJSNamespace().getJSContext());
    // Rebuilding with the original provider must give an element equal to the one the structure
    // came from.
    JSIndexableImplicitElement again = back.toImplicitElement(element.getProvider());
    assertEquals(element, again);
  }

  @Test
  void anAstFreeBuildTakesNoDocMarks() {
    JSImplicitElementImpl.Builder builder = new JSImplicitElementImpl.Builder("Shape", providerAfter("/** @deprecated */"))
      .setType(JSImplicitElement.Type.Interface).forbidAstAccess();
    JSImplicitElementStructureImpl structure = new JSImplicitElementStructureImpl(builder);
    assertFalse(structure.hasJSDoc());
    assertFalse(structure.isDeprecated());
    assertEquals(JSElementBase.ClassOrInterface.INTERFACE, structure.isClassOrInterface());
    // With no namespace set, the qualified name is the plain name alone.
    assertEquals("Shape", structure.getQualifiedName());
  }

  @Test
  void anImplicitFunctionKeepsItsParametersAndReturnType() throws IOException {
    JSImplicitElementImpl.Builder builder = new JSImplicitElementImpl.Builder("format", providerAfter("/** Formats. */"))
      .setTypeString("string|number");
    // "args" gets true for both boolean flags and must read back as a rest parameter; "pattern",
    // with both false, must parse its "string" type into a JSStringType.
    builder.myParameters = List.of(new JSImplicitParameterStructure("pattern", "string", false, false),
                                   new JSImplicitParameterStructure("args", "string[]", true, true));
    JSImplicitFunctionImpl function = new JSImplicitFunctionImpl(builder);
    assertEquals(JSImplicitElement.Type.Function, function.getType());
    // The type string "string|number" becomes the function's return type as a union.
    assertInstanceOf(JSUnionType.class, function.getReturnType());
    assertEquals(2, function.getParameters().length);
    assertInstanceOf(JSStringType.class, function.getParameters()[0].getSimpleType());
    assertTrue(function.getParameters()[1].isRest());
    assertFalse(function.isGetProperty());

    JSImplicitElementStructureImpl back = roundTrip((JSImplicitElementStructureImpl)function.toStructure());
    // deserialize must restore the function-specific structure rather than the base one.
    assertInstanceOf(JSImplicitFunctionStructureImpl.class, back);
    assertEquals(function.toStructure(), back);
    JSType returnType = ((JSImplicitFunctionImpl)back.toImplicitElement(function.getProvider())).getReturnType();
    // Return types are compared by their CODE text, not by object equality.
    assertEquals(function.getReturnType().getTypeText(JSType.TypeTextFormat.CODE), returnType.getTypeText(JSType.TypeTextFormat.CODE));
  }
}
