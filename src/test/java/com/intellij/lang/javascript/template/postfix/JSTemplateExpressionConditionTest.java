/*
 * For the lone identifier expression parsed from "x;", checks that the non-void postfix condition
 * accepts it and the array condition rejects it, and pins the presentable name of one condition
 * and the id of the other.
 */
package com.intellij.lang.javascript.template.postfix;

import com.intellij.lang.javascript.JavaScriptSupportLoader;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.util.PsiTreeUtil;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class JSTemplateExpressionConditionTest {
  @Test
  void anExpressionWhoseTypeIsNotEvaluatedIsNonVoidButNoArray() {
    // findChildOfType returns the first JSExpression found in the tree, here the expression x.
    JSExpression expression = PsiTreeUtil.findChildOfType(
      PsiFileFactory.getInstance(new Project() {}).createFileFromText("a.js", JavaScriptSupportLoader.ECMA_SCRIPT_6, "x;"), JSExpression.class);
    JSTemplateExpressionCondition nonVoid = new JSTemplateExpressionCondition.NonVoidCondition();
    JSTemplateExpressionCondition array = new JSTemplateExpressionCondition.ArrayCondition();

    assertTrue(nonVoid.value(expression));
    assertFalse(array.value(expression));
    assertEquals("non-void", nonVoid.getPresentableName());
    assertEquals("arrayType", array.getId());
  }
}
