/*
 * Tests how generic type values are inferred and defaulted. findAndIntersectGenericsTypeValues
 * matches an argument type against a parameter type that contains a generic parameter, and yields
 * a substitutor keyed by generic id. JSTypeUtils.applyGenericArguments can then apply that
 * substitutor. getSubstitutorForDefaultParameters binds each type parameter of a signature to its
 * declared default.
 */
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.lang.javascript.psi.types.JSArrayTypeImpl;
import com.intellij.lang.javascript.psi.types.JSGenericParameterImpl;
import com.intellij.lang.javascript.psi.types.JSTypeContext;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.lang.javascript.psi.types.JSTypeSubstitutor;
import com.intellij.lang.javascript.psi.types.TypeScriptJSFunctionTypeImpl;
import com.intellij.lang.javascript.psi.types.primitives.JSNumberType;
import com.intellij.lang.javascript.psi.types.primitives.JSStringType;
import com.intellij.lang.javascript.psi.types.typescript.TypeScriptGenericDeclarationTypeImpl;
import com.intellij.openapi.util.NotNullLazyValue;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class JSGenericTypesEvaluatorBaseTest {
  private static final JSTypeSource TS = JSTypeSource.EMPTY_TS;
  /**
   * One string type instance is shared, so the identity check in the last test can expect this
   * exact object back.
   */
  private static final JSType STRING = new JSStringType(true, TS, JSTypeContext.INSTANCE);

  @Test
  void theElementTypeOfAnArgumentArrayIsInferredForTheParameterArray() {
    JSGenericParameterImpl t = new JSGenericParameterImpl("T", TS, null);
    JSTypeSubstitutor inferred =
      JSGenericTypesEvaluatorBase.findAndIntersectGenericsTypeValues(new JSArrayTypeImpl(STRING, TS), new JSArrayTypeImpl(t, TS), null);

    // The substitutor is keyed by the parameter's generic id, not by the parameter object.
    assertTrue(STRING.isEquivalentTo(inferred.get(t.getGenericId()), null));
    // Applying the substitutor to T[] replaces T, so the text becomes "string[]".
    assertEquals("string[]", JSTypeUtils.applyGenericArguments(new JSArrayTypeImpl(t, TS), inferred).getTypeText());
  }

  @Test
  void nothingIsInferredWithoutAGenericParameter() {
    JSType numbers = new JSArrayTypeImpl(new JSNumberType(true, TS, JSTypeContext.INSTANCE), TS);
    // The parameter type number[] contains no generic parameter, so there is nothing to bind and
    // the substitutor is empty, even though string[] and number[] differ.
    assertTrue(JSGenericTypesEvaluatorBase.findAndIntersectGenericsTypeValues(new JSArrayTypeImpl(STRING, TS), numbers, null).isEmpty());
  }

  @Test
  void aSignatureWithoutArgumentsBindsEachTypeParameterToItsDefault() {
    JSTypeSubstitutor.JSTypeGenericId id = new JSTypeSubstitutor.StringGenericId("T");
    // The declaration has no constraint (null) and a constant lazy default of string.
    TypeScriptGenericDeclarationTypeImpl declaration =
      new TypeScriptGenericDeclarationTypeImpl(id, null, NotNullLazyValue.createConstantValue(STRING), TS);
    // The signature declares the single type parameter T and takes no value parameters.
    TypeScriptJSFunctionTypeImpl signature = new TypeScriptJSFunctionTypeImpl(TS, List.of(declaration), List.of(), null, null);

    // assertSame requires the default instance itself to be bound, not an equivalent copy.
    assertSame(STRING, JSGenericTypesEvaluatorBase.getSubstitutorForDefaultParameters(signature).get(id));
  }
}
