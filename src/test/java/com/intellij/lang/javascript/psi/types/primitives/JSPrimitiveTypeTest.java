/*
 * Tests primitive types: their printed text in each format, whether they accept null, checks
 * against other kinds, and equality. The first constructor flag picks the primitive form, such as
 * "string", over the wrapper form, such as "String".
 */
package com.intellij.lang.javascript.psi.types.primitives;

import com.intellij.lang.javascript.psi.JSType.TypeTextFormat;
import com.intellij.lang.javascript.psi.types.JSTypeContext;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class JSPrimitiveTypeTest {
  private static final JSTypeSource TS = JSTypeSource.EMPTY_TS;
  private static final JSTypeSource JS = JSTypeSource.EMPTY;
  private static final JSTypeSource ECMA = new JSTypeSource(JSTypeSource.SourceLanguage.ECMA, false);

  @Test
  void primitiveAndWrapperTexts() {
    JSStringType primitive = new JSStringType(true, TS, JSTypeContext.INSTANCE);
    JSStringType wrapper = new JSStringType(false, TS, JSTypeContext.INSTANCE);
    assertEquals("string", primitive.getTypeText(TypeTextFormat.PRESENTABLE));
    // RESOLVED format prints the wrapper name even for the primitive.
    assertEquals("String", primitive.getTypeText(TypeTextFormat.RESOLVED));
    assertEquals("String", wrapper.getTypeText(TypeTextFormat.SIMPLE));
    // With an ECMA source, the primitive string still prints as String, and int is a printable
    // type.
    assertEquals("String", new JSStringType(true, ECMA, JSTypeContext.INSTANCE).getTypeText(TypeTextFormat.SIMPLE));
    assertEquals("int", new JSIntType(true, ECMA, JSTypeContext.INSTANCE).getTypeText(TypeTextFormat.SIMPLE));
    // CODE format prints the lowercase name even when the flag is false.
    assertEquals("symbol", new JSSymbolType(false, TS, JSTypeContext.INSTANCE).getTypeText(TypeTextFormat.CODE));
    // The default value is two quote characters, an empty string literal.
    assertEquals("\"\"", primitive.getDefaultValue());
  }

  @Test
  void onlyTheWrapperAcceptsNull() {
    JSNullType nullType = new JSNullType(TS);
    assertFalse(new JSStringType(true, TS, JSTypeContext.INSTANCE).isDirectlyAssignableType(nullType, null));
    // The primitive rejects null and the wrapper accepts it.
    assertTrue(new JSStringType(false, TS, JSTypeContext.INSTANCE).isDirectlyAssignableType(nullType, null));
  }

  @Test
  void stringsAndSymbolsAcceptTheirOwnKindOnly() {
    JSStringType string = new JSStringType(true, TS, JSTypeContext.INSTANCE);
    JSSymbolType symbol = new JSSymbolType(true, TS, JSTypeContext.INSTANCE);
    // Neither the primitive flag nor the static context stops one string from accepting another.
    assertTrue(string.isDirectlyAssignableType(new JSStringType(false, TS, JSTypeContext.STATIC), null));
    assertFalse(string.isDirectlyAssignableType(symbol, null));
    assertTrue(symbol.isDirectlyAssignableType(new JSSymbolType(false, TS, JSTypeContext.INSTANCE), null));
    assertFalse(symbol.isDirectlyAssignableType(string, null));
  }

  @Test
  void undefinedRejectsNamedTypesOnlyInJavaScript() {
    // With a JavaScript source, undefined does not accept a string.
    assertFalse(new JSUndefinedType(JS).isDirectlyAssignableType(new JSStringType(true, JS, JSTypeContext.INSTANCE), null));
    assertTrue(new JSUndefinedType(JS).isDirectlyAssignableType(new JSUndefinedType(TS), null));
    // Equality and hash code of undefined ignore the source language.
    assertEquals(new JSUndefinedType(JS), new JSUndefinedType(TS));
    assertEquals(new JSUndefinedType(JS).hashCode(), new JSUndefinedType(TS).hashCode());
  }

  @Test
  void primitiveFlagSeparatesEqualTypes() {
    JSStringType primitive = new JSStringType(true, TS, JSTypeContext.INSTANCE);
    // Both the primitive flag and the source language take part in string equality, and equal
    // inputs give equal hash codes.
    assertNotEquals(primitive, new JSStringType(false, TS, JSTypeContext.INSTANCE));
    assertNotEquals(primitive, new JSStringType(true, JS, JSTypeContext.INSTANCE));
    assertEquals(primitive.hashCode(), new JSStringType(true, TS, JSTypeContext.INSTANCE).hashCode());
  }
}
