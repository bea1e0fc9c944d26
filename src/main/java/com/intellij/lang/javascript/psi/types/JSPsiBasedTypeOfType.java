package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.evaluation.JSExpressionTypeFactory;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeTextBuilder;
import com.intellij.lang.javascript.psi.JSTypeEvaluationResult;
import com.intellij.lang.javascript.psi.resolve.JSEvaluateContext;
import com.intellij.lang.javascript.psi.resolve.JSEvaluationCache;
import com.intellij.lang.javascript.psi.resolve.complexity.JSEvaluationTask;
import com.intellij.lang.javascript.psi.resolve.complexity.JSEvaluationTasks;
import com.intellij.lang.javascript.psi.types.evaluable.JSTypeOfPsiElementBase;
import com.intellij.psi.PsiElement;
import com.intellij.util.ProcessingContext;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The type of a piece of code, not yet evaluated: typeof expr. It is known once the code's type is evaluated.
 */
public final class JSPsiBasedTypeOfType extends JSTypeOfPsiElementBase implements JSCodeBasedType {
  @NotNull private final PsiElement myElement;
  @Nullable private final JSEvaluateContext myEvaluateContext;

  public JSPsiBasedTypeOfType(@NotNull JSTypeSource source, @NotNull PsiElement element) {
    this(source, element, null);
  }

  /**
   * With the context the code is to be evaluated under; without one, it is evaluated under the context of whoever
   * evaluates the type.
   */
  public JSPsiBasedTypeOfType(@NotNull JSTypeSource source, @NotNull PsiElement element, @Nullable JSEvaluateContext evaluateContext) {
    super(source);
    myElement = element;
    myEvaluateContext = evaluateContext;
  }

  @NotNull
  public JSEvaluateContext getEvaluateContext() {
    // Without a stored context, each call makes a new context for the element's file.
    return myEvaluateContext != null ? myEvaluateContext : new JSEvaluateContext(myElement.getContainingFile());
  }

  /**
   * The types the code evaluates to.
   */
  @Override
  @NotNull
  public JSEvaluationTask evaluate(@NotNull JSEvaluateContext context) {
    // A stored context takes precedence over the caller's.
    JSTypeEvaluationResult result = JSEvaluationCache.getElementType(myElement, myEvaluateContext != null ? myEvaluateContext : context);
    // With no result the empty task is returned, never null.
    return result != null ? result : JSEvaluationTasks.EMPTY;
  }

  /**
   * The code whose type this is.
   */
  @Override
  @NotNull
  public PsiElement getElement() {
    return myElement;
  }

  /**
   * The factory that gives each argument of a call its not-yet-evaluated type. With overloads chosen by context the
   * arguments are evaluated against each overload, so the types must stay unevaluated the same way.
   */
  @NotNull
  public static JSExpressionTypeFactory getArgumentTypeFactory(boolean contextualWithOverloads) {
    // The types carry no stored context, so each one is evaluated under its evaluator's context.
    return expression -> new JSPsiBasedTypeOfType(JSTypeSourceFactory.createTypeSource(expression, false), expression);
  }

  @Override
  protected void buildTypeTextImpl(@NotNull TypeTextFormat format, @NotNull JSTypeTextBuilder builder) {
    // The code as written, e.g. "typeof a.b".
    builder.append("typeof ").append(myElement.getText());
  }

  @Override
  protected boolean isEquivalentToWithSameClass(@NotNull JSType type, @Nullable ProcessingContext context, boolean allowResolve) {
    // Only the element is compared, so the same code under two stored contexts gives equivalent
    // types.
    return myElement.equals(((JSPsiBasedTypeOfType)type).myElement);
  }

  @Override
  protected int hashCodeImpl() {
    // Hashes the class name and the element, matching what equivalence compares.
    return Objects.hash(getClass().getName(), myElement);
  }
}
