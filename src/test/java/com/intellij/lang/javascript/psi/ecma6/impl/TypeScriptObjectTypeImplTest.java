/*
 * Checks the object type literal `{ a?: string; b; [key: string]: string }`: the record type it
 * calculates, and which references its processDeclarations offers the index signature to. The file
 * is parsed once into a static field, and both tests only read it.
 */
package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.javascript.JavaScriptSupportLoader;
import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptIndexSignature;
import com.intellij.lang.javascript.psi.types.JSSimpleRecordTypeImpl;
import com.intellij.lang.javascript.psi.types.primitives.JSStringType;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.ResolveState;
import com.intellij.psi.util.PsiTreeUtil;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class TypeScriptObjectTypeImplTest {
  private static final PsiFile FILE = PsiFileFactory.getInstance(new Project() {}).createFileFromText(
    "a.ts", JavaScriptSupportLoader.TYPESCRIPT, "let o: { a?: string; b; [key: string]: string };\nx;\no.x;");

  private static TypeScriptObjectTypeImpl objectType() {
    return PsiTreeUtil.findChildOfType(FILE, TypeScriptObjectTypeImpl.class);
  }

  @Test
  void theTypeIsARecordOfThePropertySignaturesWithTheirDeclaredTypes() {
    TypeScriptObjectTypeImpl objectType = objectType();
    // Two property signatures and the index signature.
    assertEquals(3, objectType.getTypeMembers().length);
    JSType type = objectType.calculateType();
    assertInstanceOf(JSSimpleRecordTypeImpl.class, type);
    List<JSRecordType.TypeMember> members = ((JSSimpleRecordTypeImpl)type).getTypeMembers();
    assertEquals(3, members.size());
    // Members keep source order, so a comes first.
    JSRecordType.PropertySignature a = (JSRecordType.PropertySignature)members.get(0);
    assertEquals("a", a.getMemberName());
    assertTrue(a.isOptional());
    assertInstanceOf(JSStringType.class, a.getJSType());
    JSRecordType.PropertySignature b = ((JSSimpleRecordTypeImpl)type).findPropertySignature("b");
    assertNotNull(b);
    assertFalse(b.isOptional());
    // b has no annotation, so its type is null rather than any.
    assertNull(b.getJSType());
  }

  @Test
  void onlyAQualifiedReferenceIsOfferedTheIndexSignature() {
    // The references come in document order: x, then o.x, whose qualifier o comes after it.
    List<JSReferenceExpression> references = new ArrayList<>(PsiTreeUtil.findChildrenOfType(FILE, JSReferenceExpression.class));
    JSReferenceExpression x = references.get(0), ox = references.get(1);
    assertEquals("o.x", ox.getText());
    TypeScriptObjectTypeImpl objectType = objectType();
    List<PsiElement> offered = new ArrayList<>();
    // The processor keeps going, because ArrayList.add returns true. An unqualified name is
    // offered nothing, and the call ends with true.
    assertTrue(objectType.processDeclarations((element, state) -> offered.add(element), ResolveState.initial(), null, x));
    assertEquals(List.of(), offered);

    // This processor stops after its first element, and processDeclarations reports the stop by
    // returning false.
    assertFalse(objectType.processDeclarations((element, state) -> !offered.add(element), ResolveState.initial(), null, ox));
    assertEquals(1, offered.size());
    assertInstanceOf(TypeScriptIndexSignature.class, offered.get(0));
  }
}
