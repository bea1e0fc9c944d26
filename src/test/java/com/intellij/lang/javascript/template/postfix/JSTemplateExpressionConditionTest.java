package com.intellij.lang.javascript.template.postfix;

import com.intellij.lang.javascript.psi.JSExpression;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class JSTemplateExpressionConditionTest {
  @Test
  void anExpressionWhoseTypeIsNotEvaluatedIsNonVoidButNoArray() {
    JSExpression expression = new JSExpression() {};
    JSTemplateExpressionCondition nonVoid = new JSTemplateExpressionCondition.NonVoidCondition();
    JSTemplateExpressionCondition array = new JSTemplateExpressionCondition.ArrayCondition();

    assertTrue(nonVoid.value(expression));
    assertFalse(array.value(expression));
    assertEquals("non-void", nonVoid.getPresentableName());
    assertEquals("arrayType", array.getId());
  }
}
