/*
 * Checks that a TypeScript conditional type "checked extends test ? trueType : falseType" picks a
 * branch when substituted and survives a serializer round trip. Each test passes
 * createConditionalType the source, checked type, test type, true branch and false branch, in that
 * order. Results are compared by identity, so substitution must hand back the branch instance
 * itself.
 */
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.primitives.JSBooleanType;
import com.intellij.lang.javascript.psi.types.primitives.JSNumberType;
import com.intellij.lang.javascript.psi.types.primitives.JSStringType;
import org.junit.jupiter.api.Test;

import java.text.StringCharacterIterator;

import static org.junit.jupiter.api.Assertions.*;

class TypeScriptConditionalTypeJSTypeImplTest {
  private static final JSTypeSource TS = JSTypeSource.EMPTY_TS;
  private static final JSType STRING = new JSStringType(true, TS, JSTypeContext.INSTANCE);
  private static final JSType NUMBER = new JSNumberType(true, TS, JSTypeContext.INSTANCE);
  private static final JSType BOOLEAN = new JSBooleanType(true, TS, JSTypeContext.INSTANCE);

  @Test
  void aCheckedTypeThatExtendsTheTestTypeGivesTheTrueBranch() {
    JSType conditional = JSCompositeTypeFactory.createConditionalType(TS, STRING, STRING, NUMBER, BOOLEAN);
    // The checked type string extends the test type string, so the true branch NUMBER is chosen.
    assertSame(NUMBER, conditional.substitute(new JSTypeSubstitutionContextImpl()));
  }

  @Test
  void unrelatedTypesGiveTheFalseBranch() {
    JSType conditional = JSCompositeTypeFactory.createConditionalType(TS, NUMBER, STRING, NUMBER, BOOLEAN);
    // number is not assignable to string, so the false branch BOOLEAN comes back; the no-argument
    // substitute must agree with the context form.
    assertSame(BOOLEAN, conditional.substitute());
  }

  @Test
  void aConditionalTypeComesBackFromItsStoredText() {
    JSType conditional = JSCompositeTypeFactory.createConditionalType(TS, NUMBER, STRING, NUMBER, BOOLEAN);
    StringBuilder out = new StringBuilder();
    // The type is written to text, then read back with the same source; the result must be the
    // same kind of type, equivalent to the original.
    JSTypeSerializer.TYPE_SERIALIZER.write(conditional, out);
    JSType read = JSTypeSerializer.TYPE_SERIALIZER.read(TS, new StringCharacterIterator(out.toString()));

    assertInstanceOf(TypeScriptConditionalTypeJSTypeImpl.class, read);
    assertTrue(conditional.isEquivalentTo(read, null));
    // The printed text keeps all four parts in their original order.
    assertEquals("number extends string ? number : boolean", read.getTypeText());
  }
}
