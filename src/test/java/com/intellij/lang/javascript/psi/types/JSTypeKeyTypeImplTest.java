package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.primitives.JSStringType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.tree.IElementType;
import org.junit.jupiter.api.Test;

import java.text.StringCharacterIterator;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class JSTypeKeyTypeImplTest {
  private static final JSTypeSource TS = new JSTypeSource(JSTypeSource.SourceLanguage.TS, true);
  private static final IElementType NAME = new IElementType("NAME", null);

  private static JSRecordType record(String name, boolean optional, PsiElement declaration) {
    JSType string = new JSStringType(true, TS, JSTypeContext.INSTANCE);
    return new JSRecordTypeImpl(TS, List.of(new JSRecordTypeImpl.PropertySignatureImpl(
      name, string, optional, false, JSRecordMemberSourceFactory.createSource(List.of(declaration)))));
  }

  @Test
  void aKeyFromKeyofKnowsTheDeclarationsAndOptionalMarkOfItsProperty() {
    // keyof {a?: string} | keyof {a: string; }, key "a"
    PsiElement first = new LeafPsiElement(NAME, "a");
    PsiElement second = new LeafPsiElement(NAME, "a");
    JSTypeKeyTypeImpl key = new JSTypeKeyTypeImpl("a", List.of(record("a", true, first), record("a", false, second)), TS);
    assertEquals(List.of(first, second), key.getKeySourceElements());
    assertTrue(key.isOptional());
    assertEquals("{a?: string}", record("a", true, first).getTypeText());

    JSTypeKeyTypeImpl other = new JSTypeKeyTypeImpl("b", List.of(record("a", true, first)), TS);
    assertTrue(other.getKeySourceElements().isEmpty());
    assertFalse(other.isOptional());
  }

  @Test
  void aStoredKeyComesBackAsTheSameLiteralWithoutBases() {
    JSTypeKeyTypeImpl key = new JSTypeKeyTypeImpl("a", List.of(record("a", true, new LeafPsiElement(NAME, "a"))), TS);
    StringBuilder out = new StringBuilder();
    JSTypeSerializer.TYPE_SERIALIZER.write(key, out);
    JSType back = JSTypeSerializer.TYPE_SERIALIZER.read(TS, new StringCharacterIterator(out.toString()));
    JSTypeKeyTypeImpl backKey = assertInstanceOf(JSTypeKeyTypeImpl.class, back);
    assertEquals("a", backKey.getLiteral());
    assertTrue(backKey.getKeySourceElements().isEmpty());
  }
}
