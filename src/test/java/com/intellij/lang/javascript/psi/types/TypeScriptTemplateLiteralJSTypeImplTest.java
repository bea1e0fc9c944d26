/*
 * Tests TypeScript template literal types. createType folds literal spans into the text around
 * them, and it may return a plain string literal, the lone span type, or never. Substitution
 * distributes over union spans. Assignability parses a string literal against the text parts and
 * the placeholder types. When the processing context holds a generic mappings map, it also records
 * what each generic span matched. texts always has one more entry than types: the text before,
 * between and after the spans.
 */
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeSubstitutionContext;
import com.intellij.lang.javascript.psi.resolve.JSGenericMappings;
import com.intellij.lang.javascript.psi.resolve.JSGenericTypesEvaluator;
import com.intellij.lang.javascript.psi.types.primitives.JSBooleanType;
import com.intellij.lang.javascript.psi.types.primitives.JSNumberType;
import com.intellij.lang.javascript.psi.types.primitives.JSStringType;
import com.intellij.lang.javascript.psi.types.primitives.TypeScriptNeverJSTypeImpl;
import com.intellij.util.ProcessingContext;
import org.junit.jupiter.api.Test;

import java.math.BigInteger;
import java.text.StringCharacterIterator;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class TypeScriptTemplateLiteralJSTypeImplTest {
  private static final JSTypeSource TS = JSTypeSource.EMPTY_TS;
  private final JSNumberType number = new JSNumberType(true, TS, JSTypeContext.INSTANCE);
  private final JSStringType string = new JSStringType(true, TS, JSTypeContext.INSTANCE);

  private static JSStringLiteralTypeImpl literal(String text) {
    return new JSStringLiteralTypeImpl(text, false, TS);
  }

  private static JSType template(List<String> texts, JSType... types) {
    // Texts and span types go in as given; the boolean flag is fixed to false throughout.
    return TypeScriptTemplateLiteralJSTypeImpl.createType(texts, List.of(types), false, TS);
  }

  @Test
  void literalSpansAreInlinedAndTheRestIsKept() {
    // Every span is a literal and prints as text, so the whole template folds to one literal:
    // "a"+"1"+"b"+"true"+""+"7"+""+"null"+"" gives "a1btrue7null".
    assertEquals(literal("a1btrue7null"),
                 template(List.of("a", "b", "", "", ""), new JSNumberLiteralTypeImpl(1.0, false, TS), new JSBooleanLiteralTypeImpl(true, false, TS),
                          new JSBigIntLiteralTypeImpl(BigInteger.valueOf(7), false, TS), new com.intellij.lang.javascript.psi.types.primitives.JSNullType(TS)));
    // With empty text on both sides of a single span, the template is just that span, returned by
    // identity.
    assertSame(string, template(TypeScriptTemplateLiteralJSTypeImpl.EMPTY_TEXTS, string));
    // A never span makes the whole template never.
    assertInstanceOf(TypeScriptNeverJSTypeImpl.class, template(List.of("a", "b"), new TypeScriptNeverJSTypeImpl(TS)));

    JSType kept = template(List.of("<", "", ">"), literal("x"), number);
    // Literal "x" merges into the preceding "<", and number stays a placeholder.
    assertEquals("`<x${number}>`", kept.getTypeText());

    StringBuilder out = new StringBuilder();
    JSTypeSerializer.TYPE_SERIALIZER.write(kept, out);
    JSType back = JSTypeSerializer.TYPE_SERIALIZER.read(TS, new StringCharacterIterator(out.toString()));
    assertEquals(kept, back);
    // After the round trip the merged texts stay as "<x" and ">" rather than the three original
    // parts.
    assertEquals(List.of("<x", ">"), ((JSTemplateLiteralType)back).getTexts());
  }

  @Test
  void substitutionDistributesOverUnions() {
    JSType type = template(List.of("on", "-", ""), JSCompositeTypeFactory.createUnionType(TS, literal("a"), literal("b")),
                           new JSBooleanType(true, TS, JSTypeContext.INSTANCE));
    // Both spans expand: boolean as true and false, the union as a and b. That gives 2 × 2 = 4
    // literals, ordered by the first span and then by the second.
    JSType result = type.substitute(new JSTypeSubstitutionContext());
    assertInstanceOf(JSUnionType.class, result);
    assertEquals(List.of(literal("ona-true"), literal("ona-false"), literal("onb-true"), literal("onb-false")),
                 ((JSUnionType)result).getTypes());
  }

  @Test
  void stringsAreCheckedAgainstThePlaceholders() {
    // Accepts strings of the form `${number}px`.
    JSType size = template(List.of("", "px"), number);
    assertTrue(size.isDirectlyAssignableType(literal("12px"), null));
    // The number part may carry a sign, underscore separators, a fraction and an exponent.
    assertTrue(size.isDirectlyAssignableType(literal("-1_000.5e3px"), null));
    // "12em" is not a number, and an empty number before "px" is rejected too; a wrong suffix
    // fails as well.
    assertFalse(size.isDirectlyAssignableType(literal("12empx"), null));
    assertFalse(size.isDirectlyAssignableType(literal("px"), null));
    assertFalse(size.isDirectlyAssignableType(literal("12pt"), null));
    // A string placeholder accepts any text, here "x".
    assertTrue(template(List.of("#", ""), string).isDirectlyAssignableType(literal("#x"), null));
  }

  @Test
  void genericSpansAreInferredFromTheSourceText() {
    JSTypeSubstitutor.JSTypeGenericId t = new JSTypeSubstitutor.StringGenericId("T");
    JSTypeSubstitutor.JSTypeGenericId u = new JSTypeSubstitutor.StringGenericId("U");
    JSType pattern = template(List.of("", "-", ""),
                              new JSGenericParameterImpl(t, TS, JSGenericParameterType.JSGenericState.APPLYING, null),
                              new JSGenericParameterImpl(u, TS, JSGenericParameterType.JSGenericState.APPLYING, null));
    JSGenericMappings mappings = new JSGenericMappings();
    ProcessingContext context = new ProcessingContext();
    // With the mappings stored under this key, a successful assignability check records the text
    // that each generic span matched.
    context.put(JSGenericTypesEvaluator.ourGenericArgumentsMapKey, mappings);

    // T stops at the first "-" and U takes the rest, so "a-b-c" gives T = "a" and U = "b-c".
    assertTrue(pattern.isDirectlyAssignableType(literal("a-b-c"), context));
    assertEquals(List.of(literal("a")), List.copyOf(mappings.getMapping().get(t)));
    assertEquals(List.of(literal("b-c")), List.copyOf(mappings.getMapping().get(u)));

    // "abc" contains no "-", so the pattern cannot match.
    assertFalse(pattern.isDirectlyAssignableType(literal("abc"), context));
  }

  @Test
  void primitivePlaceholdersAcceptOnlyTheirOwnText() {
    // A bigint placeholder accepts decimal and hex integers but rejects a fraction.
    JSType bigint = template(List.of("v", ""), new com.intellij.lang.javascript.psi.types.primitives.JSBigIntType(true, TS, JSTypeContext.INSTANCE));
    assertTrue(bigint.isDirectlyAssignableType(literal("v12"), null));
    assertTrue(bigint.isDirectlyAssignableType(literal("v0x1F"), null));
    assertFalse(bigint.isDirectlyAssignableType(literal("v1.5"), null));
    JSType flag = template(List.of("is-", ""), new JSBooleanType(true, TS, JSTypeContext.INSTANCE));
    // A boolean placeholder accepts "false" but not other words such as "yes".
    assertTrue(flag.isDirectlyAssignableType(literal("is-false"), null));
    assertFalse(flag.isDirectlyAssignableType(literal("is-yes"), null));
    JSType number = template(List.of("n", ""), this.number);
    // A number with no digits before the dot and a negative exponent is accepted; a doubled
    // underscore and a leading space are rejected.
    assertTrue(number.isDirectlyAssignableType(literal("n.5e-3"), null));
    assertFalse(number.isDirectlyAssignableType(literal("n1__0"), null));
    assertFalse(number.isDirectlyAssignableType(literal("n 1"), null));
  }
}
