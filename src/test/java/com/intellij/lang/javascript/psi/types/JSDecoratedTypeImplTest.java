/*
 * Checks JSDecoratedTypeImpl, which wraps a type with a set of TypeDecoration marks. The marks
 * decide how the type's text starts and whether null may be assigned, and the wrapped type decides
 * everything else. Decorating a decorated type merges the marks into one wrapper, only the JSDoc
 * marks survive JSTypeSerializer, and transformTypeHierarchy rebuilds the wrapper only when the
 * wrapped type changes.
 */
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSType.TypeTextFormat;
import com.intellij.lang.javascript.psi.types.JSDecoratedType.TypeDecoration;
import com.intellij.lang.javascript.psi.types.primitives.JSNullType;
import com.intellij.lang.javascript.psi.types.primitives.JSNumberType;
import com.intellij.lang.javascript.psi.types.primitives.JSStringType;
import org.junit.jupiter.api.Test;

import java.text.StringCharacterIterator;
import java.util.EnumSet;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

class JSDecoratedTypeImplTest {
  private static final JSTypeSource JS = JSTypeSource.EMPTY;
  private final JSStringType string = new JSStringType(true, JS, JSTypeContext.INSTANCE);

  private JSDecoratedTypeImpl decorated(JSType type, TypeDecoration... decorations) {
    // EnumSet.of(first, rest) needs at least one mark; the first one is repeated in the varargs
    // array and the set absorbs it. Calling with no marks throws ArrayIndexOutOfBoundsException.
    return new JSDecoratedTypeImpl(JS, type, EnumSet.of(decorations[0], decorations));
  }

  @Test
  void jsDocMarksPrefixTheText() {
    // JSDOC_NULLABLE prints as a leading "?" and JSDOC_NOTNULL as a leading "!".
    assertEquals("?string", decorated(string, TypeDecoration.JSDOC_NULLABLE).getTypeText(TypeTextFormat.PRESENTABLE));
    assertEquals("!string", decorated(string, TypeDecoration.JSDOC_NOTNULL).getTypeText(TypeTextFormat.PRESENTABLE));
    // Under a TypeScript source the same JSDoc mark is left out of the CODE text.
    JSDecoratedTypeImpl ts = new JSDecoratedTypeImpl(JSTypeSource.EMPTY_TS, string, EnumSet.of(TypeDecoration.JSDOC_NULLABLE));
    assertEquals("string", ts.getTypeText(TypeTextFormat.CODE));
  }

  @Test
  void decoratingADecoratedTypeMergesTheMarks() {
    // The outer wrapper holds the plain string rather than the inner wrapper, with both mark sets
    // combined.
    JSDecoratedTypeImpl twice = decorated(decorated(string, TypeDecoration.JSDOC_NULLABLE), TypeDecoration.INFERRED_NULL);
    assertSame(string, twice.getOriginalType());
    assertEquals(EnumSet.of(TypeDecoration.JSDOC_NULLABLE, TypeDecoration.INFERRED_NULL), twice.getDecorations());
  }

  @Test
  void nullabilityDecidesNullTheWrappedTypeTheRest() {
    JSNullType nullType = new JSNullType(JS);
    JSDecoratedTypeImpl notNull = decorated(string, TypeDecoration.JSDOC_NOTNULL);
    JSDecoratedTypeImpl nullable = decorated(string, TypeDecoration.JSDOC_NULLABLE);
    // Null is judged by the marks: notNull rejects null and a nullable string, and nullable
    // accepts null. Other values go to the wrapped type, so a non-primitive string fits and a
    // number does not.
    assertFalse(notNull.isDirectlyAssignableType(nullType, null));
    assertFalse(notNull.isDirectlyAssignableType(nullable, null));
    assertTrue(nullable.isDirectlyAssignableType(nullType, null));
    assertTrue(notNull.isDirectlyAssignableType(new JSStringType(false, JS, JSTypeContext.INSTANCE), null));
    assertFalse(nullable.isDirectlyAssignableType(new JSNumberType(true, JS, JSTypeContext.INSTANCE), null));
  }

  @Test
  void onlyJsDocMarksAreStored() {
    // INFERRED_UNDEFINED is not written, so only the two JSDoc marks and the wrapped string come
    // back.
    JSDecoratedTypeImpl type = decorated(string, TypeDecoration.JSDOC_NOTNULL, TypeDecoration.JSDOC_NULLABLE, TypeDecoration.INFERRED_UNDEFINED);
    StringBuilder out = new StringBuilder();
    JSTypeSerializer.TYPE_SERIALIZER.write(type, out);
    JSType back = JSTypeSerializer.TYPE_SERIALIZER.read(JS, new StringCharacterIterator(out.toString()));
    assertEquals(Set.of(TypeDecoration.JSDOC_NOTNULL, TypeDecoration.JSDOC_NULLABLE), ((JSDecoratedType)back).getDecorations());
    assertEquals(string, ((JSDecoratedType)back).getOriginalType());
    assertEquals(decorated(string, TypeDecoration.JSDOC_NOTNULL, TypeDecoration.JSDOC_NULLABLE), back);
  }

  @Test
  void transformRebuildsOnlyWhenTheWrappedTypeChanges() {
    JSDecoratedTypeImpl type = decorated(string, TypeDecoration.JSDOC_NULLABLE);
    // An identity transform returns the same instance; swapping string for number gives a new
    // wrapper with the same mark.
    assertSame(type, type.transformTypeHierarchy(t -> t));
    JSNumberType number = new JSNumberType(true, JS, JSTypeContext.INSTANCE);
    JSType changed = type.transformTypeHierarchy(t -> t == string ? number : t);
    assertEquals(decorated(number, TypeDecoration.JSDOC_NULLABLE), changed);
  }
}
