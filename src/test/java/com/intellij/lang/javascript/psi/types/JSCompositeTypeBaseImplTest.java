/*
 * Checks how JSCompositeTypeFactory and JSUnionTypeImpl build union and intersection types: nested
 * unions flatten, repeated parts merge, one part stands alone and none gives never. It also covers
 * the text forms, storage through JSTypeSerializer, transformTypes dropping parts, assignability
 * to a union, and how function signatures are collected from the parts.
 */
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.primitives.JSBooleanType;
import com.intellij.lang.javascript.psi.types.primitives.JSNullType;
import com.intellij.lang.javascript.psi.types.primitives.JSNumberType;
import com.intellij.lang.javascript.psi.types.primitives.JSStringType;
import com.intellij.lang.javascript.psi.types.primitives.TypeScriptNeverJSTypeImpl;
import com.intellij.util.ProcessingContext;
import org.junit.jupiter.api.Test;

import java.text.StringCharacterIterator;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.*;

class JSCompositeTypeBaseImplTest {
  private static final JSTypeSource TS = new JSTypeSource(JSTypeSource.SourceLanguage.TS, true);

  private static JSType string() {
    return new JSStringType(true, TS, JSTypeContext.INSTANCE);
  }

  private static JSType number() {
    return new JSNumberType(true, TS, JSTypeContext.INSTANCE);
  }

  @Test
  void unionIsFlattenedPrintedAndStored() {
    JSType inner = JSCompositeTypeFactory.createUnionType(TS, number(), new JSNullType(TS));
    // string, (number | null), string must give three parts: the inner union is spliced in and the
    // second string is dropped.
    JSType union = JSCompositeTypeFactory.createUnionType(TS, string(), inner, string());
    assertInstanceOf(JSUnionTypeImpl.class, union);
    assertEquals(3, ((JSUnionTypeImpl)union).getTypes().size());
    assertEquals("string | number | null", union.getTypeText(JSType.TypeTextFormat.PRESENTABLE));
    // PRESENTABLE puts spaces around the bar, SIMPLE does not.
    assertEquals("string|number|null", union.getTypeText(JSType.TypeTextFormat.SIMPLE));

    StringBuilder out = new StringBuilder();
    JSTypeSerializer.TYPE_SERIALIZER.write(union, out);
    // Writing the union to text and reading it back must give an equal union.
    assertEquals(union, JSTypeSerializer.TYPE_SERIALIZER.read(TS, new StringCharacterIterator(out.toString())));
  }

  @Test
  void intersectionInUnionIsParenthesizedAndSingleTypeStandsForItself() {
    JSType intersection = JSCompositeTypeFactory.createIntersectionType(List.of(string(), number()), TS);
    JSType union = JSCompositeTypeFactory.createUnionType(TS, intersection, new JSNullType(TS));
    // Inside the union text the intersection is wrapped in parentheses.
    assertEquals("(string & number) | null", union.getTypeText());
    // A one-element list returns that very type, and an empty list gives never.
    assertSame(intersection, JSCompositeTypeFactory.createUnionType(TS, List.of(intersection)));
    assertInstanceOf(TypeScriptNeverJSTypeImpl.class, JSCompositeTypeFactory.createUnionType(TS, List.of()));
  }

  @Test
  void presentableTextStopsAfterElevenParts() {
    List<JSType> parts = new ArrayList<>();
    // Thirteen parts, T0 to T12: PRESENTABLE text lists eleven, T0 to T10, then "...", while
    // SIMPLE prints all thirteen.
    for (int i = 0; i < 13; i++) parts.add(new JSTypeImpl("T" + i, TS, JSTypeContext.INSTANCE, true));
    String text = new JSUnionTypeImpl(TS, parts).getTypeText(JSType.TypeTextFormat.PRESENTABLE);
    assertTrue(text.endsWith("T10 | ..."), text);
    assertTrue(new JSUnionTypeImpl(TS, parts).getTypeText(JSType.TypeTextFormat.SIMPLE).endsWith("T12"));
  }

  @Test
  void transformTypesDropsPartsDownToNever() {
    JSUnionTypeImpl union = new JSUnionTypeImpl(TS, List.of(string(), number()));
    // An identity transform returns the same union object; mapping string to null leaves number
    // alone rather than a one-part union; mapping every part to null gives never.
    assertSame(union, union.transformTypes(t -> t));
    assertEquals(number(), union.transformTypes(t -> t instanceof JSStringType ? null : t));
    assertInstanceOf(TypeScriptNeverJSTypeImpl.class, union.transformTypes(t -> null));
  }

  @Test
  void typeFitsUnionWhenItFitsOnePart() {
    JSUnionTypeImpl union = new JSUnionTypeImpl(TS, List.of(string(), number()));
    // A type is assignable when it fits one part: string fits, boolean fits neither, and a union
    // with the same parts in another order fits.
    assertTrue(union.isDirectlyAssignableType(string(), null));
    assertFalse(union.isDirectlyAssignableType(new JSBooleanType(true, TS, JSTypeContext.INSTANCE), null));
    assertTrue(union.isDirectlyAssignableType(new JSUnionTypeImpl(TS, List.of(number(), string())), null));
  }

  @Test
  void unionOfEqualSignaturesHasOneSignature() {
    JSType f1 = new JSFunctionTypeImpl(TS, List.of(), string());
    JSType f2 = new JSFunctionTypeImpl(TS, List.of(), string());
    JSType f3 = new JSFunctionTypeImpl(TS, List.of(), number());
    ProcessingContext context = new ProcessingContext();
    // f1 and f2 share a signature, with no parameters and a string result, and null adds none, so
    // a single function type is reported.
    assertEquals(1, new JSUnionTypeImpl(TS, List.of(f1, f2, new JSNullType(TS))).getFunctionTypes(context, false).count());
    // The intersection yields both of its differing signatures, in part order.
    assertEquals(List.of(f1, f3), new JSIntersectionTypeImpl(TS, List.of(f1, f3)).getFunctionTypes(context, true).collect(Collectors.toList()));
  }
}
