/*
 * Checks boolean literal types, array and readonly array types, and how nested types are printed.
 * A literal prints its value or "boolean" depending on its widening flag, the source language and
 * the text format. Its assignability and equality depend on both the value and that flag. Array
 * assignability follows the element types and the readonly rule, and nested text adds parentheses
 * only where a prefix would otherwise seem to apply to the whole array.
 */
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType.TypeTextFormat;
import com.intellij.lang.javascript.psi.types.JSDecoratedType.TypeDecoration;
import com.intellij.lang.javascript.psi.types.primitives.JSBooleanType;
import com.intellij.lang.javascript.psi.types.primitives.JSNumberType;
import com.intellij.lang.javascript.psi.types.primitives.JSPrimitiveArrayType;
import com.intellij.lang.javascript.psi.types.primitives.JSPrimitiveReadonlyArrayType;
import com.intellij.lang.javascript.psi.types.primitives.JSStringType;
import org.junit.jupiter.api.Test;

import java.util.EnumSet;

import static org.junit.jupiter.api.Assertions.*;

class JSLiteralAndArrayTypesTest {
  private static final JSTypeSource TS = JSTypeSource.EMPTY_TS;
  private static final JSTypeSource JS = JSTypeSource.EMPTY;

  @Test
  void literalTextDependsOnWideningLanguageAndFormat() {
    // The constructor takes the value, then the widening flag, then the source.
    JSBooleanLiteralTypeImpl widening = new JSBooleanLiteralTypeImpl(true, true, TS);
    assertEquals("true", widening.getTypeText(TypeTextFormat.PRESENTABLE));
    // A widening literal prints "true" for display but "boolean" as code; a non-widening one
    // prints "true" as code.
    assertEquals("boolean", widening.getTypeText(TypeTextFormat.CODE));
    assertEquals("true", new JSBooleanLiteralTypeImpl(true, false, TS).getTypeText(TypeTextFormat.CODE));
    // Under a JavaScript source a literal prints as "boolean" in both formats tried, whatever its
    // flags.
    assertEquals("boolean", new JSBooleanLiteralTypeImpl(false, true, JS).getTypeText(TypeTextFormat.PRESENTABLE));
    assertEquals("boolean", new JSBooleanLiteralTypeImpl(false, false, JS).getTypeText(TypeTextFormat.SIMPLE));
    // RESOLVED text names the boolean wrapper type, "Boolean".
    assertEquals("Boolean", widening.getTypeText(TypeTextFormat.RESOLVED));
  }

  @Test
  void literalsAcceptTheirOwnValueUnlessTheyWiden() {
    JSBooleanLiteralTypeImpl trueOnly = new JSBooleanLiteralTypeImpl(true, false, TS);
    JSBooleanLiteralTypeImpl falseOnly = new JSBooleanLiteralTypeImpl(false, false, TS);
    JSBooleanType anyBoolean = new JSBooleanType(true, TS, JSTypeContext.INSTANCE);
    // A non-widening true accepts any true literal and rejects false and plain boolean; a widening
    // true accepts false as well, and plain boolean accepts false.
    assertTrue(trueOnly.isDirectlyAssignableType(new JSBooleanLiteralTypeImpl(true, true, TS), null));
    assertFalse(trueOnly.isDirectlyAssignableType(falseOnly, null));
    assertFalse(trueOnly.isDirectlyAssignableType(anyBoolean, null));
    assertTrue(new JSBooleanLiteralTypeImpl(true, true, TS).isDirectlyAssignableType(falseOnly, null));
    assertTrue(anyBoolean.isDirectlyAssignableType(falseOnly, null));
    // Equality weighs both value and widening flag, so differing in either one makes two literals
    // unequal.
    assertNotEquals(trueOnly, falseOnly);
    assertNotEquals(trueOnly, new JSBooleanLiteralTypeImpl(true, true, TS));
    // Two literals equal in value and flag must share a hash code.
    assertEquals(trueOnly.hashCode(), new JSBooleanLiteralTypeImpl(true, false, TS).hashCode());
  }

  @Test
  void arraysAcceptArraysOfWhatTheirElementsAccept() {
    JSArrayTypeImpl strings = new JSArrayTypeImpl(new JSStringType(true, TS, JSTypeContext.INSTANCE), TS);
    JSArrayTypeImpl numbers = new JSArrayTypeImpl(new JSNumberType(true, TS, JSTypeContext.INSTANCE), TS);
    JSReadonlyArrayTypeImpl readonlyStrings = new JSReadonlyArrayTypeImpl(strings.getType(), TS);
    // Element types decide assignability, so a non-primitive string array fits, while a number
    // array does not.
    assertTrue(strings.isDirectlyAssignableType(new JSArrayTypeImpl(new JSStringType(false, TS, JSTypeContext.INSTANCE), TS), null));
    assertFalse(strings.isDirectlyAssignableType(numbers, null));
    // A readonly array does not fit a mutable one, but a mutable array fits a readonly one.
    assertFalse(strings.isDirectlyAssignableType(readonlyStrings, null));
    assertTrue(readonlyStrings.isDirectlyAssignableType(strings, null));
    // The primitive array type accepts a mutable number array but not a readonly one, and the
    // readonly primitive array accepts the readonly one.
    assertTrue(new JSPrimitiveArrayType(TS, JSTypeContext.INSTANCE).isDirectlyAssignableType(numbers, null));
    assertFalse(new JSPrimitiveArrayType(TS, JSTypeContext.INSTANCE).isDirectlyAssignableType(readonlyStrings, null));
    assertTrue(new JSPrimitiveReadonlyArrayType(TS, JSTypeContext.INSTANCE).isDirectlyAssignableType(readonlyStrings, null));
  }

  @Test
  void nestedTypesPrintInParenthesesOnlyWhenTheyWouldBindWrongly() {
    JSDecoratedTypeImpl nullable = new JSDecoratedTypeImpl(JS, new JSStringType(true, JS, JSTypeContext.INSTANCE),
                                                           EnumSet.of(TypeDecoration.JSDOC_NULLABLE));
    // A nullable mark on the array prints before the whole, "?string[]", while an array of
    // nullable strings needs "(?string)[]" so the mark binds to the element.
    assertEquals("?string[]", new JSDecoratedTypeImpl(JS, new JSArrayTypeImpl(nullable.getType(), JS),
                                                      EnumSet.of(TypeDecoration.JSDOC_NULLABLE)).getTypeText());
    assertEquals("(?string)[]", new JSArrayTypeImpl(nullable, JS).getTypeText());
    // keyof applied to a readonly array prints with no parentheses.
    assertEquals("keyof readonly string[]",
                 new TypeScriptTypeOperatorJSTypeImpl(new JSReadonlyArrayTypeImpl(nullable.getType(), TS), "keyof", TS).getTypeText());
  }
}
