/*
 * Checks JSTypeKeyTypeImpl, a key literal tied to the record types it was taken from. For a key,
 * the type gathers the matching property declarations from every base record and reports the key
 * as optional when one of them is optional. After a trip through JSTypeSerializer only the literal
 * remains, without the bases.
 */
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.JavaScriptSupportLoader;
import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptObjectType;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.util.PsiTreeUtil;
import org.junit.jupiter.api.Test;

import java.text.StringCharacterIterator;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class JSTypeKeyTypeImplTest {
  private static final JSTypeSource TS = new JSTypeSource(JSTypeSource.SourceLanguage.TS, true);

  /** The record of the parsed object type, whose properties are declared by their signatures. */
  private static JSRecordType record(String objectType) {
    // Parses "let o: <objectType>;" as a TypeScript file named a.ts and takes the first object
    // type literal found.
    return PsiTreeUtil.findChildOfType(PsiFileFactory.getInstance(new Project() {}).createFileFromText(
      "a.ts", JavaScriptSupportLoader.TYPESCRIPT, "let o: " + objectType + ";"), TypeScriptObjectType.class).getJSType().asRecordType();
  }

  @Test
  void aKeyFromKeyofKnowsTheDeclarationsAndOptionalMarkOfItsProperty() {
    // keyof {a?: string} | keyof {a: string; }, key "a"
    JSTypeKeyTypeImpl key = new JSTypeKeyTypeImpl("a", List.of(record("{a?: string}"), record("{a: string}")), TS);
    // Key "a" is looked up in each base, giving both signatures in base order; one of them is
    // optional, so the key is optional too.
    assertEquals(List.of("a?: string", "a: string"), key.getKeySourceElements().stream().map(PsiElement::getText).toList());
    assertTrue(key.isOptional());

    JSTypeKeyTypeImpl other = new JSTypeKeyTypeImpl("b", List.of(record("{a?: string}")), TS);
    // Key "b" is in no base, so it has no source elements and is not optional.
    assertTrue(other.getKeySourceElements().isEmpty());
    assertFalse(other.isOptional());
  }

  @Test
  void aStoredKeyComesBackAsTheSameLiteralWithoutBases() {
    JSTypeKeyTypeImpl key = new JSTypeKeyTypeImpl("a", List.of(record("{a?: string}")), TS);
    StringBuilder out = new StringBuilder();
    JSTypeSerializer.TYPE_SERIALIZER.write(key, out);
    JSType back = JSTypeSerializer.TYPE_SERIALIZER.read(TS, new StringCharacterIterator(out.toString()));
    // The stored form keeps only the literal, so the key read back has no source elements.
    JSTypeKeyTypeImpl backKey = assertInstanceOf(JSTypeKeyTypeImpl.class, back);
    assertEquals("a", backKey.getLiteral());
    assertTrue(backKey.getKeySourceElements().isEmpty());
  }
}
