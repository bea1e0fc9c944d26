package com.intellij.lang.javascript.psi.types.guard.operations;

import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.JSArrayType;
import com.intellij.lang.javascript.psi.types.JSArrayTypeImpl;
import com.intellij.lang.javascript.psi.types.JSTypeContext;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.lang.javascript.psi.types.primitives.JSNumberType;
import com.intellij.lang.javascript.psi.types.primitives.JSStringType;
import org.junit.jupiter.api.Test;

import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class JSNarrowTypeByArrayMutationOperationTest {
  private static final JSTypeSource TS = new JSTypeSource(JSTypeSource.SourceLanguage.TS, true);
  private static final JSType STRING = new JSStringType(true, TS, JSTypeContext.INSTANCE);
  private static final JSType NUMBER = new JSNumberType(true, TS, JSTypeContext.INSTANCE);

  private static final JSTypeOperation START = new JSTypeOperation() {
    @Override
    protected JSType applyWithoutCache(JSApplyTypeOperationContext context, JSType type) {
      return type;
    }
  };

  private static JSExpression expression() {
    return new JSExpression() {};
  }

  private static JSCallExpression call(JSExpression... arguments) {
    return new JSCallExpression() {
      @Override
      public JSExpression[] getArguments() {
        return arguments;
      }
    };
  }

  @Test
  void pushedValuesWidenAnEvolvingArray() {
    JSExpression text = expression();
    JSExpression unknown = expression();
    JSApplyTypeOperationContext context = new JSApplyTypeOperationContext(null, true, Map.of(text, STRING)::get);
    JSType array = context.getEvolvingArrayType(NUMBER);

    JSType pushed = new JSNarrowTypeByArrayMutationOperation(START, call(text, unknown), null, null).apply(context, array);
    assertTrue(context.isEvolvingArrayType(pushed));
    assertEquals("number | string", ((JSArrayType)pushed).getType().getTypeText());

    assertSame(array, new JSNarrowTypeByArrayMutationOperation(START, call(unknown), null, null).apply(context, array));
    JSType fixed = new JSArrayTypeImpl(NUMBER, TS);
    assertSame(fixed, new JSNarrowTypeByArrayMutationOperation(START, call(text), null, null).apply(context, fixed));
  }

  @Test
  void storeAtAnIndexWidensOnlyForANumericIndex() {
    JSExpression index = expression();
    JSExpression key = expression();
    JSExpression value = expression();
    JSApplyTypeOperationContext context =
      new JSApplyTypeOperationContext(null, true, Map.of(index, NUMBER, key, STRING, value, STRING)::get);
    JSType array = context.getEvolvingArrayType(NUMBER);

    JSType stored = new JSNarrowTypeByArrayMutationOperation(START, null, index, value).apply(context, array);
    assertEquals("number | string", ((JSArrayType)stored).getType().getTypeText());
    assertSame(array, new JSNarrowTypeByArrayMutationOperation(START, null, key, value).apply(context, array));
  }
}
