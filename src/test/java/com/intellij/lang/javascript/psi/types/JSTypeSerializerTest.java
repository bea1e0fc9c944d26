/*
 * Checks the text form written and read by JSTypeSerializer. TYPES_SERIALIZER writes a list of
 * types and reads exactly as many as it wrote, so several lists can follow one another in one
 * text. A round trip keeps each type's flags and context and returns the known singletons. Damaged
 * input is refused with JSTypeDeserializationException, and the low-level string, int and boolean
 * helpers read back in the order they were written.
 */
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.primitives.JSNullType;
import com.intellij.lang.javascript.psi.types.primitives.JSNumberType;
import com.intellij.lang.javascript.psi.types.primitives.JSPrimitiveArrayType;
import com.intellij.lang.javascript.psi.types.primitives.JSObjectType;
import com.intellij.lang.javascript.psi.types.primitives.JSStringType;
import com.intellij.lang.javascript.psi.types.primitives.JSSymbolType;
import com.intellij.lang.javascript.psi.types.primitives.JSUndefinedType;
import com.intellij.lang.javascript.psi.types.primitives.JSVoidType;
import com.intellij.lang.javascript.psi.types.primitives.TypeScriptIntrinsicJSTypeImpl;
import com.intellij.lang.javascript.psi.types.primitives.TypeScriptNeverJSTypeImpl;
import org.junit.jupiter.api.Test;

import java.text.StringCharacterIterator;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class JSTypeSerializerTest {
  private static final JSTypeSource TS = JSTypeSource.EMPTY_TS;

  private static String write(List<JSType> types) {
    StringBuilder out = new StringBuilder();
    JSTypeSerializer.TYPES_SERIALIZER.write(types, out);
    return out.toString();
  }

  private static List<JSType> read(String stored) {
    return JSTypeSerializer.TYPES_SERIALIZER.read(TS, new StringCharacterIterator(stored));
  }

  @Test
  void typesComeBackFromTheirStoredText() {
    // Covers primitives with both primitive flags and several contexts, the any and unknown
    // singletons, never, nested arrays, type predicates, indexed access, type operators, string
    // mapping and intrinsic types.
    List<JSType> types = List.of(new JSStringType(true, TS, JSTypeContext.INSTANCE),
                                 new JSStringType(false, TS, JSTypeContext.STATIC),
                                 new JSSymbolType(true, TS, JSTypeContext.INSTANCE),
                                 new JSUndefinedType(TS), new JSNullType(TS),
                                 JSAnyType.get(true), JSUnknownType.JS_INSTANCE,
                                 new JSNumberType(false, TS, JSTypeContext.INSTANCE), new JSObjectType(TS, JSTypeContext.UNKNOWN),
                                 new JSVoidType(true, TS, JSTypeContext.INSTANCE), new TypeScriptNeverJSTypeImpl(TS),
                                 new JSReadonlyArrayTypeImpl(new JSArrayTypeImpl(new JSBooleanLiteralTypeImpl(true, false, TS), TS), TS),
                                 new TypeScriptTypePredicateTypeImpl("x", null, true, TS),
                                 new TypeScriptTypePredicateTypeImpl("x", new TypeScriptAwaitedJSTypeImpl(JSAnyType.get(true), TS), false, TS),
                                 new TypeScriptIndexedAccessJSTypeImpl(new TypeScriptGenericThisTypeImpl(TS, new JSObjectType(TS, JSTypeContext.INSTANCE)),
                                                                       new TypeScriptTypeOperatorJSTypeImpl(new JSSymbolType(true, TS, JSTypeContext.INSTANCE), "unique", TS), TS),
                                 new TypeScriptStringMappingTypeImpl("Uppercase", new JSStringType(true, TS, JSTypeContext.INSTANCE), TS),
                                 new TypeScriptIntrinsicJSTypeImpl(TS), new JSPrimitiveArrayType(TS, JSTypeContext.INSTANCE));
    // Besides list equality, the checks cover what equality alone might miss: the second string's
    // non-primitive flag and STATIC context, and that unknown and any come back as the same
    // objects.
    List<JSType> back = read(write(types));
    assertEquals(types, back);
    assertFalse(((JSStringType)back.get(1)).isPrimitive());
    assertEquals(JSTypeContext.STATIC, ((JSStringType)back.get(1)).getTypeContext());
    assertSame(JSUnknownType.JS_INSTANCE, back.get(6));
    assertSame(JSAnyType.get(true), back.get(5));
    // Element 11 is a readonly array of arrays of the literal true, printed "readonly true[][]".
    assertEquals("readonly true[][]", back.get(11).getTypeText());
    assertEquals("this[unique symbol]", back.get(14).getTypeText());
    // A predicate with a type and a false flag prints "x is Awaited<any>"; one with a null type
    // and a true flag prints "asserts x".
    assertEquals("x is Awaited<any>", back.get(13).getTypeText());
    assertEquals("asserts x", back.get(12).getTypeText());
  }

  @Test
  void emptyListIsOneTerminator() {
    assertEquals("\u001e", write(List.of()));
    StringCharacterIterator in = new StringCharacterIterator("\u001eX");
    assertEquals(List.of(), JSTypeSerializer.TYPES_SERIALIZER.read(TS, in));
    assertEquals('X', in.current());
  }

  @Test
  void listReadsOnlyTheElementsItsSizeNames() {
    // With two lists written back to back, each read takes only its own elements and leaves the
    // iterator at the start of the next list.
    String one = write(List.of(new JSNullType(TS)));
    String two = write(List.of(new JSNullType(TS), new JSUndefinedType(TS)));
    StringCharacterIterator in = new StringCharacterIterator(one + two);
    assertEquals(1, JSTypeSerializer.TYPES_SERIALIZER.read(TS, in).size());
    assertEquals(2, JSTypeSerializer.TYPES_SERIALIZER.read(TS, in).size());
  }

  @Test
  void brokenStreamsAreRefused() {
    String stored = write(List.of(new JSNullType(TS), new JSNullType(TS)));
    // drop the separator after the first element
    String noSeparator = stored.replaceFirst("\u001f", "");
    assertThrows(JSTypeSerializer.JSTypeDeserializationException.class, () -> read(noSeparator));
    assertThrows(JSTypeSerializer.JSTypeDeserializationException.class, () -> read(stored.replace("null", "nope")));
    assertThrows(JSTypeSerializer.JSTypeDeserializationException.class, () -> read(stored.substring(0, 3)));
  }

  @Test
  void stringsWithControlCharactersSurvive() {
    StringBuilder out = new StringBuilder();
    JSTypeSerializer.writeString("a\u001db\u001fc\u001b", out);
    JSTypeSerializer.writeInt(-42, out);
    JSTypeSerializer.writeBoolean(true, out);
    StringCharacterIterator in = new StringCharacterIterator(out.toString());
    assertEquals("a\u001db\u001fc\u001b", JSTypeSerializer.readString(in));
    assertEquals(-42, JSTypeSerializer.readInt(in));
    assertTrue(JSTypeSerializer.readBoolean(in));
  }
}
