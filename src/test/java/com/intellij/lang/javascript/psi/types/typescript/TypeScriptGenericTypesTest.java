/*
 * Covers TypeScript generic types: printing and serializer round-trips for generic declarations
 * and parameters, assignability rules and the copies that change class, source or applying state.
 * Every type is built from the TS source and one shared generic id T. Assignability is checked
 * with and without a call environment in the processing context.
 */
package com.intellij.lang.javascript.psi.types.typescript;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.JSGenericParameterImpl;
import com.intellij.lang.javascript.psi.types.JSGenericParameterType;
import com.intellij.lang.javascript.psi.types.TypeScriptConditionalTypeGenericParameterImpl;
import com.intellij.lang.javascript.psi.types.TypeScriptMappedTypeGenericParameterImpl;
import com.intellij.lang.javascript.psi.types.JSTypeContext;
import com.intellij.lang.javascript.psi.types.JSTypeSerializer;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.lang.javascript.psi.types.JSTypeSubstitutor;
import com.intellij.lang.javascript.psi.types.primitives.JSNumberType;
import com.intellij.lang.javascript.psi.types.primitives.JSObjectType;
import com.intellij.lang.javascript.psi.types.primitives.JSStringType;
import com.intellij.openapi.util.NotNullLazyValue;
import com.intellij.util.ProcessingContext;
import org.junit.jupiter.api.Test;

import java.text.StringCharacterIterator;

import static org.junit.jupiter.api.Assertions.*;

class TypeScriptGenericTypesTest {
  private static final JSTypeSource TS = JSTypeSource.EMPTY_TS;
  private static final JSTypeSubstitutor.JSTypeGenericId T = new JSTypeSubstitutor.StringGenericId("T");
  /**
   * String and number types with the TypeScript source, used as constraints and as candidate
   * values.
   */
  private final JSStringType string = new JSStringType(true, TS, JSTypeContext.INSTANCE);
  private final JSNumberType number = new JSNumberType(true, TS, JSTypeContext.INSTANCE);

  private static ProcessingContext callEnvironment() {
    ProcessingContext context = new ProcessingContext();
    // The call-environment flag is what makes an assignability check count as happening inside a
    // call.
    context.put(JSGenericParameterImpl.CALL_ENVIRONMENT, Boolean.TRUE);
    return context;
  }

  @Test
  void declarationPrintsConstraintThenDefaultAndSurvivesStorage() {
    TypeScriptGenericDeclarationTypeImpl declaration =
      new TypeScriptGenericDeclarationTypeImpl(T, NotNullLazyValue.createConstantValue(new JSObjectType(TS, JSTypeContext.INSTANCE)),
                                               NotNullLazyValue.createConstantValue(string), TS);
    // The text puts the constraint after extends and then the default after an equals sign, with
    // no spaces around it.
    assertEquals("T extends object=string", declaration.getTypeText());

    StringBuilder out = new StringBuilder();
    JSTypeSerializer.TYPE_SERIALIZER.write(declaration, out);
    JSType back = JSTypeSerializer.TYPE_SERIALIZER.read(TS, new StringCharacterIterator(out.toString()));
    // Writing with the serializer and reading the text back must give an equal declaration.
    assertEquals(declaration, back);

    // The parameter built from a declaration keeps its id and constraint, but its text is just the
    // name.
    JSGenericParameterType parameter = declaration.toGenericParameter();
    assertEquals(T, parameter.getGenericId());
    assertEquals(new JSObjectType(TS, JSTypeContext.INSTANCE), parameter.getConstraintType());
    assertEquals("T", parameter.getTypeText());
    assertEquals(parameter, JSTypeSerializer.TYPE_SERIALIZER.read(TS, new StringCharacterIterator(write(parameter))));
  }

  private static String write(JSType type) {
    StringBuilder out = new StringBuilder();
    JSTypeSerializer.TYPE_SERIALIZER.write(type, out);
    return out.toString();
  }

  @Test
  void parameterAcceptsAnythingInACallWithoutConstraint() {
    TypeScriptGenericParameterImpl free = new TypeScriptGenericParameterImpl(T, TS, null);
    assertTrue(free.isDirectlyAssignableType(string, callEnvironment()));
    // Outside a call, an unconstrained TypeScript parameter rejects string.
    assertFalse(free.isDirectlyAssignableType(string, new ProcessingContext()));
    // Another parameter with the same id is accepted even with a null context.
    assertTrue(free.isDirectlyAssignableType(new TypeScriptGenericParameterImpl(T, TS, string), null));
  }

  @Test
  void constraintDecidesInCallsAndInJavaScript() {
    TypeScriptGenericParameterImpl bounded = new TypeScriptGenericParameterImpl(T, TS, string);
    assertTrue(bounded.isDirectlyAssignableType(string, callEnvironment()));
    assertFalse(bounded.isDirectlyAssignableType(number, callEnvironment()));
    assertFalse(bounded.isDirectlyAssignableType(string, new ProcessingContext()), "TypeScript outside a call: only T itself");
    JSStringType jsString = new JSStringType(true, JSTypeSource.EMPTY, JSTypeContext.INSTANCE);
    // With a constraint of JavaScript source, the same string is accepted outside a call as well.
    assertTrue(new TypeScriptGenericParameterImpl(T, TS, jsString).isDirectlyAssignableType(jsString, new ProcessingContext()));
  }

  @Test
  void aConstraintTurnedIntoItsOwnParameterIsReplacedByThatParametersConstraint() {
    TypeScriptGenericParameterImpl bounded = new TypeScriptGenericParameterImpl(T, TS, string);
    TypeScriptGenericParameterImpl self = new TypeScriptGenericParameterImpl(T, TS, number);
    // The constraint string is mapped to a parameter with the same id; the result takes that
    // parameter's constraint, number, instead of nesting it.
    JSType transformed = bounded.transformTypeHierarchy(t -> t == string ? self : t);
    assertEquals(number, ((JSGenericParameterType)transformed).getConstraintType());
    // An identity transform returns the same instance.
    assertSame(bounded, bounded.transformTypeHierarchy(t -> t));
    JSGenericParameterImpl inferred = new TypeScriptConditionalTypeGenericParameterImpl(T, TS, JSGenericParameterType.JSGenericState.NON, null)
      .copyWithSourceAndApplying(TS, JSGenericParameterType.JSGenericState.APPLYING);
    // Copying with a new applying state keeps the conditional-type subclass, and the serializer
    // restores it too.
    assertInstanceOf(TypeScriptConditionalTypeGenericParameterImpl.class, inferred);
    assertEquals(inferred, JSTypeSerializer.TYPE_SERIALIZER.read(TS, new StringCharacterIterator(write(inferred))));
    JSGenericParameterImpl key = new TypeScriptMappedTypeGenericParameterImpl(T, TS, JSGenericParameterType.JSGenericState.NON, string);
    assertEquals(key, JSTypeSerializer.TYPE_SERIALIZER.read(TS, new StringCharacterIterator(write(key))));
    // The mapped-type key differs from a plain parameter with the same id and constraint, so the
    // class takes part in equality.
    assertNotEquals(key, new TypeScriptGenericParameterImpl(T, TS, string));
    assertEquals(JSGenericParameterType.JSGenericState.APPLYING,
                 bounded.copyWithSourceAndApplying(TS, JSGenericParameterType.JSGenericState.APPLYING).getApplyingState());
  }
}
