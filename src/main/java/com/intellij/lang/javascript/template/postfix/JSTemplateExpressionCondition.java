/*
 * Conditions that decide whether a JavaScript postfix template applies to an expression, by
 * checking its resolved type after recursive expansion and optimization. Each condition has a
 * fixed ID and a localized display name. One rejects expressions whose type is void. The other
 * accepts only array types, including generic array forms.
 */
package com.intellij.lang.javascript.template.postfix;

import com.intellij.codeInsight.template.postfix.templates.editable.PostfixTemplateExpressionCondition;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.lang.javascript.psi.types.JSArrayType;
import com.intellij.lang.javascript.psi.types.guard.TypeScriptTypeRelations;
import com.intellij.lang.javascript.psi.types.primitives.JSVoidType;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public interface JSTemplateExpressionCondition extends PostfixTemplateExpressionCondition<JSExpression> {
  interface Factory {
    JSTemplateExpressionCondition create();
  }

  class NonVoidCondition implements JSTemplateExpressionCondition {
    @NonNls public static final String ID = "nonVoid";

    @Override
    public boolean value(@NotNull JSExpression expression) {
      // The type is expanded and optimized recursively before the check, so it looks at the final
      // form rather than the type as first resolved.
      JSType type = TypeScriptTypeRelations.expandAndOptimizeTypeRecursive(JSResolveUtil.getExpressionJSType(expression));
      // Only a type that is a JSVoidType after expansion makes this false; any other kind of type
      // makes the condition true.
      return !(type instanceof JSVoidType);
    }

    @Override
    public @NotNull @Nls String getPresentableName() {
      return JavaScriptBundle.message("postfix.template.condition.non.void.name");
    }

    @Override
    public @NotNull String getId() {
      return ID;
    }
  }

  class ArrayCondition implements JSTemplateExpressionCondition {
    @NonNls public static final String ID = "arrayType";

    @Override
    public @NotNull @Nls String getPresentableName() {
      return JavaScriptBundle.message("postfix.template.condition.array.name");
    }

    @Override
    public @NotNull String getId() {
      return ID;
    }

    @Override
    public boolean value(@NotNull JSExpression expression) {
      JSType type = TypeScriptTypeRelations.expandAndOptimizeTypeRecursive(JSResolveUtil.getExpressionJSType(expression));
      // Generic array forms are turned into a JSArrayType where possible, so the instanceof check
      // below also accepts arrays written in generic form.
      type = JSArrayType.GenericArrayBuilder.asArrayIfGenericType(type);
      return type instanceof JSArrayType;
    }
  }
}
