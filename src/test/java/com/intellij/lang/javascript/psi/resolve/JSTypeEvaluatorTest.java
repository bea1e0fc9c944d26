/*
 * Parses small ECMAScript 6 snippets and finds expressions or references with PsiTreeUtil, then
 * asks JSResolveUtil.getElementJSType, or JSTypeEvaluator directly, for their types. The tests
 * cover arithmetic, literals, typeof, conditionals, arrays, calls, destructuring, object literals,
 * JSDoc-typed functions and qualified references. Many assertions check whether a literal type
 * keeps its value or is widened to its primitive. Two tests skip parsing: one evaluates a
 * stub-based expression type, and the other round-trips an apply-call type through the text
 * serializer.
 */
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.lang.javascript.psi.JSArrayLiteralExpression;
import com.intellij.lang.javascript.psi.JSBinaryExpression;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSConditionalExpression;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression;
import com.intellij.lang.javascript.psi.JSPrefixExpression;
import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeEvaluationResult;
import com.intellij.lang.javascript.psi.types.JSArrayTypeImpl;
import com.intellij.lang.javascript.psi.types.JSNumberLiteralTypeImpl;
import com.intellij.lang.javascript.psi.types.JSStringLiteralTypeImpl;
import com.intellij.lang.javascript.psi.types.JSTypeSerializer;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.lang.javascript.psi.types.JSUnionType;
import com.intellij.lang.javascript.psi.types.evaluable.JSApplyCallType;
import com.intellij.lang.javascript.psi.types.evaluable.JSStubBasedExpressionType;
import com.intellij.lang.javascript.psi.types.primitives.JSBooleanType;
import com.intellij.lang.javascript.psi.types.primitives.JSNumberType;
import com.intellij.lang.javascript.psi.types.primitives.JSStringType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.StubBasedPsiElement;
import org.junit.jupiter.api.Test;

import java.text.StringCharacterIterator;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Types of small parsed JavaScript files, evaluated by the evaluator the dialect's handlers make.
 */
class JSTypeEvaluatorTest {
  private static PsiElement parse(String text) {
    // Each call creates an anonymous Project and a fresh file named a.js, so no state is shared
    // between snippets.
    return com.intellij.psi.PsiFileFactory.getInstance(new com.intellij.openapi.project.Project() {})
      .createFileFromText("a.js", com.intellij.lang.javascript.JavaScriptSupportLoader.ECMA_SCRIPT_6, text);
  }

  /** The first element of the class in the parsed text. */
  private static <T extends PsiElement> T first(String text, Class<T> elementClass) {
    // Returns the first match in depth-first order, or null; a null then fails in the caller with
    // a NullPointerException or a ClassCastException.
    return com.intellij.psi.util.PsiTreeUtil.findChildOfType(parse(text), elementClass);
  }

  private static JSType typeOf(JSExpression expression) {
    return JSResolveUtil.getElementJSType(expression, false);
  }

  @Test
  void theEvaluatorTypesArithmeticAsNumberAndConcatenationAsString() {
    JSTypeEvaluationResult result = JSTypeEvaluator.getElementType(first("1 + 2;", JSBinaryExpression.class));
    assertNotNull(result);
    JSSimpleTypeProcessor processor = new JSSimpleTypeProcessor();
    // The result is not a JSType itself; a JSSimpleTypeProcessor collects it into one type.
    result.applyToProcessor(processor);
    assertInstanceOf(JSNumberType.class, processor.getType());
    // 1 + 2 is typed as widened number, not as the literal 3.
    assertFalse(processor.getType() instanceof JSNumberLiteralTypeImpl);
    // A string operand makes "+" a concatenation, so 'a' + 1 is a string.
    assertInstanceOf(JSStringType.class, typeOf(first("'a' + 1;", JSBinaryExpression.class)));
  }

  @Test
  void literalsKeepTheirValueAndASignedNumberStaysALiteral() {
    assertEquals("a", ((JSStringLiteralTypeImpl)typeOf(first("\"a\";", JSLiteralExpression.class))).getLiteral());
    // The unary minus is folded into the literal, so the value is -5.0 rather than a plain number
    // type.
    assertEquals(-5.0, ((JSNumberLiteralTypeImpl)typeOf(first("-5;", JSPrefixExpression.class))).getLiteral());
    assertInstanceOf(JSBooleanType.class, typeOf(first("!0;", JSPrefixExpression.class)));
  }

  @Test
  void typeofGivesTheUnionOfItsPossibleResults() {
    // Although the operand is the number 0, typeof is not narrowed to the single literal "number";
    // it gives a union of eight string literals.
    List<JSType> names = ((JSUnionType)typeOf(first("typeof 0;", JSPrefixExpression.class))).getTypes();
    assertEquals(8, names.size());
    assertTrue(names.stream().anyMatch(t -> "function".equals(((JSStringLiteralTypeImpl)t).getLiteral())));
  }

  @Test
  void aConditionalJoinsBothBranchesAndAnArrayTakesTheWidenedCommonType() {
    // The condition is the constant true, yet both branch types stay in the union.
    assertEquals(2, ((JSUnionType)typeOf(first("true ? 1 : 's';", JSConditionalExpression.class))).getTypes().size());
    // The elements 1 and 2 are widened, so the array element type is number and not a literal.
    JSType element = ((JSArrayTypeImpl)typeOf(first("[1, 2];", JSArrayLiteralExpression.class))).getType();
    assertInstanceOf(JSNumberType.class, element);
    assertFalse(element instanceof JSNumberLiteralTypeImpl);
  }

  @Test
  void aReferenceTakesTheTypeOfTheVariablesInitializer() {
    // The declared name in "var v" is not a reference expression, so index 0 is the "v" in "v;",
    // which takes the literal type "x" from the initializer.
    assertEquals("x", ((JSStringLiteralTypeImpl)typeOf(parsedNames("var v = 'x'; v;").get(0))).getLiteral());
    // A name with no declaration has a null type, not an error.
    assertNull(typeOf(parsedNames("nowhere;").get(0)));
  }

  @Test
  void aCallHasTheTypeTheCalledArrowFunctionReturns() {
    // The call takes the arrow function's expression body, the literal 1.
    assertEquals(1.0, ((JSNumberLiteralTypeImpl)typeOf(first("var f = () => 1; f();", JSCallExpression.class))).getLiteral());
  }

  @Test
  void aNameBoundByDestructuringTakesItsPropertyOfTheInitializer() {
    // The shorthand pattern {b} selects property b of the initializer, keeping the literal "v".
    assertEquals("v", ((JSStringLiteralTypeImpl)typeOf(parsedNames("var {b} = {b: 'v'}; b;").get(0))).getLiteral());
  }

  @Test
  void anObjectLiteralIsARecordOfItsProperties() {
    // asRecordType exposes the literal's properties; "a" keeps the literal type 1.
    JSRecordType.PropertySignature a = typeOf(first("({a: 1});", JSObjectLiteralExpression.class)).asRecordType().findPropertySignature("a");
    assertNotNull(a);
    assertEquals(1.0, ((JSNumberLiteralTypeImpl)a.getJSType()).getLiteral());
  }

  @Test
  void aStubBasedTypeEvaluatesItsExpressionFromWhatStubsKeep() {
    JSObjectLiteralExpression literal = first("({a: 1});", JSObjectLiteralExpression.class);
    // The cast to StubBasedPsiElement is needed because forExpression accepts only stub-based
    // elements.
    JSStubBasedExpressionType type = JSStubBasedExpressionType.forExpression((StubBasedPsiElement<?>)literal);
    assertSame(literal, type.findAssociatedExpression());
    JSType a = type.substitute().asRecordType().findPropertySignature("a").getJSType();
    // Stub-safe evaluation takes each property's own type, widened, rather than evaluating the value in place.
    assertInstanceOf(JSNumberType.class, a);
    assertFalse(a instanceof JSNumberLiteralTypeImpl);
  }

  @Test
  void anApplyCallTypeIsStoredAndReadBack() {
    // The apply-call type is built from a string type and a one-element list holding a number
    // type.
    JSApplyCallType call = new JSApplyCallType(new JSStringType(true, JSTypeSource.EMPTY, com.intellij.lang.javascript.psi.types.JSTypeContext.INSTANCE),
                                               java.util.Arrays.asList(new JSNumberType(true, JSTypeSource.EMPTY, com.intellij.lang.javascript.psi.types.JSTypeContext.INSTANCE)),
                                               JSTypeSource.EMPTY);
    StringBuilder out = new StringBuilder();
    JSTypeSerializer.TYPE_SERIALIZER.write(call, out);
    // The serializer writes a text form into the builder and reads it back from the iterator's
    // start; equality with the original shows that every part survives.
    JSType back = JSTypeSerializer.TYPE_SERIALIZER.read(JSTypeSource.EMPTY, new StringCharacterIterator(out.toString()));
    assertEquals(call, back);
  }

  /** The unqualified names of the parsed text, in the order they are written. */
  private static List<JSReferenceExpression> parsedNames(String text) {
    // Returns matches in pre-order, outer before inner; "o.q.r; o.s;" therefore yields o.q.r, o.q,
    // o, o.s, o, which is why o.s is at index 3.
    return com.intellij.psi.util.PsiTreeUtil.findChildrenOfType(parse(text), JSReferenceExpression.class).stream().toList();
  }

  @Test
  void aParsedNameResolvesToItsNearestDeclarationAndUndefinedIsTheUndefinedType() {
    // The references are x, f, a and undefined; declared names and parameters are not references.
    List<JSReferenceExpression> names = parsedNames("var x = 1; var a = ''; x; function f(a) { return f(a) + undefined; }");
    assertEquals(1.0, ((JSNumberLiteralTypeImpl)typeOf(names.get(0))).getLiteral());
    // Index 1 is the callee f inside the body, which resolves to the enclosing function.
    assertInstanceOf(com.intellij.lang.javascript.psi.JSFunction.class, names.get(1).resolve());
    // Index 2, the argument a, resolves to the parameter a and not to the outer "var a".
    assertInstanceOf(com.intellij.lang.javascript.psi.JSParameter.class, names.get(2).resolve());
    assertInstanceOf(com.intellij.lang.javascript.psi.types.primitives.JSUndefinedType.class, typeOf(names.get(3)));
  }

  @Test
  void aQualifiedNameResolvesToTheMemberOfItsQualifiersType() {
    List<JSReferenceExpression> names = parsedNames("var o = {p: 1, q: {r: 'x'}}; o.q.r; o.s;");
    assertEquals("o.q.r", names.get(0).getText());
    // The reference resolves to the nested property "r: 'x'" through the types of o and o.q.
    assertEquals("r: 'x'", names.get(0).resolve().getText());
    assertInstanceOf(JSStringLiteralTypeImpl.class, typeOf(names.get(0)));
    assertEquals("o.s", names.get(3).getText());
    // o has no property s, so the reference resolves to nothing.
    assertNull(names.get(3).resolve());
  }

  @Test
  void callsOfBlockBodiedFunctionsAndJSDocTypesAreTyped() {
    List<JSReferenceExpression> names = parsedNames(
      "function f() { if (a) { var g = function() { return 1; }; } return 'x'; }\n" +
      "/** @returns {number} */ function n() { return g(); }\n" +
      "/** @param {string} p */ function h(p) { /** @type {boolean} */ var b = q(); p; b; }\n" +
      "f(); n();");
    // Only calls whose parent is an expression statement remain, namely "f();" and "n();". "return
    // g();" sits in a return statement and "q()" in a variable initializer.
    List<JSType> types = names.stream().filter(name -> name.getParent() instanceof JSCallExpression call && call.getParent() instanceof com.intellij.lang.javascript.psi.JSExpressionStatement)
      .map(name -> typeOf((JSExpression)name.getParent())).toList();
    // f is typed by its final return 'x'; the return 1 belongs to the nested function and does not
    // count.
    assertInstanceOf(JSStringLiteralTypeImpl.class, types.get(0));
    // n's return type comes from @returns {number}, although g cannot be resolved where n calls
    // it.
    assertInstanceOf(JSNumberType.class, types.get(1));
    // The list ends with q, p, b, f, n, so size - 4 is p, typed by @param {string}, and size - 3
    // is b, typed by @type {boolean} even though q() is unresolved.
    assertInstanceOf(JSStringType.class, typeOf(names.get(names.size() - 4)));
    assertInstanceOf(JSBooleanType.class, typeOf(names.get(names.size() - 3)));
  }

  @Test
  void objectLiteralMethodsAccessorsSpreadsAndShorthandsParseAndTypeTheirMembers() {
    PsiElement file = parse("var k = 'c', rest = {r: true}, short = 's';\n" +
                            "var o = { m() { return 1 }, get g() { return 'g' }, set s(v) {}, async *gen() {}, [k]: 1, ...rest, short };\n" +
                            "o.m(); o.g; o.r; o.short;");
    // No error element means that the method, accessor, generator, computed key, spread and
    // shorthand members all parse.
    assertNull(com.intellij.psi.util.PsiTreeUtil.findChildOfType(file, com.intellij.psi.PsiErrorElement.class));
    // Only the last line's four statements are expression statements, since the var lines are
    // variable statements; the first child of each is the expression.
    List<String> types = com.intellij.psi.util.PsiTreeUtil.findChildrenOfType(file, com.intellij.lang.javascript.psi.JSExpressionStatement.class).stream()
      .map(statement -> typeOf((JSExpression)statement.getFirstChild()).getTypeText()).toList();
    // The types come from the method's return, the getter's return, the spread object's property r
    // and the shorthand's variable, in that order.
    assertEquals(List.of("number", "string", "boolean", "string"), types);
  }
}
