package com.intellij.lang.javascript.psi;

import com.intellij.lang.javascript.evaluation.JSExpressionTypeFactory;
import com.intellij.lang.javascript.psi.ecma6.JSTypeDeclaration;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A call, written in code or implied, whose generic arguments can be evaluated.
 */
public interface JSCallItem {
  /**
   * The types of the arguments, as the factory makes them from the argument expressions.
   */
  @NotNull
  default List<JSType> getArgumentTypes(@NotNull JSExpressionTypeFactory argumentTypeFactory) {
    List<JSType> result = new ArrayList<>();
    // An item that is not a JSCallExpression, such as an implied call, gets an empty list.
    if (this instanceof JSCallExpression call) {
      for (JSExpression argument : call.getArguments()) {
        // Every result is added, even null, so index i always matches argument i.
        JSType type = argumentTypeFactory.evaluate(argument);
        result.add(type);
      }
    }
    return result;
  }

  /**
   * The explicit type arguments: f&lt;string&gt;(); none by default.
   */
  default JSTypeDeclaration @NotNull [] getTypeArguments() {
    return JSTypeDeclaration.EMPTY_ARRAY;
  }

  /**
   * The element the call is written as, or that it stands for.
   */
  @Nullable
  default PsiElement getPsiContext() {
    // A written call is its own element; an item that is no element gives null unless it overrides
    // this.
    return this instanceof PsiElement element ? element : null;
  }

  default boolean isNewExpression() {
    return false;
  }

  /**
   * The type of the qualifier the called function is taken from, when the call has no expression to read it from.
   */
  @Nullable
  default JSType getQualifierType() {
    return null;
  }
}
